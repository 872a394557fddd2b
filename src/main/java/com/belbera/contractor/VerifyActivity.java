/*
 * Marks attendance by fingerprint: a scan from the USB scanner is matched against the ISO
 * templates stored as "mp…dat" files in the app's files directory, and a match becomes a locally
 * saved attendance record. The Mark Attendance button reads the saved mode; in mode "one" a dialog
 * asks for an employee code first, otherwise the scan is compared with every template. verify()
 * starts an asynchronous capture, and OnCaptureCompleted passes the finger data to SetData.
 * SetData does the matching and reports through EventHandler, which runs on the main looper and
 * updates the screen, database and service. A timer, a battery receiver and a reverse-geocode task
 * keep the clock, battery and location labels filled.
 */
package com.belbera.contractor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbEndpoint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.FindData;
import com.belbera.contractor.db.Meeting;
import com.mantra.mfs100.FingerData;
import com.mantra.mfs100.MFS100;
import com.mantra.mfs100.MFS100Event;
import com.startek.fm210.tstlib;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyActivity extends Activity implements MFS100Event {
	
	int mfsVer = 41;
	private EventHandler m_eventHandler;
	/**
	 * Fixed at Verify, so SetData always takes its matching branch, never the enrol-copy branch.
	 */
	CommonMethod.ScannerAction scannerAction = CommonMethod.ScannerAction.Verify;
	private Databasehelper db;
	private FindData objFind;
	/**
	 * Reused as a 512-byte buffer that each stored template file is loaded into before it is
	 * matched.
	 */
	byte[] Enroll_Template;
	/**
	 * Holds the ISO template of the finger just captured, copied out of the FingerData.
	 */
	byte[] Verify_Template;
	/**
	 * Passed to both AutoCapture and StartCapture as the minimum quality and the timeout in
	 * milliseconds.
	 */
	int minQuality = 60;
	int timeout = 10000;
	private Meeting meet;
	MFS100 mfs100 = null;
	private Button btnConnect, btnVerify,btnSetting;
	private TextView txtMessage, tvName, tvLocation, tvDateTime, tvBattery,tvLatitude,tvLongitude;
	private String userType;
	private ImageView ivFingerImage, ivUserPic;
	private String strEmpId;
	private Context mcontext;
	private String mode;
	private SharedPreferences shPref;
	Context context;
	private Timer timer;
	UsbEndpoint epIN;
	private String formatdate;

	/**
	 * Starts a one-second timer whose task hops to the UI thread to rewrite the date-time label.
	 * The date part is formatted once here as yyyy-MM-dd, and only the time part is recomputed on
	 * each tick. For example, at 12.400 s the first tick fires 599 ms later, and ticks follow
	 * every 1000 ms after that.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Calendar lCDateTime1 = Calendar.getInstance();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		formatdate = formater.format(lCDateTime1.getTime());
		timer = new Timer("DigitalClock");
		final Calendar lCDateTime = Calendar.getInstance();
		final Runnable updateTask = new Runnable() {
			public void run() {
				
				tvDateTime.setText("Date Time : "+formatdate+" "+getCurrentTimeStringWithStatus());

			}
		};
		int milSec = (999 - lCDateTime.get(Calendar.MILLISECOND)); // align ticks to the next second
		// TimerTask runs on the Timer's own thread, so the label update is posted with
		// runOnUiThread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(updateTask);
			}
		}, milSec, 1000);

	}
	/**
	 * Releases the scanner and kills the timer while the screen is hidden; onStart builds a new
	 * timer, so timer is never reused after cancel.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		UnInitScanner();
		timer.cancel();
		timer.purge();
		timer = null;
	}

	

	/**
	 * Returns the current time as 24-hour HH:mm:ss, for example 09:05:07 or 21:05:07.
	 */
	private String getCurrentTimeStringWithStatus() {

		Calendar lCDateTime = Calendar.getInstance();

		int hour, minute, second, am_pm; // indicates am/pm 0 == AM else
											// PM
		hour = lCDateTime.get(Calendar.HOUR_OF_DAY);
		minute = lCDateTime.get(Calendar.MINUTE);
		second = lCDateTime.get(Calendar.SECOND);
		am_pm = lCDateTime.get(Calendar.AM_PM);
		String result;
		if (lCDateTime.get(Calendar.AM_PM) == Calendar.AM) {
			am_pm = lCDateTime.get(Calendar.AM_PM);
		} else {
			am_pm = lCDateTime.get(Calendar.AM_PM);

		}
		result = String.format("%02d:%02d:%02d", hour, minute, second);
		return result;

	}

	/**
	 * Shows a non-cancelable password dialog. OK compares the text, ignoring case, with the fixed
	 * value; on a match it opens DeshBoardSetting and closes this screen, otherwise it shows a
	 * toast and dismisses the dialog.
	 */
	private void promptDialog() {
		LayoutInflater li = LayoutInflater.from(VerifyActivity.this);
		View promptsView = li.inflate(R.layout.layout_prompt, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				VerifyActivity.this);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								String pass = userInput.getText().toString();

								if (pass.equalsIgnoreCase("123456")) {

									VerifyActivity.this.startActivity(new Intent(
											VerifyActivity.this,
											DeshBoardSetting.class));
									VerifyActivity.this.finish();
								} else {
									Toast.makeText(getApplicationContext(), "Please enter correct password", Toast.LENGTH_SHORT).show();
								}

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Asks for the employee code used in mode "one". An empty entry gives a toast. Otherwise the
	 * code is mapped through db.getEmployeId, and an empty result is treated as an unknown
	 * employee.
	 */
	private void attendencePromptDialog() {
		LayoutInflater li = LayoutInflater.from(VerifyActivity.this);
		View promptsView = li.inflate(R.layout.attendence_prompt, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				VerifyActivity.this);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (!userInput.getText().toString()
										.equalsIgnoreCase(""))
								{
									strEmpId = userInput.getText().toString();
									// strEmpId now holds the database id rather than the typed
									// text, and SetData's file filter compares template names
									// against this value.
									strEmpId = db.getEmployeId(strEmpId);
									if (strEmpId.equalsIgnoreCase("")) {
										Toast.makeText(getApplicationContext(), "Please enter valid employee code", Toast.LENGTH_SHORT).show();
									} else {
										verify();
									}
								}
								else
								{
									Toast.makeText(getApplicationContext(), "Please enter employee id", Toast.LENGTH_SHORT).show();
								}

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * init() must run before the listeners are attached, because it is what looks up btnConnect
	 * and btnVerify. The scanner object and database helper are also created here, before any
	 * button can use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_screen);
		Utils.CreateDirectory();
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		// set background
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));

		View view = this.getActionBar().getCustomView();

		TextView title = (TextView) view.findViewById(R.id.mytext);

		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				VerifyActivity.this.finish();
				UnInitScanner();
			}
		});
		title.setText("Attendance");

		ivSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			

				promptDialog();

			}
		});
		
		// Paired with unregisterReceiver in onDestroy; the sticky battery broadcast fills
		// tvBattery right away.
		registerReceiver(mBatteryReciver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		
		
		context=getApplicationContext();
		mfs100 = new MFS100(this,mfsVer);
		mfs100.SetApplicationContext(this);
		db = new Databasehelper(this);
		init();
		mcontext = getApplicationContext();

		btnConnect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InitScanner();
				
			}
		});
		// The mode is read on every tap, so a change made on the settings screen applies without
		// reopening this screen. The default "one" applies when nothing is saved, and SetData's
		// filter depends on the mode field set here.
		btnVerify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				shPref = getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE);
				mode = shPref.getString("mode", "one");
			
				if (mode.equalsIgnoreCase("one")) {

					attendencePromptDialog();

				} else {
					verify();
				}

			}
		});

	}
	private void UnInitScanner() {
		mfs100.UnInit();
	}
	/**
	 * Undoes the receiver registration from onCreate and disposes the scanner object. Scanner
	 * un-init itself already happens in onStop.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBatteryReciver);
		if (mfs100 != null) {
			mfs100.Dispose();
		}
	}

	/**
	 * Binds the views and shows the stored coordinates. It also points the tstlib library at the
	 * app's lib folder and initialises it, which FP_LoadISOminutia in SetData relies on. A
	 * reverse-geocode lookup for the location label starts only when a network is available.
	 */
	private void init() {
		SharedPreferences ref = this.getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
		// LoginType becomes the meeting type of every attendance record saved by submitattendance;
		// it is null when never stored.
		userType = ref.getString("LoginType", null);
		meet = new Meeting();
		btnConnect = (Button) findViewById(R.id.btnConnect);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		ivFingerImage = (ImageView) findViewById(R.id.ivFingerImage);
		btnVerify = (Button) findViewById(R.id.btnMarkAttendance);
		tvName = (TextView) findViewById(R.id.tvName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvBattery = (TextView) findViewById(R.id.tvBattery);
		tvDateTime = (TextView) findViewById(R.id.tvDateTime);
		ivUserPic = (ImageView) findViewById(R.id.ivUserPic);
		
		tvLatitude= (TextView) findViewById(R.id.tvLatitude);
		tvLongitude= (TextView) findViewById(R.id.tvLongitude);
		
		tvLatitude.setText("Latitude : "+String.valueOf(com.Dalverix.UID.Utils.latitute));
		tvLongitude.setText("Longitude : "+String.valueOf(com.Dalverix.UID.Utils.longitude));
		
		tstlib.SetFPLibraryPath(getFilesDir().getParentFile().getPath() +"/lib/");	
		tstlib.InitialSDK();
		
		if (Utils.isNetworkAvailable(VerifyActivity.this))
		{
			GetAddress  GetAddr=new GetAddress(String.valueOf(com.Dalverix.UID.Utils.latitute)+","+com.Dalverix.UID.Utils.longitude);
			GetAddr.execute(new JSONObject[0]);
		}	
		
	}	
	/**
	 * Manual init from the Connect button. A nonzero return code is shown as the library's error
	 * text, and any exception shows a toast plus a status message.
	 */
	private void InitScanner() {
		try {
			int ret = mfs100.Init();
			if (ret != 0) {
				SetTextonuiThread(mfs100.GetErrorMsg(ret));
			} else {
				SetTextonuiThread("Init success");
				String info = "Serial: " + mfs100.GetDeviceInfo().SerialNo()
						+ " Make: " + mfs100.GetDeviceInfo().Make() + " Model: "
						+ mfs100.GetDeviceInfo().Model();
			}
		} catch (Exception ex) {
			Toast.makeText(this, "Init failed, unhandled exception",
					Toast.LENGTH_LONG).show();
			SetTextonuiThread("Init failed, unhandled exception");
		}
	}

	/**
	 * Posts to the label's own queue, so it can be called from scanner callbacks and worker
	 * threads alike.
	 */
	private void SetTextonuiThread(final String str) {
		txtMessage.post(new Runnable() {
			public void run() {
				txtMessage.setText(str, TextView.BufferType.EDITABLE);
			}
		});
	}

	/**
	 * Blocking capture on a new thread that ends in SetData like the async path. It uses
	 * m_eventHandler, which is only created by StartAsyncCapture.
	 */
	private void StartSyncCapture() {
		new Thread(new Runnable() {
			public void run() {
				SetTextonuiThread("");
				try {
					FingerData fingerData = new FingerData();
					int ret = mfs100.AutoCapture(fingerData, minQuality, timeout, true);
					if (ret != 0) {
						SetTextonuiThread(mfs100.GetErrorMsg(ret));
					} else {
						SetTextonuiThread("Quality: " + fingerData.Quality()
								+ " NFIQ: " + fingerData.Nfiq());
						SetData(fingerData);
					}
				} catch (Exception ex) {
					SetTextonuiThread("Error");
				}
			}
		}).start();
	}

	/**
	 * Matches the captured template against stored ones and reports the outcome through
	 * m_eventHandler as message 10 with an ID, 18, or 12. The handler must already exist, so
	 * verify() has to run first.
	 */
	public void SetData(FingerData fingerData) {
		if (scannerAction.equals(CommonMethod.ScannerAction.Capture)) {
			Enroll_Template = new byte[fingerData.ISOTemplate().length];
			System.arraycopy(fingerData.ISOTemplate(), 0,
					Enroll_Template, 0,
					fingerData.ISOTemplate().length);
			
		} else if (scannerAction.equals(CommonMethod.ScannerAction.Verify)) {

			Verify_Template = new byte[fingerData.ISOTemplate().length];
			Enroll_Template = new byte[512];

			System.arraycopy(fingerData.ISOTemplate(), 0,
					Verify_Template, 0,
					fingerData.ISOTemplate().length);

			// template files are named "mp<employee id><finger index 1-10>.dat"; in mode "one" only the entered employee's files are used
			class imageFileFilter implements FilenameFilter {
				/**
				 * Mode "one" keeps only the entered employee's templates; any other mode keeps
				 * every "mp" .dat file.
				 */
				public boolean accept(File dir, String name) {
					if (mode.equalsIgnoreCase("one")) {
						String code = "";
						// lastIndexOf with start 0 only finds a match at index 0, so this is a
						// starts-with test.
						if (name.lastIndexOf("mp", 0) >= 0) {
							String myString = name.substring(name.lastIndexOf(
									"mp", 0) + 2);

							// Strips the finger index and ".dat": "mp123410.dat" gives
							// "123410.dat", which ends in "0.dat", so six characters go and "1234"
							// is left. "mp12343.dat" loses five characters and also gives "1234".
							code = myString.substring(0, myString.length() - (myString.endsWith("0.dat") ? 6 : 5));
						}
						return (name.endsWith(".dat") && name.startsWith("mp") && code
								.equalsIgnoreCase(strEmpId));
					} else {
						return (name.endsWith(".dat") && name.startsWith("mp"));
					}

				}
			}
			File[] files = mcontext.getFilesDir().listFiles(new imageFileFilter());
			System.out.println("size of file " + files.length);

			// No candidate files means nothing is enrolled for this search, which becomes message
			// 12.
			if (files.length > 0) {
				Message msg = new Message();
				for (int i = 0; i < files.length; i++) {
					String fname = files[i].getName();
					
					// Files whose names start with "mpcode" are skipped even though they pass the
					// filter.
					if(fname.lastIndexOf("mpcode", 0) < 0)
					{
						// Loads one stored template into the shared buffer; a nonzero return skips
						// that file and the scan moves on.
						int err=tstlib.FP_LoadISOminutia(Enroll_Template, files[i].getAbsolutePath());
						if(err==0)
						 {
							 // Scores the pair. A negative value is an error that ends the whole
							 // scan, 14000 or more counts as a match, and anything else tries the
							 // next file.
							 int ret = mfs100.MatchISO(Enroll_Template, Verify_Template);
				                   
				               if(ret < 0){
				            	   SetTextonuiThread("Error: " + ret + "(" + mfs100.GetErrorMsg(ret) +")");
				            	   System.gc();
				                   return;
				               }
				                else if(ret >= 14000){
				                   // The employee id is recovered from the file name by the same
				                   // suffix rule the filter uses and is sent as the "ID" extra
				                   // with what = 10.
				                   String name = fname;
				                   if(fname.lastIndexOf("mp", 0) >= 0){
				                      String myString = fname.substring(fname.lastIndexOf("mp", 0) + 2);
				                      name = myString.substring(0, myString.length() - (myString.endsWith("0.dat") ? 6 : 5));
				                   }
				                   
				                   msg = new Message();
		                            Bundle bund = new Bundle();
		                            bund.putString("ID",name.toString());
		                            msg.setData(bund);
		                            msg.what = 10;
		                            m_eventHandler.sendMessage(msg);
				                   SetTextonuiThread("Finger matched");
				                   System.gc();
				                   return;
				                }
						 }
					}
						
				}
	            // Reached only when every file was tried without a score of 14000 or more.
	            msg.what = 18;
	            m_eventHandler.sendMessage(msg);
	            SetTextonuiThread("Finger not matched");
	            System.gc();
		} 
			else
			{

	            Message msg = new Message();
	            msg.what = 12;
	            m_eventHandler.sendMessage(msg);

			}
		}

	
	}

	/**
	 * Resets the picture, finger image and name, then begins asynchronous capture; exceptions are
	 * only printed.
	 */
	public void verify() {
		try {
			ivUserPic.setImageResource(R.drawable.user1);
			ivFingerImage.setImageResource(R.drawable.fingerprint1);
			tvName.setText("");
			StartAsyncCapture();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void StartAsyncCapture() {
		// Recreated on each verification and bound to the main looper, so handleMessage always
		// runs on the UI thread whichever thread SetData is called from.
		m_eventHandler = new EventHandler(Looper.getMainLooper());
		SetTextonuiThread("");
		try {
			// A return of 0 only means capture started; the result arrives later in OnPreview and
			// OnCaptureCompleted.
			int ret = mfs100.StartCapture(minQuality, timeout, true);
			if (ret != 0) {
				SetTextonuiThread(mfs100.GetErrorMsg(ret));
			} else {
				SetTextonuiThread("Place finger on scanner");

			}
		} catch (Exception ex) {
			SetTextonuiThread("Error");

		}
	}
	private final BroadcastReceiver mBatteryReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw "level" extra is shown with a percent sign; it defaults to 0 when missing.
            int level = intent.getIntExtra("level", 0);
            tvBattery.setText(String.valueOf(level)+"%");
        }
    };
	/**
	 * Turns the codes sent by SetData into screen updates. Codes 10, 12 and 18 come from matching
	 * here, and the remaining cases only set text or show dialogs.
	 */
	private class EventHandler extends Handler {
		private EventHandler(Looper myLooper) {
			super(myLooper);
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				txtMessage.setText("Success.");
				txtMessage.postInvalidate();
				break;
			case 5:
				txtMessage.setText("Capture: Press your finger");
				txtMessage.postInvalidate();
				break;
			case 6:
				txtMessage.setText("Enroll: Press your finger");
				txtMessage.postInvalidate();

				break;
			case 7:
				txtMessage.setText("Verify: Press your finger");
				txtMessage.postInvalidate();

				break;
			case 10:

				// A latitude string of "0.0" is taken as no GPS fix, and in that case no
				// attendance is saved.
				String lat = String.valueOf(com.Dalverix.UID.Utils.latitute);
				if(lat.equalsIgnoreCase("0.0"))
				{
					Toast.makeText(getApplicationContext(), "GPS not found please try again later", Toast.LENGTH_LONG).show();
				
				}
				else{
					
					Utils.showDialog(VerifyActivity.this, "Information", "Attendence Marked Successfully");
					String empId = msg.getData().getString("ID");
					// The name, log entry and picture are shown only when the employee row exists,
					// but the attendance is submitted either way.
					objFind = db.getSingleRow(empId);
					if (objFind != null) {
						tvName.setText(objFind.getEmp_name());
						Utils.writeLog("Attendance Mark Successfully for "+tvName.getText().toString()+ "(empolyee id)"+empId, "Attendance");

						tvName.postInvalidate();
						// An empty stored picture leaves the placeholder image; otherwise the
						// Base64 text is decoded into a bitmap.
						if (objFind.getEmp_pic().equalsIgnoreCase("")) {

						} else {
							byte[] b1 = Base64.decode(objFind.getEmp_pic().getBytes(),
									Base64.DEFAULT);
							Bitmap decoded = BitmapFactory.decodeByteArray(b1, 0, b1.length);
							ivUserPic.setImageBitmap(decoded);
							ivUserPic.postInvalidate();

						}

					}
					String lati=String.valueOf(com.Dalverix.UID.Utils.latitute);
					String longi=String.valueOf(com.Dalverix.UID.Utils.longitude);
					
					submitattendance(empId.toString(),lati,longi);
				}

				break;
			case 11:

				txtMessage.setText("Verify: File exist");
				txtMessage.postInvalidate();

				break;
			case 12:
				txtMessage
						.setText("Finger template not exist, please enroll or restore");
				txtMessage.postInvalidate();

				break;
			case 16:

				Utils.showDialog(VerifyActivity.this, "Information",	"This finger already register please try with other finger");

				break;
			case 17:

				Utils.showDialog(VerifyActivity.this, "Information", "Two Finger has been registered with this id");

				break;
			case 18:
				Utils.showDialog(VerifyActivity.this, "Information","This employee is not enrolled.Please enroll first");
				break;

			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Saves one attendance record with upload set to "false" and the same coordinates as both GPS
	 * and net values, and leaves the other text fields empty. CapitalService is then started when
	 * a network is available; a database error is printed and does not stop that step.
	 */
	private void submitattendance(String id, String lati, String longi) {

		meet = new Meeting();
		meet.setEmployee_id(id);
		meet.setMetting_type(userType);
		meet.setMetting_date(Utils.GetCurrentTimeStamp());
		meet.setLatitude(lati);
		meet.setLongitude(longi);
		meet.setUpload("false");
		meet.setAdress("");
		meet.setCheck("");
		meet.setDescription("");
		meet.setState("");
		meet.setContact_person("");
		meet.setDistance("");
		meet.setNetlat(lati);
		meet.setNetlong(longi);
		meet.setNetaddress("");
		try {
			Databasehelper db = new Databasehelper(this);
			db.addAttendance(meet);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Utils.isNetworkAvailable(this)) {
			startService(new Intent(this, CapitalService.class));
		}

	}

	/**
	 * Called during capture with live frames; the bitmap is decoded on the calling thread and only
	 * the view update is posted.
	 */
	@Override
	public void OnPreview(FingerData arg0) {

		final Bitmap bitmap = BitmapFactory.decodeByteArray(arg0.FingerImage(),
				0, arg0.FingerImage().length);
		ivFingerImage.post(new Runnable() {
			public void run() {
				ivFingerImage.setImageBitmap(bitmap);
				ivFingerImage.refreshDrawableState();
			}
		});

		SetTextonuiThread("Quality: " + arg0.Quality());
	}

	/**
	 * End of an asynchronous capture. On success it shows the final image and quality and hands
	 * the data to SetData for matching; on failure it shows the code and message.
	 */
	@Override
	public void OnCaptureCompleted(boolean status, int ErrorCode,
			String ErrorMsg, FingerData FingerData) {
		if (status) {
			final Bitmap bitmap = BitmapFactory.decodeByteArray(
					FingerData.FingerImage(), 0, FingerData.FingerImage().length);
			ivFingerImage.post(new Runnable() {
				public void run() {
					ivFingerImage.setImageBitmap(bitmap);
					ivFingerImage.refreshDrawableState();
				}
			});
			
			SetTextonuiThread("Quality: " + FingerData.Quality() + " NFIQ: "
					+ FingerData.Nfiq());
			SetData(FingerData);
		} else {
			SetTextonuiThread("Error: " + ErrorCode + "(" + ErrorMsg + ")");
		}

	}

	/**
	 * A device without permission stops here. For the two accepted vendor ids, one product id
	 * triggers a firmware load and the other initialises the scanner; any other id pair is
	 * ignored.
	 */
	@Override
	public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
		if (!hasPermission) {
			SetTextonuiThread("Permission denied");
			return;
		}
		if (vid == 1204 || vid == 11279) {
			if (pid == 34323) {
				int ret = mfs100.LoadFirmware();
				if (ret != 0) {
					SetTextonuiThread(mfs100.GetErrorMsg(ret));
				} else {
					SetTextonuiThread("Loadfirmware success");
				}
			} else if (pid == 4101) {
				int ret = mfs100.Init();
				if (ret != 0) {
					SetTextonuiThread(mfs100.GetErrorMsg(ret));
				} else {
					SetTextonuiThread("Init success");
					String info = "Serial: " + mfs100.GetDeviceInfo().SerialNo()
							+ " Make: " + mfs100.GetDeviceInfo().Make()
							+ " Model: " + mfs100.GetDeviceInfo().Model();
				}
			}

		}
	}

	/**
	 * Shows that the scanner was removed and un-initialises it, so Connect or a re-attach must run
	 * Init again.
	 */
	@Override
	public void OnDeviceDetached() {
		SetTextonuiThread("Device removed");
		UnInitScanner();

	}

	/**
	 * Reverse-geocodes the "lat,lng" string with the Google Geocoding web service off the UI
	 * thread and shows the first formatted address in tvLocation.
	 */
	private class GetAddress extends AsyncTask<JSONObject, String, JSONObject> {

		String placesName;
		public GetAddress(String name) {
			placesName = name;}

		@Override
	    protected JSONObject doInBackground(JSONObject... arg0) {
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
	          + placesName+"&key=YOUR_API_KEY";

			HttpGet httpGet = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

			try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				int b;
				// Reads the body one byte at a time and casts each byte to a char, so characters
				// beyond one byte come out garbled.
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An empty object is the fallback when the request or the parse fails, and
			// onPostExecute then finds no "results" and leaves the label unchanged.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(stringBuilder.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonObject;
		}
		
			
		@Override
	    protected void onPostExecute(JSONObject result) {
	      super.onPostExecute(result);
		  if(result.has("results")) {
			  String address = null;
	    	  try {
	    		  JSONArray jsonArray = result.getJSONArray("results");
	    		  if(jsonArray.length()>0)
	    		  {
	    			  JSONObject firstResult = jsonArray.getJSONObject(0);
	    	             address = firstResult.getString("formatted_address");	
	    	             
	    		  }
	    	         
	    		
	    	      } catch (Exception e) {
	    	        e.printStackTrace();
	    	      }
		  
		  // When "results" exists but is empty, or has no formatted_address, address stays null
		  // and that null is passed to setText.
		  tvLocation.setText(address);
		  }
		}
	}
}
