/*
 * Enrolls a fingerprint for the employee passed in the launching Intent, using the MFS100 scanner
 * for capture and matching and tstlib for reading and writing templates. The user connects the
 * scanner, then taps Enroll. StartSyncCapture captures on a worker thread, and SetData compares
 * the ISO template with every stored "mp*.dat" file in the app's files directory. It then posts a
 * code to EventHandler on the main looper. Code 1 starts BackupEmployee, which uploads the
 * template over SOAP and, only on a "true" STATUS, saves it as a new "mp" file and updates the
 * local database. scannerAction, Verify_Template and the employee fields are shared across these
 * steps.
 */
package com.belbera.contractor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;
import com.mantra.mfs100.FingerData;
import com.mantra.mfs100.MFS100;
import com.mantra.mfs100.MFS100Event;
import com.startek.fm210.tstlib;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnrollActivity extends Activity implements MFS100Event {

	Context context;
	/**
	 * Version number handed to the MFS100 constructor in onCreate.
	 */
	int mfsVer = 41;
	private ImageView ivFingerImage, ivUserPic;
	private Button btnConnect, btnVerify;
	private TextView txtMessage, tvLatitude, tvLongitude, tvEmployeeName, tvDesignation, tvDepartment, tvEmpCode;
	/** Scanner Action */
	CommonMethod.ScannerAction scannerAction = CommonMethod.ScannerAction.Capture;
	/**
	 * Lowest capture quality AutoCapture accepts before returning a finger.
	 */
	int minQuality = 60;
	int timeout = 10000; // seconds multiplied by 1000
	/**
	 * strNofinger is the per-employee finger limit read from preferences, and strSerialNum is sent
	 * as the device code in each upload.
	 */
	private String strEmpId,strCardNo,strSerialNum,strNofinger;
	MFS100 mfs100 = null;
	/**
	 * Verify_Template holds the fresh capture; Enroll_Template is a scratch buffer refilled from
	 * each stored file during matching.
	 */
	byte[] Verify_Template;
	byte[] Enroll_Template;
	private String sh_value;
	private String URL;
	private String SOAP_ACTION = "http://microsoft.com/webservices/Get_BioBackUp_API_NEW";
	private String METHOD_NAME = "Get_BioBackUp_API_NEW";
	private String results;
	private SoapPrimitive response;
	private ProgressDialog pDialog;
	private EventHandler m_eventHandler;
	private Databasehelper db;
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enroll_activity);
		Utils.CreateDirectory();
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));
		View homeIcon = getActionBar().getCustomView();

		TextView mytext = (TextView) homeIcon.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) homeIcon
				.findViewById(R.id.ivSetting);

		ImageView ivBack = (ImageView) homeIcon.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnInitScanner();
				finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		mytext.setText("Enroll Screen");
		SharedPreferences sp = getSharedPreferences("ATTENDENCE_MODE", Context.MODE_PRIVATE);
		// The limit is kept as a string and parsed in SetData; it falls back to "10" when the
		// preference was never saved.
		strNofinger=sp.getString("finger", "10");
		SharedPreferences login = getSharedPreferences("Profile", Context.MODE_PRIVATE);
		strSerialNum=login.getString("Serial_Number", "");
		context = getApplicationContext();
		// The scanner object must exist before init() and before any button can call InitScanner
		// or verify.
		mfs100 = new MFS100(this, mfsVer); // pass main activity context to
		// MFS100 library
		mfs100.SetApplicationContext(this);
		init();
		
		SharedPreferences conString = getSharedPreferences("conString", Context.MODE_PRIVATE);
		sh_value = conString.getString("ConnString", null);
	URL = conString.getString("URL", null);
		// getExtras() is dereferenced directly, so this screen needs an Intent that carries the
		// employee extras.
		strEmpId = getIntent().getExtras().getString("emp_id");
		strCardNo = getIntent().getExtras().getString("emp_code");
		tvDepartment.setText(getIntent().getExtras().getString("emp_department"));
		tvEmployeeName.setText(getIntent().getExtras().getString("emp_name"));
		tvEmpCode.setText(getIntent().getExtras().getString("emp_code"));
		tvDesignation.setText(getIntent().getExtras().getString("emp_designation"));
		String image=getIntent().getExtras().getString("emp_pic");
		try {
			// An empty picture string is skipped; a null or undecodable one throws and is
			// swallowed by the empty catch, so the picture view just stays blank.
			if(!image.equalsIgnoreCase("")){
			byte[] decodedByte = Base64.decode(image.getBytes(), Base64.DEFAULT);
			ivUserPic.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
			}
		} catch (Exception e) {
		}
		db= new Databasehelper(this);
		mcontext = getApplicationContext();
		// tstlib is pointed at the app's native lib folder before InitialSDK, and both must run
		// before SetData calls FP_LoadISOminutia.
		tstlib.SetFPLibraryPath(mcontext.getFilesDir().getParentFile().getPath()
				+ "/lib/");
		tstlib.InitialSDK();
		btnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InitScanner();
			}
		});
		
		btnVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verify();
				}
		});

	}
	
	/**
	 * Enroll only switches the action to Verify and captures; SetData ignores captures made while
	 * the action is still Capture.
	 */
	private void verify() {
		scannerAction = CommonMethod.ScannerAction.Verify;
		StartSyncCapture();
	}
	
	private void StartSyncCapture() {

		// A new handler bound to the main looper is made for each capture, so SetData can post
		// from the worker thread and handleMessage still touches views on the UI thread.
		m_eventHandler = new EventHandler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {

				SetTextonuiThread("");
				try {

					FingerData fingerData = new FingerData();
					// AutoCapture blocks this worker thread until a finger of at least minQuality
					// is read or the timeout passes; a nonzero return is an error code.
					int ret = mfs100.AutoCapture(fingerData, minQuality,
							timeout, true);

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
	 * Runs on the capture worker thread when reached from StartSyncCapture, and on the library's
	 * callback thread when reached from OnCaptureCompleted.
	 */
	public void SetData(FingerData fingerData) {
		if (scannerAction.equals(CommonMethod.ScannerAction.Capture)) {

		} else if (scannerAction.equals(CommonMethod.ScannerAction.Verify)) {

			Verify_Template = new byte[fingerData.ISOTemplate().length];
			// 512 bytes is the buffer size FP_LoadISOminutia fills for each stored file.
			Enroll_Template = new byte[512];
			System.arraycopy(fingerData.ISOTemplate(), 0, Verify_Template, 0,
					fingerData.ISOTemplate().length);

			FilenameFilter fileNameFilter = new FilenameFilter() { // based on
																	// extension
																	// filter
																	// file
				// name.
				@Override
				public boolean accept(File dir, String name) {
					// Only files named like "mp….dat" count, which is the name pattern
					// onPostExecute uses when it saves a template.
					if ((name.endsWith(".dat")) && (name.startsWith("mp"))) {
						return true;
					} else {
						return false;
					}
				}
			};

			File[] currentFiles = mcontext.getFilesDir().listFiles(
					fileNameFilter);
			System.out.println("size of file " + currentFiles.length);

			// Check the captured finger against every stored template first
			if (currentFiles.length > 0) {
				int i;
				// A single Message is enough because every path that sends it returns right after.
				Message msg = new Message();
				int nRet = 0;

				for (i = 0; i < currentFiles.length; i++) {
					String uname = currentFiles[i].getName();
					int nmcode;
					// lastIndexOf with fromIndex 0 only finds a match at position 0, so this is a
					// starts-with test; files whose names begin with "mpcode" are skipped.
					nmcode = uname.lastIndexOf("mpcode", 0);
					if (nmcode < 0) {

						nRet = tstlib.FP_LoadISOminutia(
								Enroll_Template,
								currentFiles[i].getAbsolutePath());

						if (nRet == 0) {
							int ret = mfs100.MatchISO(Enroll_Template,
									Verify_Template);
							// A negative MatchISO result is an error and stops the whole scan;
							// zero or above is a match score.
							if (ret < 0) {
								SetTextonuiThread("Error: "
										+ ret
										+ "("
										+ mfs100.GetErrorMsg(ret)
										+ ")");

								return;
							} else {

								// A score of 14000 or more against any stored file marks the
								// finger as already enrolled, whichever employee that file belongs
								// to, and the upload is not started.
								if (ret >= 14000) {
									String nindex;
									String suser = uname;
									if (suser.lastIndexOf("fp", 0) >= 0) {
										nindex = suser
												.substring(suser.lastIndexOf("fp",
														0) + 2);
										nindex.substring(0, nindex.length() - 4);
									}
									// On a duplicate, the message depends on this employee's
									// count: equal to the limit gives code 17, otherwise code 16.
									if (db.getEnrolledFinger(strEmpId)
												.equalsIgnoreCase(strNofinger)) {
										msg.what = 17;
										m_eventHandler.sendMessage(msg);
									} else {
										msg.what = 16;
										m_eventHandler.sendMessage(msg);
									}
									return;
								} else
									continue;
							}
						}
					}
				}
			}
			// An employee id of "0" is refused before any upload.
			if (strEmpId.equalsIgnoreCase("0")) {
				SetTextonuiThread("Pl enter enroll ID!!");
				return;
			}  else if (db.getEnrolledFinger(strEmpId).equalsIgnoreCase("0")) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putByteArray("image", Verify_Template);
				b.putString("nooffinger","1");
				msg.setData(b);
				msg.what = 1;
				m_eventHandler.sendMessage(msg);
				return;
			}else if (Integer.parseInt(db.getEnrolledFinger(strEmpId)) < Integer.parseInt(strNofinger)) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putByteArray("image", Verify_Template);
					// A non-numeric count or limit makes parseInt throw, and StartSyncCapture's
					// catch then shows "Error".
					b.putString("nooffinger",String.valueOf(Integer.parseInt(db.getEnrolledFinger(strEmpId)) + 1));
				msg.setData(b);
				msg.what = 1;
				m_eventHandler.sendMessage(msg);
				return;
			}else if (Integer.parseInt(db.getEnrolledFinger(strEmpId)) >= Integer.parseInt(strNofinger)) {
				Message msg = new Message();
				msg.what = 17;
				m_eventHandler.sendMessage(msg);
				return;
			}
			System.gc();

		}
	}

	/**
	 * Called from the Connect button on the UI thread; the scanner must be initialised here or in
	 * OnDeviceAttached before capture succeeds.
	 */
	private void InitScanner() {
		
			try {
				int ret = mfs100.Init();
				if (ret != 0) {
					SetTextonuiThread(mfs100.GetErrorMsg(ret));
				} else {
					SetTextonuiThread("Init success");
					String info = "Serial: " + mfs100.GetDeviceInfo().SerialNo()
							+ " Make: " + mfs100.GetDeviceInfo().Make()
							+ " Model: " + mfs100.GetDeviceInfo().Model();
				}
			} catch (Exception ex) {
				Toast.makeText(this, "Init failed, unhandled exception",
						Toast.LENGTH_LONG).show();
				SetTextonuiThread("Init failed, unhandled exception");
			}
		
	}

	/**
	 * Posts the update to the text view's thread, so worker and library callback threads can
	 * report status.
	 */
	private void SetTextonuiThread(final String str) {
		txtMessage.post(new Runnable() {
			public void run() {
				txtMessage.setText(str, TextView.BufferType.EDITABLE);
			}
		});

	}


	/**
	 * Called on back, on onStop and on detach, so the user must tap Connect again after returning
	 * to this screen.
	 */
	private void UnInitScanner() {
		mfs100.UnInit();
	}

	private void init() {
		btnConnect = (Button) findViewById(R.id.btnConnect);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		ivFingerImage = (ImageView) findViewById(R.id.ivFingerImage);
		btnVerify = (Button)findViewById(R.id.btnMarkAttendance);
		btnVerify.setText("Enroll");
		ivUserPic=(ImageView)findViewById(R.id.ivUserPic);
		tvLatitude=(TextView)findViewById(R.id.tvLatitude);
		tvLongitude=(TextView)findViewById(R.id.tvLongitude);
		tvEmployeeName=(TextView)findViewById(R.id.tvEmployeeName);
		tvEmpCode=(TextView)findViewById(R.id.tvEmpCode);
		tvDepartment=(TextView)findViewById(R.id.tvDepartment);
		tvDesignation=(TextView)findViewById(R.id.tvDesignation);
		// Coordinates are read once from Utils when the views are bound; later changes are not
		// shown.
		tvLatitude.setText("Latitude : "+String.valueOf(Utils.latitute));
		tvLongitude.setText("Longitude : "+String.valueOf(Utils.longitude));
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnInitScanner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dispose runs only on destroy, after onStop has already un-initialised the device.
		mfs100.Dispose();
	}

	@Override
	public void OnPreview(FingerData fingerData) {
		final Bitmap bitmap = BitmapFactory.decodeByteArray(
				fingerData.FingerImage(), 0, fingerData.FingerImage().length);
		ivFingerImage.post(new Runnable() {
			public void run() {
				ivFingerImage.setImageBitmap(bitmap);
				ivFingerImage.refreshDrawableState();
			}
		});
		SetTextonuiThread("Quality: " + fingerData.Quality());

	}

	@Override
	public void OnCaptureCompleted(boolean status, int ErrorNumber,
			String ErrorMsg, FingerData fingerData) {
		if (status) {
			final Bitmap bitmap = BitmapFactory.decodeByteArray(
					fingerData.FingerImage(), 0,
					fingerData.FingerImage().length);
			ivFingerImage.post(new Runnable() {
				public void run() {
					ivFingerImage.setImageBitmap(bitmap);
					ivFingerImage.refreshDrawableState();
				}
			});
			SetTextonuiThread("Quality: " + fingerData.Quality() + " NFIQ: "
					+ fingerData.Nfiq());
			SetData(fingerData);
		} else
			SetTextonuiThread("Error: " + ErrorNumber + "(" + ErrorMsg + ")");
	}

	@Override
	public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
		int ret;
		if (!hasPermission) {
			SetTextonuiThread("Permission denied");
			return;
		}
		// The outer test passes when either the vendor id or the product id matches; the product
		// id then chooses between loading firmware and a normal Init.
		if (vid == 1204 || pid == 11279) {
			if (pid == 34323) {
				ret = mfs100.LoadFirmware();
				if (ret != 0) {
					SetTextonuiThread(mfs100.GetErrorMsg(ret));
				} else {
					SetTextonuiThread("Loadfirmware success");
				}
			} else if (pid == 4101) {
				ret = mfs100.Init();
				if (ret != 0) {
					SetTextonuiThread(mfs100.GetErrorMsg(ret));
				} else {
					SetTextonuiThread("Init success");
					String info = "Serial: "
							+ mfs100.GetDeviceInfo().SerialNo() + " Make: "
							+ mfs100.GetDeviceInfo().Make() + " Model: "
							+ mfs100.GetDeviceInfo().Model();
				}
			}
		}
	}

	@Override
	public void OnDeviceDetached() {
		SetTextonuiThread("Device removed");
		UnInitScanner();
	}
	/**
	 * Uploads one captured template with its finger index; image keeps the raw template so it can
	 * be saved locally only after the server accepts it.
	 */
	private class BackupEmployee extends AsyncTask<String, String, String> {
		String auth_data,index,deviceCode;
		byte[] image;
		public BackupEmployee(String auth_data, String index,String deviceCode,byte[] image) {
			this.auth_data = auth_data;
			this.index = index;
			this.deviceCode=deviceCode;
			this.image=image;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the activity field so onPostExecute can dismiss it.
			pDialog = new ProgressDialog(EnrollActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				 // The request carries eight string properties: employee id, cleaned device code,
				 // finger index, card number, fixed mode "FINGER", Base64 template, timestamp and
				 // the stored connection string.
				 SoapObject request = new SoapObject(
				 "http://microsoft.com/webservices/", METHOD_NAME);
				 PropertyInfo empIdProp = new PropertyInfo();
				 empIdProp.setName("Emp_id");
				 empIdProp.setValue(strEmpId);
				 empIdProp.setType(String.class);
				 request.addProperty(empIdProp);
				 
				 PropertyInfo deviceCodeProp = new PropertyInfo();
				 deviceCodeProp.setName("Device_Code");
				 deviceCodeProp.setValue(com.evbefen.iddk.demo.Utils.replaceSpecilaChar(deviceCode));
				 deviceCodeProp.setType(String.class);
				 request.addProperty(deviceCodeProp);
				 
				 PropertyInfo indexProp = new PropertyInfo();
				 indexProp.setName("Index");
				 indexProp.setValue(index);
				 indexProp.setType(String.class);
				 request.addProperty(indexProp);
				 
				 PropertyInfo cardNumberProp = new PropertyInfo();
				 cardNumberProp.setName("Card_Number");
				 cardNumberProp.setValue(strCardNo);
				 cardNumberProp.setType(String.class);
				 request.addProperty(cardNumberProp);
				 
				PropertyInfo verifyMode = new PropertyInfo();
				 verifyMode.setName("Verify_Mode");
				 verifyMode.setValue("FINGER");
				 verifyMode.setType(String.class);
				 request.addProperty(verifyMode);
				 
				 PropertyInfo upload_fingerscan = new PropertyInfo();
				 upload_fingerscan.setName("Auth_Data");
				 upload_fingerscan.setValue(auth_data);
				 upload_fingerscan.setType(String.class);
				 request.addProperty(upload_fingerscan);
				 
				 PropertyInfo transactiondate = new PropertyInfo();
				 transactiondate.setName("Trans_Date");
				 transactiondate.setValue(GetCurrentTimeStamp());
				 transactiondate.setType(String.class);
				 request.addProperty(transactiondate);
				 
				 PropertyInfo constring = new PropertyInfo();
				 constring.setName("constr");
				 constring.setValue(sh_value);
				 constring.setType(String.class);
				request.addProperty(constring);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				 // The dotNet flag makes ksoap2 serialise the request in the form .NET web
				 // services expect.
				 envelope.dotNet = true;
				 envelope.setOutputSoapObject(request);
				 System.out.println("REQUEST... "+METHOD_NAME);
				 // Endpoint comes from the "conString" preferences read in onCreate.
				 HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				 androidHttpTransport.debug = true;
				 androidHttpTransport.call(SOAP_ACTION, envelope);
				 // results is a field, and onPostExecute parses that field rather than its
				 // argument; an exception clears it, so a failed upload is not read as an earlier
				 // success.
				 response = (SoapPrimitive) envelope.getResponse();
				 results = response.toString();
				 System.out.println("RESULTS... "+results);
			} catch (Exception e) {
				e.printStackTrace();
				results = null;
			}
			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing() && pDialog != null)
				pDialog.dismiss();

			try {
				// A null or non-JSON reply throws here and falls into the catch, which shows the
				// retry toast.
				JSONObject object = new JSONObject(results);
				if (object.getString("STATUS").equals("true")) {
					Toast toast = Toast.makeText(EnrollActivity.this, "Backup Success..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// The template is written as "mp" + employee id + index + ".dat"; for example,
					// id "25" and index "4" give "mp254.dat", which SetData will match against
					// from then on.
					tstlib.FP_SaveISOminutia(image, mcontext.getFilesDir().getPath()+"/mp"+strEmpId+index+".dat");
					// Passes the employee id and the newly stored index to the local database
					// helper.
					db.updateiris(strEmpId,index);
					Utils.writeLog(tvEmployeeName.getText().toString()+"(empolyee id)"+strEmpId+" has been enrolled  with number of finger "+ index, "Enrollment");
					Utils.writeLog(tvEmployeeName.getText().toString()+"(empolyee id)"+strEmpId+" has been backed up on server  with number of finger "+ index, "Enrollment");
				}
				else {
					Toast.makeText(EnrollActivity.this, "Please Try Again.",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(EnrollActivity.this, "Please Try Again.",Toast.LENGTH_SHORT).show();
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private class EventHandler extends Handler {

		private EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				txtMessage.setText("Verify: File exist");
				txtMessage.postInvalidate();

				break;
			case 12:
				txtMessage.setText("File not exist, please enroll first");
				txtMessage.postInvalidate();

				break;
			case 1:
				btnVerify.setClickable(true);
				btnVerify.setClickable(true);
				txtMessage.setText("Success.");
				txtMessage.postInvalidate();
				Bundle b = msg.getData();
				byte[] finger=b.getByteArray("image");
				String nooffinger=b.getString("nooffinger");
				// The template goes to the server as Base64, and the raw bytes are passed along
				// for the local save after success.
				String auth_data = Base64.encodeToString(finger, Base64.DEFAULT);
				new BackupEmployee(auth_data,nooffinger,strSerialNum,b.getByteArray("image")).execute();
				break;
			case 2:
				btnVerify.setClickable(true);
				btnVerify.setClickable(true);
				ivFingerImage.setImageResource(R.drawable.fingerprint1);
				txtMessage.setText("Failure.");
				txtMessage.postInvalidate();
				break;
			case 5:
				txtMessage.setText("Capture: Press your finger");
				txtMessage.postInvalidate();
				break;
			case 8:
				txtMessage.setText("Please remove your finger");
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
				txtMessage.setText("matching score=" + tstlib.Score());
				txtMessage.postInvalidate();
				break;
			case 17:
				btnVerify.setClickable(true);
				btnVerify.setClickable(true);
				txtMessage.setText("Max Finger has been registered with this id");
				txtMessage.postInvalidate();
				break;
			case 16:
				btnVerify.setClickable(true);
				btnVerify.setClickable(true);
				txtMessage.setText("this finger already regsiter with some id");
				txtMessage.postInvalidate();
				break;
				case 15:
					ivFingerImage.setImageResource(R.drawable.fingerprint1);
					txtMessage.setText("Unique Finger Enrolling.");
					txtMessage.postInvalidate();
					// Resetting to Capture makes SetData ignore further captures until Enroll is
					// pressed again.
					scannerAction = CommonMethod.ScannerAction.Capture;
					
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Returns the current local time as "yyyy-MM-dd HH:mm:ss" in 24-hour form, which is sent as
	 * Trans_Date.
	 */
	private String GetCurrentTimeStamp() {
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		String strCurrentDate = dateFormat.format(today);
		Log.i("TIMESTAMP", "" + strCurrentDate);
		return strCurrentDate;
	}
}
