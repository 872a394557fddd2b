/*
 * Marks an employee's attendance from a camera snapshot and a location. onCreate fills the screen
 * from intent extras and several SharedPreferences files, attaches a camera preview, and starts a
 * background fused-location lookup that fills netlat and netlng. A tap on submit checks GPS and
 * the 100-character remark limit, takes a picture, and turns it into a rotated 50x50 PNG in
 * Base64. It then picks coordinates, preferring netlat/netlng, and uses the Utils coordinates only
 * when their fix is under five minutes old; when att_branch is YES, a point under 300 m from the
 * branch is refused. An accepted attempt is stored through Databasehelper as a Meeting marked not
 * uploaded, and confirming the dialog with a network saves today's IN or OUT time and starts
 * CapitalService before the activity closes.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.Meeting;
import com.belbera.contractor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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
import org.ksoap2.serialization.SoapPrimitive;

public class Attendance extends Activity {
	private TextView date, time, text_length, intime, empname, outtime;
	/**
	 * imageString is the Base64 PNG built in the picture callback; submitattendance stores it
	 * through setContact_person.
	 */
	private String imageString, tagString;
	private Button submitBtn;
	private EditText reasonText;
	private ImageView InBtn, OutBtn;
	private TextView location_set;
	private SharedPreferences sh_conn, sh_logi;
	/**
	 * Both hold a two-digit day of month ("dd"); fdate is today and currentdate is the day last
	 * stored under "fromdate" in the "attendance check" preferences.
	 */
	private String currentdate, fdate;
	/**
	 * Stored as "HH:mm:ss,day", for example "09:15:02,14"; the part after the comma is compared
	 * with Utils.DayOfMonth() to decide whether the stamp belongs to today.
	 */
	private String in_time, out_time;
	private Bitmap bmp;
	private Preview preview;
	private SharedPreferences sp_login;
	private String ConnString, URL, userType,lat,longi;
	private String formatdate, formatdated;
	private SoapPrimitive result;
	private SoapPrimitive validateResult;
	private String results, validateResults, error;
	long fixAge, fiveMinutes;
	private Timer timer;
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = "http://microsoft.com/webservices/ESSAttRequest";
	private final String SOAP_ACTION2 = "http://microsoft.com/webservices/ValidateESSAttRequest";
	private final String ATTREQUEST = "ESSAttRequest";
	private final String ATTREQUEST1 = "ValidateESSAttRequest";
	private String status;
	private byte[] mbyte;
	private String reason;
	private String mystatus;
	private ProgressDialog pDialog;
	private CheckBox checked;
	private String message;
	private String mymessage;
	private FrameLayout frame;
	private View rootView;
	Context context;
	/**
	 * cc is loaded from the per-day "count" preference after that count has been reset for a new
	 * day.
	 */
	private int count = 0, cc = 0;
	/**
	 * Guards the submit button: it is set false on a tap and set back to true by the rejection
	 * branches, so a second tap cannot start another capture while one is pending; the success
	 * path leaves it false until the activity finishes.
	 */
	boolean clickable;
	private String emplyId, empcode, strEmpname, strdesig;
	/**
	 * netlat/netlng are the latest fused or broadcast location as text. They are written by
	 * GetNetworkAddress (both in the background and on the UI thread) and by broadcastReceiver,
	 * and cleared in onPause; a non-null netlat wins over the Utils coordinates on submit.
	 */
	private String netlat;
	private String netlng;
	private Geocoder gdc;
	private String networkAddress;
	/**
	 * Geocoded address text. It stays null until getAddressFromNativeGrocode or GetCurrentAddress
	 * finds one, and is copied into the Meeting by submitattendance.
	 */
	private String finalAddress = null;
	Location currentLocation;
	LinearLayout linar;
	int j = 0;
	/**
	 * The branch fields come from the login preferences with "" as the default; att_branch "YES"
	 * turns on the 300 m distance rule.
	 */
	private String distance,sharedlat,sharedlng,branchlat,branchlng,att_branch;
	Meeting meet;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final String TAG = "Attendance";
	public static int i = 7;
	public Camera cameraObject;
	LocationManager locationManager;
	private Bitmap resizedBmp;
	FusedLocationService fusedLocationService;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		// Used by getAddressFromNativeGrocode with the device's default locale.
		gdc = new Geocoder(getBaseContext(), Locale.getDefault());
		ActionBar ab = getActionBar();
		// Replaces the standard title with layout_abs; the settings icon is hidden and the back
		// icon only closes this activity.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));
		View v = getActionBar().getCustomView();
		TextView tvHeader = (TextView) v.findViewById(R.id.mytext);
		ImageView iv_set = (ImageView) v.findViewById(R.id.ivSetting);
		iv_set.setVisibility(View.GONE);
		ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tvHeader.setText("Mobile Attendance");
		// The Preview is created here but added to the frame only further down; its camera field
		// is what the submit handler calls takePicture on.
		preview = new Preview(this);
		initialize();
		// This must exist before GetNetworkAddress is executed a few lines down, because its
		// doInBackground calls fusedLocationService.getLocation().
		fusedLocationService = new FusedLocationService();
		SharedPreferences sh = getSharedPreferences("Latitude and Longitude", MODE_PRIVATE);
		sharedlat = sh.getString("Latitude", null);
		sharedlng = sh.getString("Longitude", null);
		// Threshold for fixAge in the submit handler: 5 * 60 * 1000 = 300000 ms, which is five
		// minutes.
		fiveMinutes = 5 * 60 * 1000;
		context = this;
		clickable = true;
		try {
			// Shows the Utils coordinates as "lat,lng" until GetNetworkAddress or a later lookup
			// replaces the text.
			location_set.setText(String.valueOf(Utils.latitute) + ","+ String.valueOf(Utils.longitude));
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetNetworkAddress addrs = new GetNetworkAddress();
		addrs.execute();
		Utils.isNetworkAvailable(Attendance.this);
		// These extras become the Meeting's employee id, check, state and distance values in
		// submitattendance.
		emplyId = getIntent().getStringExtra("emp_id");
		empcode = getIntent().getStringExtra("emp_code");
		strEmpname = getIntent().getStringExtra("emp_name");
		strdesig = getIntent().getStringExtra("emp_designation");
		Calendar currenttime = Calendar.getInstance();
		// formatdate is yyyy-MM-dd and is not shown; formatdated is dd-MM-yyyy and goes into the
		// date view.
		SimpleDateFormat fmtTime = new SimpleDateFormat("yyyy-MM-dd");
		formatdate = fmtTime.format(currenttime.getTime()).toString();
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
		formatdated = fmt.format(currenttime.getTime()).toString();
		date.setText(formatdated);
		 sp_login = getSharedPreferences("Service Login Credentials", Context.MODE_PRIVATE);
		userType = sp_login.getString("LoginType", null);
		branchlat = sp_login.getString("branch_lat", "");
		branchlng = sp_login.getString("branch_lng", "");
		att_branch = sp_login.getString("att_branch", "");

		// The "conString" file also holds the in/out stamps that saveInOut writes after a
		// successful submit.
		sh_conn = getSharedPreferences("conString", Context.MODE_PRIVATE);
		ConnString = sh_conn.getString("ConnString", null);
		URL = sh_conn.getString("URL", null);
		in_time = sh_conn.getString("in_time", null);
		out_time = sh_conn.getString("out_time", null);
		sh_logi = getSharedPreferences("Login Credentials",
				Context.MODE_PRIVATE);
		final String UserName = sp_login.getString("Username", "");
		String path = sp_login.getString("Image", "");

		// An earlier day's stamp is ignored. For "09:15:02,14", the view shows "09:15:02" only if
		// Utils.DayOfMonth() currently returns a value equal to "14" (case ignored).
		if (in_time != null) {
			String in_time_array[] = in_time.split(",");
			if (in_time_array[1].equalsIgnoreCase(Utils.DayOfMonth())) {
				intime.setText("" + in_time_array[0]);
			}
		}
		if (out_time != null) {
			String out_time_array[] = out_time.split(",");
			if (out_time_array[1].equalsIgnoreCase(Utils.DayOfMonth())) {
				outtime.setText(out_time_array[0]);
			}
		}
		empname.setText(empcode);
		// The stored image is Base64 text; decoding errors are caught and logged, leaving OutBtn
		// as it was.
		if (path != null) {
			try {
				byte[] decodedString = Base64.decode(path, Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				OutBtn.setImageBitmap(decodedByte);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		frame = (FrameLayout) findViewById(R.id.userImage);
		frame.addView(preview);
		// Resets the daily counter. If "fromdate" is missing or differs from today's day,
		// Addpreferencedata stores today's day and sets "count" to 0; on the same day nothing is
		// written.
		Calendar calldate = Calendar.getInstance();
		SimpleDateFormat fmtdate = new SimpleDateFormat("dd");
		fdate = fmtdate.format(calldate.getTime()).toString();
		System.out.println(" "+fdate);
		SharedPreferences sharedPreferences = context.getSharedPreferences("attendance check", Context.MODE_PRIVATE);
		currentdate = sharedPreferences.getString("fromdate", null);
		if(currentdate!=null){
			if(fdate.equals(currentdate)){
			}else{
				Addpreferencedata(fdate);
			}
		}else{
			Addpreferencedata(fdate);
		}
		cc = sharedPreferences.getInt("count",0);
		SharedPreferences shared = getSharedPreferences("latlong", MODE_PRIVATE);
		lat=shared.getString("LATT", null);
		longi=shared.getString("LONGG", null);
		text_length.setText("100");
		// Keeps the remaining-character counter in text_length in step with the remarks box.
		reasonText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int a = reasonText.getText().toString().length();
				String remarks = reasonText.getText().toString();
				// Remaining = 100 - length: 30 characters give 70. At 101 characters n is -1, so
				// an alert is shown and the text is cut to its first 99 characters. That setText
				// runs this watcher again, which briefly shows "1", before the next line sets "
				// 0".
				int n = 100 - a;
				if (n >= 0) {
					text_length.setText(n + "");
				} else {
					Utils.alert_display(Attendance.this);
					String character = remarks.substring(0, 99);
					reasonText.setText(character);
					text_length.setText(" " + 0);
				}
			}

			public void afterTextChanged(Editable s) {
				System.out.print(s);
			}
		});
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: GPS enabled, then remarks of 100 characters or fewer,
				// and only then the camera capture.
				if (clickable) {
					clickable = false;
					try {
						if (Utils.isGPSEnable(Attendance.this)) {
							reason = reasonText.getText().toString();
							if (reason.length() <= 100) {
								// The shutter callback only writes a log line.
								Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
									public void onShutter() {
										Log.d("Log", "Shuttered");
									}
								};
								// Runs after takePicture finishes, and all location checks happen
								// inside it. The photo is scaled to 50x50 regardless of aspect
								// ratio, then rotated 90 degrees, which keeps it 50x50. PNG is
								// lossless, so the quality value 1 has no effect, and
								// Base64.DEFAULT breaks the text into lines.
								Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
									public void onPictureTaken(byte[] imageData, Camera c) {
										bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
										Matrix matrix = new Matrix();
										matrix.postRotate(90);
										resizedBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
										Bitmap bMapRotate = Bitmap.createBitmap(resizedBmp, 0, 0,
												resizedBmp.getWidth(),resizedBmp.getHeight(), matrix, true);
										ByteArrayOutputStream stream = new ByteArrayOutputStream();
										bMapRotate.compress(Bitmap.CompressFormat.PNG, 1, stream);
										byte[] byteArray = stream.toByteArray();
										imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
										if(imageString!=null){

											// When both Utils coordinates print as "0.0", there is
											// no usable fix there, and only netlat/netlng can be
											// used.
											if (String.valueOf(Utils.latitute).equalsIgnoreCase("0.0") && 
													String.valueOf(Utils.longitude).equalsIgnoreCase("0.0")) {
												if(netlat!=null){
													// distance_calc returns kilometres, and multiplying
													// by 1000 gives metres. For example, 0.25 becomes
													// 250 m and is refused, while 0.3 becomes 300 m and
													// is accepted.
													if (att_branch.equalsIgnoreCase("YES")) {
														Double distancetot = Double
																.valueOf(distance_calc(
																		Double.valueOf(netlat),
																		Double.valueOf(netlng),
																		Double.valueOf(branchlat),
																		Double.valueOf(branchlng)));
														Double diff = distancetot * 1000;
														if (diff >= 300) {
															submitattendance(emplyId, netlat, netlng);
														} else {
															Toast.makeText(
																	Attendance.this,
																	"You are not allowed to mark attendance from office location",
																	Toast.LENGTH_SHORT).show();
															clickable = true;
															// Removing and re-adding the preview puts the camera
															// view back on screen so the user can try again.
															frame.removeAllViews();
															frame.addView(preview);
														}
													} else {
														submitattendance(emplyId, netlat, netlng);
													}
												}else{
													clickable = true;
													frame.removeAllViews();
													frame.addView(preview);
												Toast.makeText(Attendance.this,
														"GPS is not Available at this position. please go outside and try again",
														Toast.LENGTH_SHORT).show();
												}
											}else{
												// Age of the fix the Utils coordinates come from
												fixAge = System.currentTimeMillis() - FusedLocationService.location.getTime();
												// A netlat value is used even when the Utils fix is
												// fresh. Only when netlat is null do the Utils
												// coordinates apply, and only if fixAge is below
												// fiveMinutes: 240000 ms passes, 360000 ms is
												// refused.
												if(netlat!=null){
													if (att_branch.equalsIgnoreCase("YES")) {
														Double distancetot = Double
																.valueOf(distance_calc(
																		Double.valueOf(netlat),
																		Double.valueOf(netlng),
																		Double.valueOf(branchlat),
																		Double.valueOf(branchlng)));
														Double diff = distancetot * 1000;
														if (diff >= 300) {
															submitattendance(emplyId, netlat, netlng);
														} else {
															Toast.makeText(
																	Attendance.this,
																	"You are not allowed to mark attendance from office location",
																	Toast.LENGTH_SHORT).show();
															clickable = true;
															frame.removeAllViews();
															frame.addView(preview);
														}
													} else {
														submitattendance(emplyId, netlat, netlng);
													}
												}else if (fixAge < fiveMinutes) {
													if (att_branch.equalsIgnoreCase("YES")) {
														Double distancetot = Double
																.valueOf(distance_calc(
																		Double.valueOf(Utils.latitute),
																		Double.valueOf(Utils.longitude),
																		Double.valueOf(branchlat),
																		Double.valueOf(branchlng)));
														Double diff = distancetot * 1000;
														if (diff >= 300) {
															submitattendance(emplyId,
																String.valueOf(Utils.latitute),
																String.valueOf(Utils.longitude));
														} else {
															Toast.makeText(
																	Attendance.this,
																	"You are not allowed to mark attendance from office location",
																	Toast.LENGTH_SHORT).show();
															clickable = true;
															frame.removeAllViews();
															frame.addView(preview);
														}
													} else {
														submitattendance(emplyId,
																String.valueOf(Utils.latitute),
																String.valueOf(Utils.longitude));
													}
												}else {
													clickable = true;
													frame.removeAllViews();
													frame.addView(preview);
													Toast.makeText(
															Attendance.this,
															"GPS is not Available at this position. please go outside and try again",
															Toast.LENGTH_SHORT).show();
												}	
											}
										}else{
											Toast.makeText(Attendance.this, "image is null", Toast.LENGTH_SHORT).show();
										}
									}
								};
								// takePicture is asynchronous, so this tap handler returns right
								// away and the work continues in pictureCallback.
								preview.camera.takePicture(shutterCallback, null, pictureCallback);
							} else {
								Toast.makeText(
										Attendance.this,
										"You have crossed specified character length of remarks.",
										Toast.LENGTH_SHORT).show();
								clickable = true;
							}
						} else {
							Toast.makeText(
									Attendance.this,
									"GPS is not Available at this position. please go outside and try again",
									Toast.LENGTH_SHORT).show();
							clickable = true;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Stores one attendance record locally, with upload set to "false". Several Meeting setters
	 * carry other values: check gets empcode, state gets the name, contact person gets the photo
	 * and distance gets the designation. lat/lng are written to both coordinate pairs. If the
	 * insert throws, the screen is reset for another try and no dialog appears.
	 */
	private void submitattendance(String employeeId, String lat,String lng) {
		meet = new Meeting();
		meet.setEmployee_id(employeeId);
		meet.setMetting_type(userType);
		meet.setMetting_date(Utils.GetCurrentTimeStamp());
		meet.setLatitude(lat);
		meet.setLongitude(lng);
		meet.setUpload("false");
		meet.setAdress(finalAddress);
		meet.setCheck(empcode);
		meet.setDescription(reason);
		meet.setState(strEmpname);
		meet.setContact_person(imageString);
		meet.setDistance(strdesig);
		meet.setNetlat(lat);
		meet.setNetlong(lng);
		meet.setNetaddress("");

		try {
			Databasehelper db = new Databasehelper(Attendance.this);
			db.addAttendance(meet);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(Attendance.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
			clickable = true;
			frame.removeAllViews();
			frame.addView(preview);
			return;
		}

		// The dialog cannot be cancelled, so OK is the only way on. The in/out time is updated and
		// CapitalService started only when a network is available, and the activity finishes
		// either way.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Attendance.this);
		dialogBuilder.setMessage("Successfully Mark Attendance.");
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("OK",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isNetworkAvailable(Attendance.this)) {
					manageTime();
					if (Utils.isNetworkAvailable(Attendance.this)) {
						Intent att = new Intent(Attendance.this,CapitalService.class);
						startService(att);
					}
				}
				finish();

			}
		});
		dialogBuilder.show();
	}

	/**
	 * The first submit of a day saves an IN stamp, and any later one that day overwrites OUT. For
	 * example, with in_time "09:15:02,14" and Utils.DayOfMonth() returning "14", OUT becomes the
	 * current time plus ",14"; a different day string starts a new IN. The local copy shadows the
	 * field, while the IN branches update the field itself.
	 */
	private void manageTime() {
		String in_time = this.in_time;
		if (in_time != null) {
			String in_time_array[] = in_time.split(",");
			if (in_time_array[1].equalsIgnoreCase(Utils.DayOfMonth())) {
				out_time = getCurrentTimeString() + ","
						+ Utils.DayOfMonth();
				saveInOut("OUT", out_time);
			} else {
				this.in_time = getCurrentTimeString() + "," + Utils.DayOfMonth();
				saveInOut("IN", this.in_time);
			}

		} else {
			this.in_time = getCurrentTimeString() + "," + Utils.DayOfMonth();
			saveInOut("IN", this.in_time);
		}
	}

	/**
	 * Any value of inout other than "OUT" (case ignored) writes in_time. commit() writes
	 * synchronously before the dialog's finish() runs.
	 */
	private void saveInOut(String inout, String value) {
		SharedPreferences sh = getSharedPreferences("conString", MODE_PRIVATE);
		SharedPreferences.Editor edt = sh.edit();
		if (inout.equalsIgnoreCase("OUT")) {
			edt.putString("out_time", value);
		} else {
			edt.putString("in_time", value);
		}
		edt.commit();
	}


	/**
	 * Performs a blocking HTTP GET, so it is only called from GetCurrentAddress.doInBackground;
	 * placesName is "lat,lng". Network errors are swallowed, and an empty or unparsable body
	 * yields an empty JSONObject, so the result is never null.
	 */
	public JSONObject getLocationFormGoogle(String placesName) {
		String URLs = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+placesName+"&key=YOUR_GOOGLE_MAPS_API_KEY";
		HttpGet httpGet = new HttpGet(URLs);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;

	}



	/**
	 * Returns formatted_address of the first entry in "results". It returns null when the key is
	 * absent, the array is empty, or reading fails.
	 */
	public String getCityAddress(JSONObject jsonCity) {

		String cause = "";
		
		if (jsonCity.has("results")) {
			try {
				JSONArray address_components = jsonCity.getJSONArray("results");
				if (address_components.length() > 0) {
					JSONObject info = address_components.getJSONObject(0);
					cause = info.getString("formatted_address");
					return cause;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	
	/**
	 * Starts a new day: stores its day of month and resets "count" to 0.
	 */
	public void Addpreferencedata(String date) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("attendance check",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("fromdate", date);
		editor.putInt("count", 0);
		editor.commit();
	}
	
	/**
	 * Updates only "count" and leaves "fromdate" unchanged.
	 */
	public void Addpreferencedata1(int count) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("attendance check",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("count", count);
		editor.commit();
	}

	/**
	 * Binds the view fields. It runs in onCreate before any of them is used, because the later
	 * setText calls depend on it.
	 */
	private void initialize() {
		date = (TextView) findViewById(R.id.date_text);
		time = (TextView) findViewById(R.id.time_text);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		reasonText = (EditText) findViewById(R.id.reasonText);
		InBtn = (ImageView) findViewById(R.id.INBtn);
		OutBtn = (ImageView) findViewById(R.id.OUTBtn);
		location_set = (TextView) findViewById(R.id.location_set);
		intime = (TextView) findViewById(R.id.textview2);
		empname = (TextView) findViewById(R.id.textname);
		outtime = (TextView) findViewById(R.id.textdesignation);
		text_length = (TextView) findViewById(R.id.text_length);
		linar=(LinearLayout) findViewById(R.id.LinearInImage);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new Timer is made on each start because onStop cancels it and sets it to null.
		timer = new Timer("DigitalClock");
		final Calendar updatetime = Calendar.getInstance();
		final Runnable updateTask = new Runnable() {
			@Override
			public void run() {
				time.setText(getCurrentTimeStringWithStatus());
			}
		};
		// start the clock on the next full second, then tick every second
		final int delay = 999 - updatetime.get(Calendar.MILLISECOND);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(updateTask);
			}
		}, delay, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		timer.cancel();
		timer.purge();
		timer = null;
	}

	/**
	 * Gives zero-padded 24-hour time, for example 9:05:03 becomes "09:05:03", and is used for the
	 * stored in/out stamps.
	 */
	private String getCurrentTimeString() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		return String.format("%02d:%02d:%02d", hour, minute, sec);
	}

	/**
	 * Returns the same zero-padded 24-hour text as getCurrentTimeString, for example "14:07:09";
	 * the AM/PM value is not part of the result.
	 */
	private String getCurrentTimeStringWithStatus() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		int AM_PM = cal.get(Calendar.AM_PM);
		String format = "HH";
		if (AM_PM == 0) {
			format = "AM";
		} else if (AM_PM != 0) {
			format = "PM";
		}
		return String.format("%02d:%02d:%02d", hour, minute, sec);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			netlat = null;
			netlng = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Distance in kilometres, rounded to 5 decimals (0.00001 km is 1 cm). Locale.US keeps '.' as
	 * the decimal separator, so parseDouble can read the text back. When otherlat is 0.0 (no branch
	 * position), the result is 0, which callers treat as 0 m, below the 300 m limit.
	 */
	private double distance_calc(double lats, double lngg, double otherlat,
			double otherlng) {
		double distance = 0;
		if (otherlat != 0.0) {
			Location locationA = new Location("");
			Location locationB = new Location("");
			locationA.setLatitude(lats);
			locationA.setLongitude(lngg);
			locationB.setLatitude(otherlat);
			locationB.setLongitude(otherlng);
			// distanceTo gives metres, divided here to kilometres. For example, 1234.567 m gives
			// 1.234567 km, which formats to "1.23457" and parses back as 1.23457.
			distance = (locationA.distanceTo(locationB)) / 1000.0;
			Log.i("distance in double", String.valueOf(distance));
			return Double.parseDouble(String.format(Locale.US, "%.5f", distance));
		} else {
			return 0;
		}
	}

	/**
	 * Fetches one fused location off the UI thread. doInBackground sets netlat/netlng whatever the
	 * accuracy, while onPostExecute sets them again and shows them only when accuracy is under 150
	 * m. The params are not used, and null means no location.
	 */
	public class GetNetworkAddress extends AsyncTask<Location, Location, Location> {
	
		public GetNetworkAddress() {

		}

		@Override
		protected Location doInBackground(Location... params) {
			try {
				Location location=fusedLocationService.getLocation();
				if (location != null) {
					try {
						Log.i("Attendance", location.toString());
						double lattitude = location.getLatitude();
						double longitude = location.getLongitude();
						netlat = String.valueOf(lattitude);
						netlng = String.valueOf(longitude);
						return location;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				} else {
					Log.i("Attendance", "Location Not available");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Location location) {
			super.onPostExecute(location);
			try {
				if (location != null) {
					double lattitude = location.getLatitude();
					double longitude = location.getLongitude();
					float accuracyUsed = location.getAccuracy();
					if (accuracyUsed < 150) {
						netlat = String.valueOf(lattitude);
						netlng = String.valueOf(longitude);
						location_set.setText(netlat + "," + netlng);
					}
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Asks the platform Geocoder for one result and returns its first address line, also saving it
	 * to finalAddress. No results, a bad number or an I/O error all give "" and leave finalAddress
	 * unchanged.
	 */
	private String getAddressFromNativeGrocode(String lat, String lang) {
		String result = "";
		try {
			List<Address> addresses = gdc.getFromLocation(
					Double.valueOf(lat), Double.valueOf(lang), 1);
			Address currentaddress = addresses.get(0);
			result = new StringBuffer()
					.append(currentaddress.getAddressLine(0)).toString();
			finalAddress = result;
		} catch (Exception e) {
			result = "";

		}
		return result;
	}

	/**
	 * Expects params[0] = latitude and params[1] = longitude; if they are missing, it returns the
	 * current finalAddress. The platform Geocoder is tried first, and the web service is used when
	 * it returns "" or the Geocoder is absent; only the web path also sets Utils.address.
	 */
	public class GetCurrentAddress extends AsyncTask<String, String, String> {
		private String result, con_value, URL;
		private ProgressDialog pDialog;
		private SoapPrimitive response, response1;
		private String currnt_lat, currnt_lng, date_text, emp_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				currnt_lat = params[0];
				currnt_lng = params[1];
			} catch (Exception e) {
				e.printStackTrace();
				return finalAddress;
			}

			try {

				if (Geocoder.isPresent()) {
					String newaddress = getAddressFromNativeGrocode(currnt_lat, currnt_lng);
					if (!newaddress.equalsIgnoreCase("")) {
						finalAddress = newaddress;
					} else {

						JSONObject jsonObject = getLocationFormGoogle(currnt_lat+ ","+ currnt_lng);
						finalAddress = getCityAddress(jsonObject);
						Utils.address = finalAddress;
					}
				} else {
					JSONObject jsonObject = getLocationFormGoogle(currnt_lat + "," + currnt_lng);
					finalAddress = getCityAddress(jsonObject);
					Utils.address = finalAddress;

				}

			} catch (Exception e1) {

			}
			return finalAddress;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					try {
						location_set.setText(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Reads the "lattitude" and "longitude" extras into netlat/netlng, replacing any earlier
	 * value, so the next submit uses them first.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			netlat = intent.getStringExtra("lattitude");
			netlng = intent.getStringExtra("longitude");
			location_set.setText(netlat + "," + netlng);

		}
	};

}
