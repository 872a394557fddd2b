/*
 * Registers this handset and an attached biometric device with a SOAP web service. onCreate builds
 * the form, walks the USB device list to set up an FM220 scanner or tag another device as "IRIS",
 * then loads the branch list in the background into a spinner. mUsbReceiver keeps strDeviceTag,
 * the two device spinners and the serial fields in step with attach, detach and permission
 * broadcasts. The Register button refuses while strDeviceTag is empty, reads an Iddk serial when
 * tagged "IRIS", validates the form and runs UserRegisteration. On a true STATUS the form values
 * go to the "Profile" preferences and a login activity picked by strDev starts.
 */
package com.Dalverix.UID;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.acpl.access_computech_fm220_sdk.FM220_Scanner_Interface;
import com.acpl.access_computech_fm220_sdk.acpl_FM220_SDK;
import com.acpl.access_computech_fm220_sdk.fm220_Capture_Result;
import com.acpl.access_computech_fm220_sdk.fm220_Init_Result;
import com.belbera.contractor.R;
import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkDeviceInfo;
import com.evbefen.iddk.android.IddkResult;
import com.evbefen.iddk.demo.DemoUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The four FM220 callbacks have empty bodies, so capture and progress events from the SDK do
 * nothing here; this activity calls the SDK just to initialise a scanner, read its serial number,
 * check FM220isTelecom and shut it down on detach.
 */
