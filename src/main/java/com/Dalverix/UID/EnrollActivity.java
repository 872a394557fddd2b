/*
 * Enrolls one employee's fingerprint through a USB FM220 scanner and backs the template up to a
 * SOAP service. onCreate reads the employee extras and saved settings, builds the scanner SDK in
 * telecom or standard mode from the attached device, registers a receiver for attach, detach and
 * permission broadcasts, and initializes the scanner; the Enroll button is enabled only after a
 * successful init. The SDK reports through ScannerProgressFM220 and ScanCompleteFM220, and a
 * completed scan is compared with the locally stored templates before BackupEmployee sends it. On
 * a successful reply the template is saved locally and strIndex advances, so strIndex, results and
 * pDialog are shared between the callbacks and the task.
 */
package com.Dalverix.UID;

import android.app.Activity;
import android.app.ActionBar;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.acpl.access_computech_fm220_sdk.FM220_Scanner_Interface;
import com.acpl.access_computech_fm220_sdk.acpl_FM220_SDK;
import com.acpl.access_computech_fm220_sdk.fm220_Capture_Result;
import com.acpl.access_computech_fm220_sdk.fm220_Init_Result;
import com.belbera.contractor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnrollActivity extends Activity implements
		FM220_Scanner_Interface {
	/**
	 * Null until onCreate's device loop or its fallback constructs it; the receiver, the Enroll
	 * button and both scan callbacks all go through this one instance.
	 */
	private acpl_FM220_SDK FM220SDK;

	private ImageView ivFingerImage;
	private Button btnConnect, btnVerify;
	private TextView txtMessage, tvLatitude, tvLongitude, tvEmployeeName,
			tvDepartment, tvEmpCode, tvDesignation;
	private PendingIntent mPermissionIntent;
	/**
	 * The permission PendingIntent broadcasts this action and the receiver's filter lists the same
	 * string, so the user's answer to a permission request comes back to mUsbReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.access.testappfm220.USB_PERMISSION";
	/**
	 * Passed unchanged to every InitScannerFM220 call in this class.
	 */
	private static final String Telecom_Device_Key = "";
	private UsbManager manager;
	private UsbDevice usb_Dev;
	private ImageView ivUserPic;
	private ProgressDialog pDialog;
	private SoapPrimitive response;

	private String METHOD_NAME = "Get_BioBackUp_API_NEW";
	/**
	 * Equals the request namespace used in doInBackground followed by METHOD_NAME, so changing the
	 * method name means changing both.
	 */
	private String SOAP_ACTION = "http://microsoft.com/webservices/Get_BioBackUp_API_NEW";
	/**
	 * Read from the "conString" preferences in onCreate; stays null if that key was never saved.
	 */
	private String URL;
	/**
	 * strIndex holds the highest finger index already enrolled and strNofinger the limit, both as
	 * decimal strings; with strIndex "2" and limit "10" the next capture is sent as index "3".
	 */
	private String strEmpId, strCardNo, strIndex, sh_value, strSerialNum,
			strNofinger;
	/**
	 * Written by doInBackground and read by onPostExecute; null after any failed call.
	 */
	private String results;
	private Databasehelper db;
	private Context mcontext;
	/**
	 * Raw ISO template of the latest successful capture, also handed to BackupEmployee.
	 */
	private byte[] isoTemplate;

	/**
	 * Handles detach, the permission answer and attach; every branch acts only on the two FM220
	 * product IDs from the matching vendor and ignores other USB devices.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice device = intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				int usbProductID = device.getProductId();
				int usbVendorID = device.getVendorId();
				if ((usbProductID == 0x8225 || usbProductID == 0x8220)
						&& usbVendorID == 0x0bca) {
					// Capture is stopped before the SDK is uninitialized, and the buttons are
					// disabled so no capture starts on a removed device.
					FM220SDK.stopCaptureFM220();
					FM220SDK.unInitFM220();

					// A null usb_Dev is the condition onNewIntent checks before reacting to a new
					// attach.
					usb_Dev = null;
					txtMessage.setText("Device disconnected");
					DisableCapture();
				}
			}
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					// Init runs only when permission was granted and the broadcast carries a
					// matching scanner; a grant for any other device does nothing.
					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {

							int usbProductID = device.getProductId();
							int usbVendorID = device.getVendorId();
							if ((usbProductID == 0x8225 || usbProductID == 0x8220)
									&& usbVendorID == 0x0bca) {
								fm220_Init_Result result = FM220SDK
										.InitScannerFM220(manager, device,
												Telecom_Device_Key);
								if (result.getResult()) {
									txtMessage.setText("Device ready. ");
									// The serial goes to "Profile"/"Serial_Number", but
									// strSerialNum is read only in onCreate, so a serial saved
									// here reaches BackupEmployee only after the activity is
									// created again.
									SharedPreferences preferences = getSharedPreferences(
											"Profile", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences
											.edit();
									editor.putString(
											"Serial_Number",
											Utils.replaceSpecilaChar(result
													.getSerialNo()));
									// commit writes synchronously, so the serial is on disk before
									// capture is enabled.
									editor.commit();

									EnableCapture();
								} else {
									txtMessage.setText("Error :-"
											+ result.getError());
									DisableCapture();
								}
							}
						}

					} else {
						txtMessage.setText("User Blocked USB connection");
						txtMessage.setText("Device ready");
						// A refused permission leaves capture disabled until a later attach or
						// grant.
						DisableCapture();
					}
				}
			}

			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				synchronized (this) {

					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					// An attach broadcast without a device extra is ignored.
					if (device == null)
						return;

					int usbProductID = device.getProductId();
					int usbVendorID = device.getVendorId();
					// The SDK's telecom flag is set only when it is constructed in onCreate, so a
					// scanner of the other product ID shows a toast and finishes the activity.
					if (usbProductID == 0x8225 && usbVendorID == 0x0bca
							&& !FM220SDK.FM220isTelecom()) {
						Toast.makeText(context,
								"Wrong device type application restart required!",
								Toast.LENGTH_LONG).show();
						EnrollActivity.this.finish();
					}
					if (usbProductID == 0x8220 && usbVendorID == 0x0bca
							&& FM220SDK.FM220isTelecom()) {
						Toast.makeText(context,
								"Wrong device type application restart required!",
								Toast.LENGTH_LONG).show();
						EnrollActivity.this.finish();
					}
					if ((usbProductID == 0x8225 || usbProductID == 0x8220)
							&& usbVendorID == 0x0bca) {

						// Without permission, init is deferred: the request's answer arrives as
						// ACTION_USB_PERMISSION and the branch above initializes the scanner.
						if (!manager.hasPermission(device)) {
							txtMessage.setText("Device requesting permission");
							manager.requestPermission(device,
									mPermissionIntent);
						} else {
							fm220_Init_Result result = FM220SDK
									.InitScannerFM220(manager, device,
											Telecom_Device_Key);
							if (result.getResult()) {
								txtMessage.setText("Device ready. ");
								SharedPreferences preferences = getSharedPreferences(
										"Profile", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString(
										"Serial_Number",
										Utils.replaceSpecilaChar(result
												.getSerialNo()));
								editor.commit();

								EnableCapture();
							} else {
								txtMessage.setText("Error :-"
										+ result.getError());
								DisableCapture();
							}
						}
					}
				}
			}
		}

	};

	/**
	 * Handles an attach intent delivered to the running activity; it only requests permission for
	 * product 0x8225, and init then follows in the receiver once permission is granted.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		super.onNewIntent(intent);
		setIntent(intent);
		try {
			// An intent with a null action throws here and is swallowed by the catch below, so
			// nothing happens.
			if (intent.getAction().equals(
					UsbManager.ACTION_USB_DEVICE_ATTACHED)
					&& usb_Dev == null) {
				UsbDevice device = intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (device != null) {

					int usbProductID = device.getProductId();
					int usbVendorID = device.getVendorId();
					if (usbProductID == 0x8225 && usbVendorID == 0x0bca) {

						if (manager != null && !manager.hasPermission(device)) {
							txtMessage.setText("Device requesting permission");
							manager.requestPermission(device,
									mPermissionIntent);
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Both calls share one try, so an exception from unregisterReceiver also skips
		// unInitFM220.
		try {
			unregisterReceiver(mUsbReceiver);
			FM220SDK.unInitFM220();

		} catch (Exception e) {
			e.printStackTrace();

		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// The receiver and the scanner are set up in onCreate and released in onDestroy, so a
		// screen that was only left for a while still captures when it comes back.
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must run before the extras are read, because it binds the text views they are
		// written into.
		setContentView(R.layout.enroll_activity);
		Utils.CreateDirectory();

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));
		View view = getActionBar().getCustomView();
		TextView title = (TextView) view.findViewById(R.id.mytext);
		ImageView ivsetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnrollActivity.this,
						EnrollEmployee.class);
				intent.putExtra("screen", "enroll");
				startActivity(intent);
				finish();
			}
		});
		ivsetting.setVisibility(View.GONE);
		title.setText("Enroll Screen");
		init();

		SharedPreferences preferences = getSharedPreferences("conString",
				MODE_PRIVATE);
		// Sent to the service as the "constr" property of every backup request.
		sh_value = preferences.getString("ConnString", null);
		URL = preferences.getString("URL", null);
		SharedPreferences appPreferences = getSharedPreferences(
				"ATTENDENCE_MODE", MODE_PRIVATE);
		// Maximum number of fingers per employee; defaults to 10 when the mode was never saved.
		strNofinger = appPreferences.getString("finger", "10");

		SharedPreferences profile = getSharedPreferences("Profile",
				MODE_PRIVATE);
		// Serial from an earlier successful init, or empty if the scanner was never initialized.
		strSerialNum = profile.getString("Serial_Number", "");
		// Assumes the launching intent carries extras; emp_id, emp_code and index are needed later
		// by the capture and backup steps.
		strEmpId = getIntent().getExtras().getString("emp_id");
		strCardNo = getIntent().getExtras().getString("emp_code");
		strIndex = getIntent().getExtras().getString("index");
		tvDepartment.setText(getIntent().getExtras().getString("emp_department"));
		tvEmployeeName.setText(getIntent().getExtras().getString("emp_name"));
		tvEmpCode.setText(getIntent().getExtras().getString("emp_code"));
		tvDesignation.setText(getIntent()
				.getExtras().getString("emp_designation"));
		String type = getIntent().getExtras().getString("emp_pic");

		// A null or empty emp_pic, or bytes that do not decode, leave the layout's default picture
		// because the exception is ignored.
		try {
			if (!type.equalsIgnoreCase("")) {
				byte[] decodedString = Base64.decode(type.getBytes(),
						Base64.DEFAULT);
				ivUserPic.setImageBitmap(BitmapFactory.decodeByteArray(
						decodedString, 0, decodedString.length));
			}
		} catch (Exception e) {
			// a missing or broken picture leaves the default image
		}

		db = new Databasehelper(EnrollActivity.this);

		mcontext = getApplicationContext();

		// Remembered SDK mode, true meaning telecom; it is used when no recognized scanner is
		// attached.
		boolean last_type = true;
		SharedPreferences prefer = getSharedPreferences("last_FM220_type",
				Context.MODE_PRIVATE);
		last_type = prefer.getBoolean("FM220type", true);
		UsbDevice mDevice = null;

		manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		Intent intent = new Intent(ACTION_USB_PERMISSION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Request code 1 and flags 0; the broadcast reaches mUsbReceiver through the filter
		// registered just below.
		mPermissionIntent = PendingIntent.getBroadcast(getBaseContext(), 1,
				intent, 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

		registerReceiver(mUsbReceiver, filter);
		boolean telecom = true;
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		// The SDK is rebuilt for each device visited until the first recognized scanner breaks the
		// loop; with a keyboard listed before a 0x8220 scanner, the keyboard builds it with
		// last_type, then the scanner rebuilds it in standard mode and initializes.
		for (UsbDevice device : deviceList.values()) {
			int usbProductID = device.getProductId();
			int usbVendorID = device.getVendorId();
			// product 0x8225 is the telecom scanner, 0x8220 the standard one
			if (usbProductID == 0x8225 && usbVendorID == 0x0bca) {
				telecom = true;
				FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
						EnrollActivity.this, true);
			} else if (usbProductID == 0x8220 && usbVendorID == 0x0bca) {
				telecom = false;
				FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
						EnrollActivity.this, false);

			} else {
				telecom = last_type;
				FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
						EnrollActivity.this, last_type);
			}

			if (last_type != telecom) {

				SharedPreferences.Editor editor = profile.edit();
				editor.putBoolean("FM220type", telecom);
				editor.apply();

			}

			if ((usbProductID == 0x8225 || usbProductID == 0x8220)
					&& usbVendorID == 0x0bca) {
				mDevice = device;
				// Without permission, init waits for the permission broadcast; with it, the
				// scanner is initialized right away.
				if (!manager.hasPermission(device)) {
					txtMessage.setText("Device requesting permission");
					manager.requestPermission(device, mPermissionIntent);
				} else {
					Intent currentIntent = getIntent();
					if (currentIntent != null
							&& currentIntent.getAction() != null) {
						// When this activity was launched by the USB attach intent itself,
						// finishAffinity is called before init continues.
						if (currentIntent
								.getAction()
								.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
							finishAffinity();
						}
					}
					fm220_Init_Result result = FM220SDK.InitScannerFM220(
							manager, device, Telecom_Device_Key);
					if (result.getResult()) {
						txtMessage.setText("Device ready. ");
						SharedPreferences prefs = getSharedPreferences("Profile",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("Serial_Number",
								Utils.replaceSpecilaChar(result.getSerialNo()));
						editor.commit();

						EnableCapture();
					} else {
						txtMessage.setText("Error :-" + result.getError());
						DisableCapture();
					}
				}
				// Only the first recognized scanner is used.
				break;
			}

		}
		// With no scanner attached, an SDK is still built from last_type so later attach and
		// permission broadcasts have an instance to initialize; capture stays disabled.
		if (mDevice == null) {
			txtMessage.setText("Pl connect Device");
			FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
					EnrollActivity.this, last_type);
		}
		// Disabling first blocks a second capture while one runs; ScanCompleteFM220 re-enables
		// capture when the SDK reports it is still initialized.
		btnVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DisableCapture();
				txtMessage.setText("Pl wait..");
				ivFingerImage.setImageBitmap(null);
				FM220SDK.CaptureFM220(2, true, true);
			}
		});
	}

	/**
	 * Back always returns to EnrollEmployee with screen "enroll", the same as the action bar's
	 * back icon.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(EnrollActivity.this, EnrollEmployee.class);
		intent.putExtra("screen", "enroll");
		startActivity(intent);
		finish();
	}

	/**
	 * Also clears the last finger image, so a disconnect or failed init leaves no stale scan on
	 * screen.
	 */
	private void DisableCapture() {

		btnConnect.setEnabled(false);
		btnVerify.setEnabled(false);
		ivFingerImage.setImageBitmap(null);
	}

	private void EnableCapture() {
		btnConnect.setEnabled(true);
		btnVerify.setEnabled(true);

	}

	/**
	 * The Enroll button starts disabled; the click listener set later in onCreate makes it
	 * clickable again, so from then on only setEnabled governs it.
	 */
	private void init() {
		btnConnect = (Button) findViewById(R.id.btnConnect);

		txtMessage = (TextView) findViewById(R.id.txtMessage);
		ivFingerImage = (ImageView) findViewById(R.id.ivFingerImage);
		btnVerify = (Button) findViewById(R.id.btnMarkAttendance);
		btnVerify.setText("Enroll");
		ivUserPic = (ImageView) findViewById(R.id.ivUserPic);
		tvLatitude = (TextView) findViewById(R.id.tvLatitude);
		tvLongitude = (TextView) findViewById(R.id.tvLongitude);
		tvEmployeeName = (TextView) findViewById(R.id.tvEmployeeName);
		tvEmpCode = (TextView) findViewById(R.id.tvEmpCode);
		tvDepartment = (TextView) findViewById(R.id.tvDepartment);
		tvDesignation = (TextView) findViewById(R.id.tvDesignation);

		// Shows the coordinates held in Utils when the screen is created; they are not refreshed
		// afterwards.
		tvLatitude.setText("Latitude : " + String.valueOf(Utils.latitute));
		tvLongitude.setText("Longitude : " + String.valueOf(Utils.longitude));

		btnVerify.setEnabled(false);
		btnVerify.setClickable(false);

	}

	/**
	 * The arguments are copied to finals so the Runnable can use them on the UI thread.
	 */
	@Override
	public void ScannerProgressFM220(boolean DisplayImage, Bitmap ScanImage,
			boolean DisplayText, String statusMessage) {
		final boolean display = DisplayImage;
		final Bitmap image = ScanImage;
		final boolean showtext = DisplayText;
		final String message = statusMessage;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// "Success" is not shown here because ScanCompleteFM220 writes the final status
				// text itself.
				if (showtext && !message.equalsIgnoreCase("Success")) {
					txtMessage.setText(message);
					txtMessage.invalidate();
				}
				if (display) {
					ivFingerImage.setImageBitmap(image);
					txtMessage.invalidate();
				}
			}
		});
	}

	/**
	 * Flow on the UI thread: re-enable capture, then for a good scan check the finger limit,
	 * reject a template that matches any stored one, and otherwise start BackupEmployee if the
	 * network is available.
	 */
	@Override
	public void ScanCompleteFM220(final fm220_Capture_Result result) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (FM220SDK.FM220Initialized()) {
					EnableCapture();
				}
				if (result.getResult()) {
					ivFingerImage.setImageBitmap(result.getScanImage());
					result.getISO_Template();
					isoTemplate = result.getISO_Template();
					if (isoTemplate != null) {

						// Both strIndex and strNofinger must be decimal strings; parseInt throws
						// on anything else.
						if (Integer.parseInt(strIndex) < Integer
								.parseInt(strNofinger)) {
							// NO_WRAP Base64 is the form given to MatchFM220String and sent as
							// Auth_Data, and it is what addAuthData stores on success.
							String base64Template = Base64.encodeToString(isoTemplate,
									Base64.NO_WRAP);

							// refuse a finger that matches any stored template
							ArrayList<FindData> authData = db
									.getAuthData();
							// Linear scan over every stored template that stops at the first
							// match; an empty store skips straight to the backup in the else
							// branch.
							if (authData.size() > 0) {
								boolean isexists = false;
								for (int j = 0; j < authData.size(); j++) {
									boolean match;
									match = FM220SDK.MatchFM220String(
											base64Template, authData.get(j)
													.getAuth_Data());
									if (match) {
										isexists = true;
										break;

									} else {
										continue;
									}
								}
								if (isexists) {
									txtMessage
											.setText("this finger is already registered ");
									Utils.showDialog(
											EnrollActivity.this,
											"Information",
											"this finger is already registered ");
								} else {
									txtMessage.setText("Success");
									txtMessage.postInvalidate();
									if (Utils.isNetworkAvailable(EnrollActivity.this)) {
									// The index sent is strIndex plus one; it only becomes the new
									// strIndex if the server reports success.
									new BackupEmployee(base64Template,
											String.valueOf(Integer
													.parseInt(strIndex) + 1),
											strSerialNum, isoTemplate)
											.execute();
									} else {
										Toast.makeText(EnrollActivity.this, "No network found.Please check your internet",
												Toast.LENGTH_SHORT).show();
									}

								}
							} else {
								txtMessage.setText("Success");
								txtMessage.postInvalidate();
								if (Utils.isNetworkAvailable(EnrollActivity.this)) {
								new BackupEmployee(base64Template,
										String.valueOf(Integer
												.parseInt(strIndex) + 1),
										strSerialNum, isoTemplate).execute();
								} else {
									Toast.makeText(EnrollActivity.this, "No network found.Please check your internet",
											Toast.LENGTH_SHORT).show();
								}
							}

						} else if (Integer.parseInt(strIndex) >= Integer
								.parseInt(strNofinger)) {
							Toast.makeText(EnrollActivity.this,
									"max finger has been enrolled for this id",
									Toast.LENGTH_SHORT).show();
							Utils.showDialog(EnrollActivity.this, "Information",
									"max finger has been enrolled for this id");
						}
					}

				} else {
					// A failed capture clears the image and shows the SDK's error text.
					ivFingerImage.setImageBitmap(null);
					txtMessage.setText(result.getError());
				}
				ivFingerImage.invalidate();
				txtMessage.invalidate();

			}
		});
	}

	/**
	 * Duplicate checks call MatchFM220String directly in ScanCompleteFM220, so nothing is handled
	 * here.
	 */
	@Override
	public void ScanMatchFM220(fm220_Capture_Result result) {

	}

	private String GetCurrentTimeStamp() {
		Date date = new Date();
		// Formatted with the device's default locale and time zone.
		String strDateFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		Log.i("TIMESTAMP", sdf.format(date));
		return sdf.format(date);
	}

	/**
	 * Sends one captured template to the service; the constructor's arguments are the Base64
	 * template, the new finger index, the scanner serial and the raw template bytes.
	 */
	private class BackupEmployee extends AsyncTask<String, String, String> {

		String auth_data, index, deviceCode;
		byte[] image;

		public BackupEmployee(String auth_data, String index,
				String deviceCode, byte[] image) {
			super();
			this.auth_data = auth_data;
			this.index = index;
			this.deviceCode = deviceCode;
			this.image = image;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			pDialog = new ProgressDialog(EnrollActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Eight string properties are added in order; the namespace here plus METHOD_NAME
				// must equal SOAP_ACTION.
				SoapObject request = new SoapObject(
						"http://microsoft.com/webservices/", METHOD_NAME);

				PropertyInfo p1 = new PropertyInfo();
				p1.setName("Emp_id");
				p1.setValue(strEmpId);
				p1.setType(String.class);
				request.addProperty(p1);

				PropertyInfo p2 = new PropertyInfo();
				p2.setName("Device_Code");
				// The serial goes through a second Utils class's replaceSpecilaChar, not the one
				// in this package.
				p2.setValue(com.evbefen.iddk.demo.Utils
						.replaceSpecilaChar(deviceCode));
				p2.setType(String.class);
				request.addProperty(p2);

				PropertyInfo p3 = new PropertyInfo();
				p3.setName("Index");
				p3.setValue(index);
				p3.setType(String.class);
				request.addProperty(p3);

				PropertyInfo p4 = new PropertyInfo();
				p4.setName("Card_Number");
				p4.setValue(strCardNo);
				p4.setType(String.class);
				request.addProperty(p4);

				PropertyInfo p5 = new PropertyInfo();
				p5.setName("Verify_Mode");
				p5.setValue("FINGER");
				p5.setType(String.class);
				request.addProperty(p5);

				PropertyInfo p6 = new PropertyInfo();
				p6.setName("Auth_Data");
				p6.setValue(auth_data);
				p6.setType(String.class);
				request.addProperty(p6);

				PropertyInfo p7 = new PropertyInfo();
				p7.setName("Trans_Date");
				p7.setValue(GetCurrentTimeStamp());
				p7.setType(String.class);
				request.addProperty(p7);

				PropertyInfo p8 = new PropertyInfo();
				p8.setName("constr");
				p8.setValue(sh_value);
				p8.setType(String.class);
				request.addProperty(p8);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// The dotNet flag makes the envelope use the encoding style expected by .NET web
				// services.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				System.out.println("REQUEST... " + METHOD_NAME);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// Any failure, including a null URL, a network error or a reply that is not a
				// SoapPrimitive, lands in the catch and leaves results null.
				response = (SoapPrimitive) envelope.getResponse();

				results = response.toString();
				System.out.println("RESULTS... " + results);

			} catch (Exception e) {
				e.printStackTrace();
				results = null;
			}
			return results;
		}

		@Override
		protected void onPostExecute(String newresults) {
			super.onPostExecute(newresults);

			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}

			try {
				// Parses the shared results field; a null or non-JSON reply throws and ends in the
				// catch's "Please Try Again." toast.
				JSONObject jsonObject = new JSONObject(results);

				String status = jsonObject.getString("STATUS");
				// Enrolled_Id is read before STATUS is checked, so a reply without it is treated
				// as a failure even when STATUS is "true".
				String enrolledId = String.valueOf(jsonObject
						.getInt("Enrolled_Id"));
				if (status.equals("true")) {
					Toast toast = Toast.makeText(EnrollActivity.this,
							"Backup Success..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Advancing strIndex lets the next capture send the following index; after
					// index "3" succeeds, the next backup sends "4".
					strIndex = index;
					db.updateiris(strEmpId, index);
					// Storing the template locally puts it in getAuthData, so the same finger is
					// refused on any later capture.
					db.addAuthData(strEmpId, auth_data, enrolledId);

					// Two log entries are written to the "Enrollment" log, one for the enrollment
					// and one for the server backup.
					Utils.writeLog(tvEmployeeName.getText() + "(empolyee id)"
							+ strEmpId
							+ " has been enrolled  with number of finger "
							+ index, "Enrollment");
					Utils.writeLog(
							tvEmployeeName.getText()
									+ "(empolyee id)"
									+ strEmpId
									+ " has been backed up on server  with number of finger "
									+ index, "Enrollment");

				} else {

					Toast.makeText(EnrollActivity.this, "Please Try Again.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(EnrollActivity.this, "Please Try Again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