public class UserRegistertionActivity extends Activity implements
		FM220_Scanner_Interface {

	Context mcontext;
	boolean mIsGalleryLoaded = false;
	/**
	 * Stays "Select" until spDevice reports a selection, which blocks validation; it is saved
	 * under DEVICE_TYPE/DEVICE and later picks which login activity starts.
	 */
	private String strDev = "Select", strBranchName;
	private EditText edContactPerson, edDeviceCode, edDeviceName,
			edMobileNumber, edSerialNumber;
	/**
	 * All four spinners are disabled in init except spBranch, so spDevice, spDeviceType and
	 * spBioMode change only through setSelection calls in this class.
	 */
	private Spinner spBioMode, spBranch, spDevice, spDeviceType;
	private ImageView ivBack;
	private Button btnRegisteration;
	SharedPreferences pref_value;
	private String strConString, client_id;
	/**
	 * Copy of the form taken on the main thread once Register passes validation; UserRegisteration
	 * reads these fields on its background thread and, on success, writes them to the Profile
	 * preferences.
	 */
	private String strTag = "", strDeviceCode = "", strDeviceName = "",
			strContactPerson = "", strMobileNo = "", strBranchId = "",
			strSerialNumber = "", strIMEINo = "", strRedDate = "";
	/**
	 * Kept index-aligned with spBranch's items: DataSend puts a placeholder {ID "-0", Name
	 * "Select"} at index 0, and the branch listener reads arrBranch.get(position) directly.
	 */
	private ArrayList<HashMap<String, String>> arrBranch = new ArrayList<HashMap<String, String>>();
	/**
	 * strBioMode starts at "Select", but init selects index 1 on spBioMode and the listener then
	 * overwrites it with that item's text.
	 */
	private String strBioMode = "Select", strDevType = "Select", strLatitude = "",
			strLongitude = "", strLastSyncTime = "";
	SharedPreferences profile_pref;
	/**
	 * URL comes from the conString preferences with a null default and is handed to both tasks;
	 * results holds the text of the latest SOAP response and is shared by both tasks.
	 */
	private String URL, results;
	/**
	 * Shared by DataSend and UserRegisteration; each onPreExecute replaces it with a new modal,
	 * non-cancelable dialog.
	 */
	ProgressDialog pDialog;
	SoapPrimitive response;
	/**
	 * Both SOAP actions are this namespace plus the method name, so an action and its method name
	 * must change together.
	 */
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = NAMESPACE
			+ "Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String REG_SOAP_ACTION = NAMESPACE
			+ "Get_BioRegistration_API_BIO_NEW";
	private final String REG_METHOD_NAME = "Get_BioRegistration_API_BIO_NEW";
	private final String METHOD_NAME = "Get_CommonList_From_EMP_COMMON_By_Tag";
	/**
	 * Filled from arrBranch in the same order, so an adapter position maps straight back to an
	 * arrBranch entry.
	 */
	private ArrayList<String> arrBranchName = new ArrayList<String>();
	private String[] arrBioMode = { "Select", "Server", "Manual" };
	private String[] arrDeviceType = { "Select", "Iris", "Finger" };
	/**
	 * Empty means no usable device; "STARTACK" is set after a successful FM220 init and "IRIS" for
	 * any other USB device. The Register button and the detach branch of the receiver both rely on
	 * these three states.
	 */
	private String strDeviceTag = "";

	/**
	 ******************************************************************************************************************************************
	 * All constants for scanner
	 **********************************************************************************************************************************************
	 ********/
	private static final String ACTION_USB_PERMISSION = "com.access.testappfm220.USB_PERMISSION";

	private static final String Telecom_Device_Key = "";
	/**
	 * Built in onCreate on every path, in the device loop or after it when the list is empty, so
	 * mUsbReceiver can call into it without a null check.
	 */
	private acpl_FM220_SDK FM220SDK;
	private UsbManager manager;
	private UsbDevice usb_Dev;
	/**
	 * Broadcast with ACTION_USB_PERMISSION; the user's answer arrives in mUsbReceiver, which does
	 * the initialisation for devices granted there.
	 */
	private PendingIntent mPermissionIntent;

	/**
	 ******************************************************************************************************************************************
	 * All scanner method Interface
	 **********************************************************************************************************************************************
	 ********/

	@Override
	public void ScanMatchFM220(fm220_Capture_Result Result) {

	}

	@Override
	public void ScanCompleteFM220(fm220_Capture_Result Result) {

	}

	@Override
	public void ScannerProgressFM220(boolean displayImage, Bitmap scanImage,
			boolean displayText, String statusMessage) {

	}

	/**
	 * Requests USB permission for a device carried by a new attach intent; the grant is handled in
	 * mUsbReceiver. It returns at once whenever the activity already holds an intent, so the rest
	 * runs only when getIntent() is null.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		if (getIntent() != null) {
			return;
		}
		super.onNewIntent(intent);
		// set intent, so that you can get data when you call
		// getIntent() anywhere
		setIntent(intent);
		try {
			// A null action throws here and is caught below, so such an intent changes nothing.
			if (intent.getAction().equals(
					UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
				if (usb_Dev == null) {
					UsbDevice usbDevice = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					// Both the FM220 product and any other device get the same permission request;
					// manager is non-null once onCreate has run.
					if (usbDevice != null) {
						int usbDeviceProductID = usbDevice.getProductId();
						int usbDeviceVendorID = usbDevice.getVendorId();
						if (usbDeviceProductID == 33317
								&& usbDeviceVendorID == 3018) {
							if (manager != null) {
								if (!manager.hasPermission(usbDevice)) {
									manager.requestPermission(usbDevice,
											mPermissionIntent);
								}
							}

						}
						else {

							if (manager != null) {
								if (!manager.hasPermission(usbDevice)) {
									manager.requestPermission(usbDevice,
											mPermissionIntent);
								}
							}
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Order matters: init must come before the USB loop, because the loop writes spinner
	 * selections and serial fields, and the receiver is registered before any permission request
	 * so the grant broadcast is not missed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_registertion);
		startService(new Intent(this, FusedLocationService.class));
		init();
		mcontext = getApplicationContext();
		// Boolean remembered across starts and passed to the SDK constructor when the attached
		// product ID is not one of the two checked below; defaults to true.
		SharedPreferences last_device_type = getSharedPreferences(
				"last_FM220_type", MODE_PRIVATE);
		boolean last_device_type_value = last_device_type.getBoolean("FM220type", true);

		/**
		 ******************************************************************************************************************************************
		 *
		 * Register reciver
		 **********************************************************************************************************************************************
		 ********/
		manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		Intent Intent_USB = new Intent(ACTION_USB_PERMISSION);
		// The NEW_TASK flag is added to the permission intent only from API level 16 on.
		if (Build.VERSION.SDK_INT >= 16) {
			Intent_USB.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		mPermissionIntent = PendingIntent.getBroadcast(getBaseContext(), 1,
				Intent_USB,0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		// The same receiver handles permission results, detach and attach, and is registered
		// before the device list is read.
		registerReceiver(mUsbReceiver, filter);

		/**
		 ******************************************************************************************************************************************
		 *
		 * Get Connected Devices from UsB
		 **********************************************************************************************************************************************
		 ********/
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		UsbDevice usbDevice = null;
		boolean mTelecom = false;
		while (deviceIterator.hasNext()) {
			usbDevice = deviceIterator.next();

			int usbDeviceProductID = usbDevice.getProductId();
			int usbDeviceVendorID = usbDevice.getVendorId();
			// Example: product 33317 with vendor 3018 builds the SDK with true and sets mTelecom
			// true; 33312 with 3018 builds it with false; any other device builds it with the
			// stored flag, so mTelecom equals the stored value and nothing is written.
			if (usbDeviceProductID == 33317 && usbDeviceVendorID == 3018) {
				FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
						UserRegistertionActivity.this, true);
				mTelecom = true;
			} else if (usbDeviceProductID == 33312
					&& usbDeviceVendorID == 3018) {
				FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
						UserRegistertionActivity.this, false);
				mTelecom = false;
			} else {
				FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
						UserRegistertionActivity.this, last_device_type_value);
				mTelecom = last_device_type_value;
			}

			// Remember the scanner type for the next start
			if (last_device_type_value != mTelecom) {
				SharedPreferences.Editor prefsEditor = last_device_type.edit();
				prefsEditor.putBoolean("FM220type", mTelecom);
				prefsEditor.apply();
			}

			// FM220 path: without permission a request is sent and the loop stops at the break
			// below, leaving init to the receiver; with permission the scanner is initialised here
			// and its serial fills both serial and device code.
			if ((usbDeviceProductID == 33317 || usbDeviceProductID == 33312)
					&& usbDeviceVendorID == 3018) {


				if (!manager.hasPermission(usbDevice)) {
					manager.requestPermission(usbDevice, mPermissionIntent);
				} else {

					Intent intent = getIntent();
					if (intent != null) {

						if (intent.getAction() != null) {

							// finishAffinity marks this task's activities as finishing but does
							// not return, so the init below still runs in this call.
							if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {

								finishAffinity();
							}

						}
					}
					fm220_Init_Result initResult = FM220SDK
							.InitScannerFM220(manager, usbDevice,
									Telecom_Device_Key);
					if (initResult.getResult()) {

						strDeviceTag = "STARTACK";
						// Index 2 is selected on both device spinners; their listeners then copy
						// those item texts into strDev and strDevType.
						spDevice.setSelection(2);
						spDeviceType.setSelection(2);
						edSerialNumber.setText(initResult.getSerialNo());
						edDeviceCode.setText(initResult.getSerialNo());
					}

				}
			}
			else {
				if (!manager.hasPermission(usbDevice)) {
					manager.requestPermission(usbDevice, mPermissionIntent);
				} else {


					Intent intent = getIntent();
					if (intent != null) {

						if (intent.getAction() != null) {

							if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {

								finishAffinity();
							}

						}
					}
					strDeviceTag = "IRIS";
					spDevice.setSelection(3);
					spDeviceType.setSelection(1);
				}
				// Keep looking for a fingerprint scanner
				continue;
			}
			// The loop ends at the first FM220 device, whether or not it already had permission.
			break;

		}

		// usbDevice stays null only when the device list is empty; the SDK is then built with the
		// stored flag.
		if (usbDevice == null) {
			FM220SDK = new acpl_FM220_SDK(getApplicationContext(),
					UserRegistertionActivity.this, last_device_type_value);
		}


		// ConnString is sent as constr in both SOAP calls, URL is the service endpoint and
		// client_id goes out as Client_Id on registration.
		pref_value = getSharedPreferences("conString", Context.MODE_PRIVATE);
		strConString = pref_value.getString("ConnString", "");
		URL = pref_value.getString("URL", null);
		client_id = pref_value.getString("client_id", "");
		pref_value = getSharedPreferences("conString", Context.MODE_PRIVATE);
		strConString = pref_value.getString("ConnString", "");

		// Without a network the branch spinner gets no adapter, and strBranchId stays as it was.
		if (Utils.isNetworkAvailable(getApplicationContext())) {
			new DataSend().execute(URL);
		} else {
			Toast.makeText(this, "Internet is not connected", Toast.LENGTH_SHORT).show();
		}

		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		spBranch.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the placeholder entry; parent.getChildAt(0) is the view showing
				// the current selection, greyed to look like a hint.
				if (position == 0) {
					((TextView) parent.getChildAt(0))
							.setTextColor(Color.GRAY);
				}
				strBranchId = arrBranch.get(position).get("ID");
				strBranchName = arrBranch.get(position).get("Name");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spDeviceType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0) {
					((TextView) parent.getChildAt(0))
							.setTextColor(Color.GRAY);
				}

				// Spinner listeners also fire when code calls setSelection, so this follows the
				// selections set by USB detection.
				strDevType = spDeviceType.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spDevice.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0) {
					((TextView) parent.getChildAt(0))
							.setTextColor(Color.GRAY);
				}

				strDev = spDevice.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spBioMode.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0) {
					((TextView) parent.getChildAt(0))
							.setTextColor(Color.GRAY);
				}

				strBioMode = spBioMode.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Register flow: device check, optional Iddk serial read, field validation, a snapshot of
		// the form, then the background registration call.
		btnRegisteration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (strDeviceTag.equalsIgnoreCase("")) {
					Toast.makeText(UserRegistertionActivity.this
							.getApplicationContext(), "No device connected",
							Toast.LENGTH_LONG).show();
				} else {

					// Read the serial number from the iris camera
					if (strDeviceTag.equalsIgnoreCase("IRIS")) {
						// mApis is a static singleton and a fresh handle is made each click;
						// openDevice needs both to be set first.
						IddkDeviceInfo deviceInfo = new IddkDeviceInfo();
						mDeviceHandle = new HIRICAMM();
						mApis = Iddk2000Apis.getInstance(UserRegistertionActivity.this);


						openDevice();

						IddkResult result = mApis.getDeviceInfo(mDeviceHandle,
								deviceInfo);
						// On a failed info read the fields keep whatever serial they held before,
						// and validation below then decides whether the request is sent.
						if (result.getValue() != 0) {
							Log.e("failled", "failed");

							mApis.closeDevice(mDeviceHandle);
						} else {
							// The same cleaned serial goes into both serial number and device
							// code, as the FM220 path does with its serial.
							edSerialNumber
									.setText(com.evbefen.iddk.demo.Utils
											.replaceSpecilaChar(deviceInfo
													.getSerialNumber()));

							edDeviceCode
									.setText(com.evbefen.iddk.demo.Utils
											.replaceSpecilaChar(deviceInfo
													.getSerialNumber()));

							mApis.closeDevice(mDeviceHandle);
						}

					}

					// Any placeholder or empty field stops the request. Example: a branch left at
					// "Select" gives strBranchId "-0", so the toast shows and nothing is sent.
					if (strBioMode.equalsIgnoreCase("Select")
							|| strBranchId.equalsIgnoreCase("-0")
							|| strDevType.equalsIgnoreCase("Select")
							|| strDev.equalsIgnoreCase("Select")
							|| edMobileNumber.getText().toString()
									.equalsIgnoreCase("")
							|| edDeviceName.getText().toString()
									.equalsIgnoreCase("")
							|| edDeviceCode.getText().toString()
									.equalsIgnoreCase("")
							|| edContactPerson.getText().toString()
									.equalsIgnoreCase("")
							|| edSerialNumber.getText().toString()
									.equalsIgnoreCase("")) {

						Toast.makeText(UserRegistertionActivity.this,
								"Please enter all field", Toast.LENGTH_SHORT)
								.show();

					} else {

						// Values are copied here, on the main thread, because the background task
						// must not read the widgets.
						strDeviceName = edDeviceName.getText().toString();
						strDeviceCode = edDeviceCode.getText().toString();
						strMobileNo = edMobileNumber.getText().toString();
						strContactPerson = edContactPerson.getText().toString();
						strSerialNumber = edSerialNumber.getText().toString();

						// commit writes synchronously, so the chosen device is stored before the
						// network call starts.
						SharedPreferences pref = getSharedPreferences(
								"DEVICE_TYPE", MODE_PRIVATE);
						Editor editor = pref.edit();
						editor.putString("DEVICE", strDev);
						editor.commit();

						if (Utils.isNetworkAvailable(UserRegistertionActivity.this)) {
							new UserRegisteration().execute(URL);
						} else {
							Toast.makeText(UserRegistertionActivity.this,
									"Internet is not avaiable",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

	}

	/**
	 ******************************************************************************************************************************************
	 *
	 * All Widget
	 **********************************************************************************************************************************************
	 ********/
	private void init() {

		// Views are bound before any listener or USB code uses them.
		edContactPerson = (EditText) findViewById(R.id.edContactPerson);
		edDeviceCode = (EditText) findViewById(R.id.edDeviceCode);
		// Prefilled value that a scanner or Iddk serial later replaces.
		edDeviceCode.setText("12345678");
		edDeviceName = (EditText) findViewById(R.id.edDeviceName);
		edMobileNumber = (EditText) findViewById(R.id.edMobileNumber);
		edSerialNumber = (EditText) findViewById(R.id.edSerialNumber);

		spBioMode = (Spinner) findViewById(R.id.spBioMode);
		spBranch = (Spinner) findViewById(R.id.spBranch);
		spDevice = (Spinner) findViewById(R.id.spDevice);
		spDeviceType = (Spinner) findViewById(R.id.spDeviceType);

		btnRegisteration = (Button) findViewById(R.id.btnRegister);
		ivBack = (ImageView) findViewById(R.id.ivBack);


		// Device spinners are locked so only USB detection sets them; bio mode is fixed at index
		// 1.
		spDevice.setClickable(false);
		spDeviceType.setClickable(false);
		spBioMode.setSelection(1);
		spBioMode.setClickable(false);
		spBioMode.setEnabled(false);
    	spDeviceType.setEnabled(false);
    	spDevice.setEnabled(false);

	}
	/**
	 ******************************************************************************************************************************************
	 *
	 * Iris Device
	 **********************************************************************************************************************************************
	 ********/
	private void openDevice() {
		// Needs mApis and mDeviceHandle set by the caller. Steps: scan, open the first serial,
		// read device info, check the kernel version; each failure shows a toast and returns,
		// leaving the device open if it was already opened.
		IddkResult result = new IddkResult();

		mIsCameraReady = false;
		mIsGalleryLoaded = false;


		final ArrayList<String> serials = new ArrayList<String>();
		result = mApis.scanDevices(serials);
		// A nonzero scan result or an empty serial list both count as "not found".
		if ((result.intValue() != 0) || (serials.size() <= 0)) {
			showDialog("", "Device not found. Scanning device ...");
			return;
		}

		result = mApis.openDevice(serials.get(0), mDeviceHandle);
		// Result codes 0 and 5 both carry on; code 6 gets the access-denied text and any other
		// code the generic open failure.
		if ((result.intValue() != 0) && (result.intValue() != 5)) {
			if (result.getValue() == 6) {
				showDialog("", "Device access denied. Scanning device ...");
			} else {
				showDialog("", "Open device failed. Scanning device ...");
			}
			return;
		}

		IddkDeviceInfo deviceInfo = new IddkDeviceInfo();
		result = mApis.getDeviceInfo(mDeviceHandle, deviceInfo);
		if (result.getValue() != 0) {
			handleError(result);
			return;
		}
		int majorVersion = deviceInfo.getKernelVersion();
		int minorVersion = deviceInfo.getKernelRevision();
		// Both parts must be low to refuse. Example: version 2 revision 20 is refused; 2 revision
		// 30 and 3 revision 10 both pass.
		if ((majorVersion <= 2) && (minorVersion <= 24)) {
			showDialog("Error", "This application is not compatible with IriShield device version <= 2.24");
			return;
		}

		// Device connected
		showDialog("", "Device connected.");
		// Clears the flag that handleError sets for connection-type errors.
		mIsJustError = false;
	}

	/**
	 ******************************************************************************************************************************************
	 *
	 * Iris Device Functions
	 **********************************************************************************************************************************************
	 ********/
	private HIRICAMM mDeviceHandle = null;
	private boolean mIsPermissionDenied = false;
	private boolean mIsJustError = false;
	/**
	 * Static, so it outlives this activity instance; it is assigned in the Register handler before
	 * openDevice uses it.
	 */
	private static Iddk2000Apis mApis;
	/**
	 * Codes 8, 9 and 10 get the unplug/restart advice and set mIsJustError; any other code is
	 * shown through DemoUtility.getErrorDesc. Both paths clear the camera-ready and
	 * permission-denied flags.
	 */
	public void handleError(IddkResult result) {
		mIsCameraReady = false;
		mIsPermissionDenied = false;
		
		if ((result.getValue() == 8)
				|| (result.getValue() == 10)
				|| (result.getValue() == 9)) {
			showDialog("Error","The program cannot run properly due to connection problem."
					+ "We suggest to do the following actions:\n"
					+ "\t1. Unplug and plugin the device.\n"
					+ "\t2. Restart the application");
			mIsJustError = true;
		} else {
			showDialog("Warning", DemoUtility.getErrorDesc(result));
		}

	}
	boolean mIsCameraReady = false;
	/**
	 * The title is ignored; only the message appears, as a short toast.
	 */
	void showDialog(String title, String message){
		Toast.makeText(UserRegistertionActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 ******************************************************************************************************************************************
	 *
	 * Spinner Dynamic Bind
	 **********************************************************************************************************************************************
	 ********/
	class DataSend extends AsyncTask<String, String, String> {

		/**
		 * A modal, non-cancelable dialog stays up until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(UserRegistertionActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... Url) {
			String data = Url[0];

			try {

				// Asks the common-list method for the "BRANCH" tag with an empty Type and the
				// stored connection string.
				SoapObject js = new SoapObject(NAMESPACE, METHOD_NAME);

				PropertyInfo paraCODE2;

				paraCODE2 = new PropertyInfo();
				paraCODE2.setName("Tag");
				paraCODE2.setValue("BRANCH");
				paraCODE2.setType(String.class);
				js.addProperty(paraCODE2);

				PropertyInfo paraCODE3;

				paraCODE3 = new PropertyInfo();
				paraCODE3.setName("Type");
				paraCODE3.setValue("");
				paraCODE3.setType(String.class);
				js.addProperty(paraCODE3);
				
				PropertyInfo paraCODE4;

				paraCODE4 = new PropertyInfo();
				paraCODE4.setName("constr");
				paraCODE4.setValue(strConString);
				paraCODE4.setType(String.class);
				js.addProperty(paraCODE4);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						110);
				// dotNet makes ksoap2 serialise the request in the form .NET services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(js);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(data);
				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION, envelope);
				// A response that is not a SoapPrimitive, or any transport failure, lands in the
				// catch, and the method then returns results unchanged, which is null if no call
				// has succeeded.
				response = (SoapPrimitive) envelope.getResponse();

				results = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		/**
		 * Expects JSON with a boolean STATUS and a DATA string that itself holds a JSON array of
		 * objects with "Id" and "name".
		 */
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();

			}
			if (result != null) {

				// If parsing fails Jobjt stays null, getBoolean below throws, and the catch shows
				// "Try again.".
				JSONObject Jobjt = null;
				try {
					Jobjt = new JSONObject(result);
				} catch (Throwable t) {

				}
				JSONArray Jarry = null;

				try {

					if (Jobjt.getBoolean("STATUS") == true) {
						Jarry = new JSONArray(Jobjt.getString("DATA"));

						// Example: DATA with two branches gives arrBranch three entries, index 0
						// being {ID "-0", Name "Select"}; an empty array leaves the spinner
						// without an adapter.
						if (Jarry.length() > 0) {

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("ID", "-0");
							map.put("Name", "Select");
							arrBranch.add(map);

							for (int i = 0; i < Jarry.length(); i++) {
								JSONObject explrObject = Jarry.getJSONObject(i);

								map = new HashMap<String, String>();
								map.put("ID", explrObject.getString("Id"));
								map.put("Name", explrObject.getString("name"));
								arrBranch.add(map);
							}

							for (int i = 0; i < arrBranch.size(); i++) {
								arrBranchName.add(arrBranch.get(i).get("Name"));
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									UserRegistertionActivity.this,
									android.R.layout.simple_spinner_dropdown_item,
									arrBranchName);
							spBranch.setAdapter(adapter);

						}
					}
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "Try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 ******************************************************************************************************************************************
	 *
	 * Registers the device with the entered details
	 **********************************************************************************************************************************************
	 ********/
	class UserRegisteration extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(UserRegistertionActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Sends seventeen string properties: the form snapshot, the client id, IMEI and dates from
		 * Utils, a fixed "BIOMETRIC" device type, location from Utils, and the connection string.
		 */
		@Override
		protected String doInBackground(String... param) {
			String data = param[0];

			try {

				SoapObject js = new SoapObject(NAMESPACE, REG_METHOD_NAME);

				PropertyInfo paraCODE2;

				paraCODE2 = new PropertyInfo();
				paraCODE2.setName("Client_Id");
				paraCODE2.setValue(client_id);
				paraCODE2.setType(String.class);
				js.addProperty(paraCODE2);

				PropertyInfo paraCODE3;

				paraCODE3 = new PropertyInfo();
				paraCODE3.setName("Device_Code");
				// Device code and serial are cleaned through replaceSpecilaChar before sending,
				// but they are saved to Profile uncleaned on success.
				paraCODE3.setValue(com.evbefen.iddk.demo.Utils
						.replaceSpecilaChar(strDeviceCode));
				paraCODE3.setType(String.class);
				js.addProperty(paraCODE3);

				PropertyInfo paraCODE4;

				paraCODE4 = new PropertyInfo();
				paraCODE4.setName("Serial_No");
				paraCODE4.setValue(com.evbefen.iddk.demo.Utils
						.replaceSpecilaChar(strSerialNumber));
				paraCODE4.setType(String.class);
				js.addProperty(paraCODE4);

				PropertyInfo paraCODE5;

				paraCODE5 = new PropertyInfo();
				paraCODE5.setName("Device_Name");
				paraCODE5.setValue(strDeviceName);
				paraCODE5.setType(String.class);
				js.addProperty(paraCODE5);

				PropertyInfo paraCODE6;

				paraCODE6 = new PropertyInfo();
				paraCODE6.setName("Contact_Person");
				paraCODE6.setValue(strContactPerson);
				paraCODE6.setType(String.class);
				js.addProperty(paraCODE6);

				PropertyInfo paraCODE7;

				paraCODE7 = new PropertyInfo();
				paraCODE7.setName("Mobile_No");
				paraCODE7.setValue(strMobileNo);
				paraCODE7.setType(String.class);
				js.addProperty(paraCODE7);

				PropertyInfo paraCODE8;

				paraCODE8 = new PropertyInfo();
				paraCODE8.setName("Branch_Id");
				paraCODE8.setValue(strBranchId);
				paraCODE8.setType(String.class);
				js.addProperty(paraCODE8);

				PropertyInfo paraCODE9;

				paraCODE9 = new PropertyInfo();
				paraCODE9.setName("IMEI_No");
				paraCODE9.setValue(Utils.GetDeviceIMEI(UserRegistertionActivity.this));
				paraCODE9.setType(String.class);
				js.addProperty(paraCODE9);

				PropertyInfo paraCODE10;

				paraCODE10 = new PropertyInfo();
				paraCODE10.setName("Regis_Date");
				paraCODE10.setValue(Utils.GetCurrentDate());
				paraCODE10.setType(String.class);
				js.addProperty(paraCODE10);

				PropertyInfo paraCODE11;

				paraCODE11 = new PropertyInfo();
				paraCODE11.setName("Bio_mode");
				paraCODE11.setValue(strBioMode);
				paraCODE11.setType(String.class);
				js.addProperty(paraCODE11);

				PropertyInfo paraCODE12;

				paraCODE12 = new PropertyInfo();
				paraCODE12.setName("Device_Type");
				paraCODE12.setValue("BIOMETRIC");
				paraCODE12.setType(String.class);
				js.addProperty(paraCODE12);

				PropertyInfo paraCODE13;

				paraCODE13 = new PropertyInfo();
				paraCODE13.setName("Dev_Type");
				paraCODE13.setValue(strDevType);
				paraCODE13.setType(String.class);
				js.addProperty(paraCODE13);

				PropertyInfo paraCODE14;

				paraCODE14 = new PropertyInfo();
				paraCODE14.setName("Latitude");
				// Utils.latitute and Utils.longitude are read as they are when this task runs and
				// converted with String.valueOf.
				paraCODE14.setValue(String.valueOf(Utils.latitute));
				paraCODE14.setType(String.class);
				js.addProperty(paraCODE14);

				PropertyInfo paraCODE15;

				paraCODE15 = new PropertyInfo();
				paraCODE15.setName("Longitude");
				paraCODE15.setValue(String.valueOf(Utils.longitude));
				paraCODE15.setType(String.class);
				js.addProperty(paraCODE15);
				
				PropertyInfo paraCODE16;

				paraCODE16 = new PropertyInfo();
				paraCODE16.setName("LastSync_Time");
				paraCODE16.setValue(Utils.GetCurrentTimeStamp());
				paraCODE16.setType(String.class);
				js.addProperty(paraCODE16);

				PropertyInfo paraCODE17;

				paraCODE17 = new PropertyInfo();
				paraCODE17.setName("constr");
				paraCODE17.setValue(strConString);
				paraCODE17.setType(String.class);
				js.addProperty(paraCODE17);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						110);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(js);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(data);
				androidHttpTransport.debug = true;

				androidHttpTransport.call(REG_SOAP_ACTION, envelope);
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();

			} catch (Exception e) {
				// Do not hand back an older response on failure
				results = null;
				e.printStackTrace();
			}
			return results;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
			// Dismissal is wrapped so that an exception while closing the dialog cannot stop the
			// response handling below.
			if (pDialog != null) {
				pDialog.dismiss();
			}
			}catch (Exception err){
				
			}
			if (result != null) {
				try {
					// A malformed response or a missing STATUS or MESSAGE key throws into the
					// empty catch, so nothing is saved and no message is shown.
					JSONObject Jobjt = new JSONObject(result);
					if (Jobjt.getBoolean("STATUS") == true) {
						
						profile_pref = getSharedPreferences("Profile",Context.MODE_PRIVATE);
						Editor prefsEditor = profile_pref.edit();
						prefsEditor.putString("Device_Code", strDeviceCode);
						prefsEditor.putString("Device_Name", strDeviceName);
						prefsEditor.putString("Contact_Person", strContactPerson);
						prefsEditor.putString("Mobile_Number", strMobileNo);
						prefsEditor.putString("Branch", strBranchName);
						prefsEditor.putString("Bio_Mode", strBioMode);
						prefsEditor.putString("Device_Type", strDevType);
						prefsEditor.putString("Serial_Number", strSerialNumber);
						prefsEditor.putString("IMEI", Utils.GetDeviceIMEI(UserRegistertionActivity.this));
						prefsEditor.commit();

						// Records "Login" as the screen under "prefs" after the profile is saved.
						getSharedPreferences("prefs", MODE_PRIVATE).edit()
								.putString("Screen", "Login").commit();
						// Two specific strDev values each start their own login class; any other
						// value starts ActivityLoginONtime from this package.
						if (strDev.equalsIgnoreCase("Mantra")) {
							Intent intent = new Intent(UserRegistertionActivity.this,com.belbera.contractor.ActivityLoginONtime.class);
							startActivity(intent);
							finish();
						} else if (strDev.equalsIgnoreCase("Iris")) {
							Intent intent = new Intent(UserRegistertionActivity.this,com.evbefen.iddk.demo.ActivityLoginONtime.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(UserRegistertionActivity.this,ActivityLoginONtime.class);
							startActivity(intent);
							finish();
						}
					} else {
						// A refused registration saves no profile and keeps the start screen as it is
						Toast.makeText(UserRegistertionActivity.this,
								Jobjt.getString("MESSAGE"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 ******************************************************************************************************************************************
	 *
	 * this Reciver Finger print SCANNER Device Plug in and Plug out
	 **********************************************************************************************************************************************
	 ********/
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

		// The three action checks are independent ifs, each handling its own broadcast.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {

				UsbDevice usbDevice = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);

				// The detach extra is used without a null check.
				int usbDeviceProductID = usbDevice.getProductId();
				int usbDeviceVendorID = usbDevice.getVendorId();
				
				// Only the two FM220 products stop capture and uninitialise the SDK, but any
				// detach clears the tag and resets both spinners to index 0, so Register then
				// reports no device.
				if (usbDeviceProductID == 33317 && usbDeviceVendorID == 3018) {
					FM220SDK.stopCaptureFM220();
					FM220SDK.unInitFM220();
					usb_Dev = null;
				} else if (usbDeviceProductID == 33312	&& usbDeviceVendorID == 3018) {
					FM220SDK.stopCaptureFM220();
					FM220SDK.unInitFM220();
					usb_Dev = null;

				}
				strDeviceTag = "";
				spDeviceType.setSelection(0);
				spDevice.setSelection(0);
			}
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice usbDevice = intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					// A denied permission or a missing device leaves tag, spinners and fields as
					// they were.
					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (usbDevice != null) {
							int usbDeviceProductID = usbDevice.getProductId();
							int usbDeviceVendorID = usbDevice.getVendorId();
							if (usbDeviceProductID == 33317 && usbDeviceVendorID == 3018) {
								fm220_Init_Result initResult = FM220SDK
										.InitScannerFM220(manager, usbDevice,
												Telecom_Device_Key);
								if (initResult.getResult()) {

									strDeviceTag = "STARTACK";
									spDevice.setSelection(2);
									spDeviceType.setSelection(2);
									// Both fields are cleared first so a stale serial does not
									// remain if the new one is empty.
									edSerialNumber.setText("");
									edDeviceCode.setText("");
									edSerialNumber.setText(initResult
											.getSerialNo());
									edDeviceCode.setText(initResult
											.getSerialNo());
								}
							}else if(usbDeviceProductID == 33312 && usbDeviceVendorID == 3018){
								fm220_Init_Result initResult = FM220SDK
										.InitScannerFM220(manager, usbDevice,
												"");
								if (initResult.getResult()) {

									strDeviceTag = "STARTACK";
									spDevice.setSelection(2);
									spDeviceType.setSelection(2);
									edSerialNumber.setText("");
									edDeviceCode.setText("");
									edSerialNumber.setText(initResult.getSerialNo());
									edDeviceCode.setText(initResult.getSerialNo());
								}
							}
							
							else {
								strDeviceTag = "IRIS";
								spDevice.setSelection(3);
								spDeviceType.setSelection(1);
							}
						}
					}
				}
			}

			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

				synchronized (this) {

					UsbDevice usbDevice = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (usbDevice != null) {

						int usbDeviceProductID = usbDevice.getProductId();
						int usbDeviceVendorID = usbDevice.getVendorId();

						if (usbDeviceProductID == 33317 && usbDeviceVendorID == 3018) {
							// The SDK was built in onCreate for one product; if the other FM220
							// product is attached, the activity finishes and must be restarted.
							// Example: SDK built with false, then 33317 is attached, so
							// FM220isTelecom is false and the toast shows.
							if (!FM220SDK.FM220isTelecom()) {
								Toast.makeText(context,"Wrong device type application restart required!",Toast.LENGTH_LONG).show();
								finish();
							}
						}
						
						if (usbDeviceProductID == 33312 && usbDeviceVendorID == 3018) {
							if (FM220SDK.FM220isTelecom()) {
								Toast.makeText(context,"Wrong device type application restart required!",Toast.LENGTH_LONG).show();
								finish();
							}
						}

						// finish does not return from onReceive, so the permission request or init
						// here still runs after a mismatch.
						if (usbDeviceProductID == 33317	&& usbDeviceVendorID == 3018) {

							if (!manager.hasPermission(usbDevice)) {
								manager.requestPermission(usbDevice,mPermissionIntent);
							} else {
								fm220_Init_Result initResult = FM220SDK.InitScannerFM220(manager, usbDevice,Telecom_Device_Key);
								if (initResult.getResult()) {
									strDeviceTag = "STARTACK";
									spDevice.setSelection(2);
									spDeviceType.setSelection(2);
									edSerialNumber.setText("");
									edDeviceCode.setText("");
									edSerialNumber.setText(initResult.getSerialNo());
									edDeviceCode.setText(initResult.getSerialNo());

								}
							}
						} else if (usbDeviceProductID == 33312 && usbDeviceVendorID == 3018) {

							if (!manager.hasPermission(usbDevice)) {
								manager.requestPermission(usbDevice,mPermissionIntent);
							} else {
								fm220_Init_Result initResult = FM220SDK.InitScannerFM220(manager, usbDevice,"");
								if (initResult.getResult()) {

									strDeviceTag = "STARTACK";
									spDevice.setSelection(2);
									spDeviceType.setSelection(2);
									edSerialNumber.setText("");
									edDeviceCode.setText("");
									edSerialNumber.setText(
													initResult.getSerialNo());
									edDeviceCode.setText(
											initResult.getSerialNo());

								}
							}
						} else {
							// Any other attached device is tagged "IRIS" at once, without asking
							// for permission here.
							strDeviceTag = "IRIS";
							spDevice.setSelection(3);
							spDeviceType.setSelection(1);
						}
					}
				}

			}
		}
	};

}
