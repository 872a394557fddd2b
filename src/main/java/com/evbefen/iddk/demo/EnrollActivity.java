/*
 * Captures iris images from a USB camera through the Iddk2000Apis device calls, checks their
 * quality, enrolls them in the device gallery under the employee ID passed in the launching
 * intent, and then backs up the resulting template to a SOAP service. onCreate and initApp build
 * the single capture tab, configure the SDK and listen for USB detach. onResume and the detach
 * handler call openDevice, and the Start button runs startCamera, which launches CaptureTask to
 * poll the device on a worker thread. When a single-eye capture finishes with quality display on,
 * CaptureTask posts a status line beginning with "A", and updateCurrentStatus takes that as the
 * cue to run doIrisRegWithQualityCheck and then enroll, with Yes/No answers handled in
 * onClick(DialogInterface, int). The fields mCurrentStatus, irisRegCurrentAction,
 * mIsBadQualityImage and the camera and gallery flags carry state between these steps, and only
 * BackupEmployee's success path shows the final enrollment confirmation.
 */
package com.evbefen.iddk.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.driver.UsbNotification;
import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkCaptureStatus;
import com.evbefen.iddk.android.IddkComparisonResult;
import com.evbefen.iddk.android.IddkConfig;
import com.evbefen.iddk.android.IddkDataBuffer;
import com.evbefen.iddk.android.IddkDeviceConfig;
import com.evbefen.iddk.android.IddkDeviceInfo;
import com.evbefen.iddk.android.IddkEyeSubType;
import com.evbefen.iddk.android.IddkFloat;
import com.evbefen.iddk.android.IddkImage;
import com.evbefen.iddk.android.IddkImageFormat;
import com.evbefen.iddk.android.IddkImageKind;
import com.evbefen.iddk.android.IddkInteger;
import com.evbefen.iddk.android.IddkIrisQuality;
import com.evbefen.iddk.android.IddkResult;
import com.evbefen.iddk.android.IddkTemplateInfo;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The activity is its own listener for three interfaces: view clicks, tab changes and the Yes/No
 * buttons of showQuestionDialog; the two onClick overloads are told apart only by their parameter
 * types.
 */
@SuppressLint("HandlerLeak")
public class EnrollActivity extends TabActivity implements
		View.OnClickListener, TabHost.OnTabChangeListener,
		DialogInterface.OnClickListener {

	/**
	 * URL and conStr are read from the private "conString" preferences in onCreate and are sent
	 * with every backup call; either is null when that preference is missing.
	 */
	private String URL, conStr, device_code;

    /**
     * Filled once in initGUI from the employee extras; mtvBranchName is given the employee name,
     * not a branch.
     */
    private TextView mtvBranchName,mtvDOJ,mtvDepartment,mtvDesignation,mtvEmpCode;
	Button test;
	// member variables
	private HIRICAMM mDeviceHandle = null;

	/**
	 * Capture status shared by the UI thread and CaptureTask's worker; the code uses 0 as reset, 2
	 * once an eye is seen, 3 when capture finished and 5 when aborted, and value 3 is required
	 * before registration tabs or the "A"-prefixed status trigger proceed.
	 */
	private IddkCaptureStatus mCurrentStatus = null;

	/**
	 * Handed to CaptureTask as its second argument; the task replaces this reference with the last
	 * device result of its loop.
	 */
	private IddkResult mCaptureResult = null;

	/**
	 * Sound players created in initGUI; the detach receiver and CaptureTask call start on them, so
	 * initGUI must run before any device event arrives.
	 */
	private MediaData mMediaData = null;

	/**
	 * Capture settings written by setNativeConfig just before each CaptureTask starts and read by
	 * that task on its worker thread.
	 */
	private IddkCaptureInfo mCaptureInfo = null;

	/**
	 * Holds quality and distance thresholds; the two-element arrays are used with index 0 as the
	 * lower acceptance bar and index 1 as the upper bar, plus the dedup distance and the flag that
	 * shows quality scores.
	 */
	private DemoConfig mManiaConfig = null;

	private UsbNotification mUsbNotification = null;

	/**
	 * Lists the device names from the last scan; the Start button compares its selection with
	 * mCurrentDeviceName to decide whether to reopen.
	 */
	private Spinner mListOfDevices = null;

	private TabHost mTabHost = null;

	private Dialog mAboutDialog = null;

	private TextView mStatusTextView = null;

	/**
	 * Receives bitmap index 0 from CaptureTask: the right eye on a two-eye device, or the only eye
	 * otherwise.
	 */
	private ImageView mCaptureView = null;

	
	/**
	 * Receives bitmap index 1 (left eye) on a two-eye device; on a one-eye device CaptureTask
	 * shrinks it to 1×1 and hides it.
	 */
	private ImageView mCaptureViewLeft = null;

	/**
	 * Overwritten by every convertBitmap call, so it always points to the newest converted frame.
	 */
	private Bitmap mCurrentBitmap = null;

	/**
	 * True from CaptureTask launch until stopCamera's stopCapture succeeds; startCamera checks it
	 * so a second task is not started while one runs.
	 */
	private boolean mIspreviewing = false;

	/**
	 * Set by doIrisRegWithQualityCheck before it shows a rejection or confirmation, and read by
	 * onClick(DialogInterface, int) to pick the next registration action.
	 */
	private boolean mIsBadQualityImage = false;

	/**
	 * Guards one-time listener registration for the registration tab buttons in onTabChanged; the
	 * matching-tab flag below does the same for verify and identify.
	 */
	private boolean mIsRegFirstTime = true;

	private boolean mIsMatchFirstTime = true;

	// for quality check
	private int irisRegCurrentAction = 0;
	/**
	 * irisRegCurrentAction holds one of these four values, or 0 for none; button handlers and
	 * updateCurrentStatus set it, and doIrisRegWithQualityCheck and the dialog onClick consume it.
	 */
	private final static int IRIS_VERIFY = 1;
	private final static int IRIS_ENROLL = 2;
	private final static int IRIS_ENROLL_MORE = 3;
	private final static int IRIS_IDENTIFY = 4;
	/**
	 * Reset to 0 by setNativeConfig and assigned only in the one-eye branch of
	 * doIrisRegWithQualityCheck; verify reads them to settle the grey zone, so on a two-eye device
	 * they stay 0.
	 */
	private int mTotalScore = 0;
	private int mUsableArea = 0;

	/**
	 * Name of the device opened last; set only after a successful open and compared with the
	 * spinner selection on Start.
	 */
	private String mCurrentDeviceName = "";

	/**
	 * Output folder from settings, always stored with a trailing slash by setNativeConfig.
	 */
	private String mCurrentOutputDir = "";

	/**
	 * The device gallery is loaded at most once per device session; openDevice and setInitState
	 * clear this so the next session reloads it.
	 */
	private boolean mIsGalleryLoaded = false;

	/**
	 * True after initCamera succeeds; deinitCamera, handleError and setInitState clear it, and
	 * onResume reopens the device while it is false.
	 */
	private boolean mIsCameraReady = false;

	private boolean mIsPermissionDenied = false;

	/**
	 * Set by handleError on connection-type failures; returning to the capture tab then resets the
	 * state and shows the failure status.
	 */
	private boolean mIsJustError = false;

	/**
	 * Deduplication preference copied to the device configuration in enroll when it differs from
	 * the device's current setting.
	 */
	private boolean mIsCheckDedup = true;
	/**
	 * Static API singleton obtained in initApp; every device call in this class and in CaptureTask
	 * goes through it.
	 */
	private static Iddk2000Apis mApis = null;

	// Menu id and dialog id
	private static final int ABOUT_DIALOG_ID = 0;

	// Dialog messages
	private static final String STR_WARNING_QUALITY_ENROLLMENT = "The captured image is enrollable but is not in sufficient quality to warrant the best accuracy."
			+ "The subject is recommended to have his/her iris image recaptured with the eye opened widely and moved slowly towards the camera.\n"
			+ "Do you want to proceed anyway?";
	/**
	 * The %s is filled with the operation name to build the three rejection messages below.
	 */
	private static final String _FORMAT_REJECT_MSG = "The captured image's quality is not sufficient for %s.\n"
			+ "Please capture another image with subject's eye opened widely and moved slowly towards the camera.";
	private static final String STR_REJECT_ENROLLMENT = String.format(
			_FORMAT_REJECT_MSG, "enrollment");
	private static final String STR_REJECT_IDENTIFICATION = String.format(
			_FORMAT_REJECT_MSG, "identification");
	private static final String STR_REJECT_VERIFICATION = String.format(
			_FORMAT_REJECT_MSG, "verification");

	// for output folder
	private static final String OUT_DIR = "/techmsartiris/output/";
	// TimeStamp
	private static int mCaptureCount = 0;

	/**
	 * Sets up the custom action bar, reads backup connection settings, restores the employee
	 * fields and only then calls initApp.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// Replaces the standard title with the custom layout whose text and icons are looked up
		// from the returned custom view.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		View view = getActionBar().getCustomView();

		TextView tv = (TextView) view.findViewById(R.id.mytext);
		
		ImageView  iv=(ImageView)view.findViewById(R.id.ivSetting);
		// The settings icon of the shared action bar layout is hidden on this screen.
		iv.setVisibility(View.GONE);
		      
		ImageView  ivBack=(ImageView)view.findViewById(R.id.ivBack);
		// The back arrow returns to the employee list with "screen" set to "enroll" and finishes
		// this activity, the same path onBackPressed takes.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),IrisEmployeeList.class);
				i.putExtra("screen", "enroll");
				startActivity(i);
				EnrollActivity.this.finish();
				
				
			}
		});
		tv.setText("Enroll Employee");

		SharedPreferences pref = getSharedPreferences("conString", Context.MODE_PRIVATE);
		conStr = pref.getString("ConnString", null);
		URL = pref.getString("URL", null);

		// A fresh launch reads the employee from the intent extras; a recreated activity reads
		// what onSaveInstanceState stored.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				// With no extras only empid is assigned; the other employee fields keep their
				// default null.
				empid = null;
				

			} else {
				empid= extras.getString("emp_id");
				empcode = extras.getString("emp_code");
				empdoj = extras.getString("emp_doj");
				empname= extras.getString("emp_name");
				empdepartment= extras.getString("emp_department");
				empdesignation= extras.getString("emp_designation");
				 empcardno= extras.getString("emp_cardno");
				
			}
		} else {
			// Values were stored with putString; String is Serializable, so getSerializable
			// returns them and the cast holds.
			empid = (String) savedInstanceState.getSerializable("emp_id");
			empcode = (String) savedInstanceState.getSerializable("emp_code");
			empdoj = (String) savedInstanceState.getSerializable("emp_doj");
			empname= (String) savedInstanceState.getSerializable("emp_name");
			empdepartment= (String) savedInstanceState.getSerializable("emp_department");
			empdesignation= (String) savedInstanceState.getSerializable("emp_designation");
			 empcardno= (String) savedInstanceState.getSerializable("emp_cardno");
			
		}

		// Must come after the employee fields are set, because initGUI copies them into the text
		// views.
		initApp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the employee across recreation so onCreate can restore it from the bundle.
		outState.putString("emp_id", empid);
		outState.putString("emp_code", empcode);
		outState.putString("emp_doj", empdoj);
		outState.putString("emp_name", empname);
		outState.putString("emp_department", empdepartment);
		outState.putString("emp_designation", empdesignation);
		outState.putString("emp_cardno", empcardno);
	}
		
		/**
		 * initGUI runs first so views, MediaData and the screen width exist before any device
		 * callback can touch them; then the shared API objects are created and the SDK is
		 * configured.
		 */
		private void initApp() {
		// Display view
		initGUI();

		// Init APIs and members variables
		mApis = Iddk2000Apis.getInstance(this);
		mDeviceHandle = new HIRICAMM();
		mCurrentStatus = new IddkCaptureStatus();
		mCaptureResult = new IddkResult();
		mManiaConfig = new DemoConfig();
		mCaptureInfo = new IddkCaptureInfo();
		IddkResult iRet = new IddkResult();

		// [1] Configure vendor-specific SDK
		IddkConfig sdkConfig = new IddkConfig();
		// Communication standard 1 with logging off; a non-zero result only shows a warning and
		// the app keeps going.
		sdkConfig.setCommStd(1);
		sdkConfig.setEnableLog(false);// enable or disable logging feature --
										// true: enable, false: disable
		iRet = Iddk2000Apis.setSdkConfig(sdkConfig);

		if (iRet.getValue() != 0) {
			showDialog("Warning",
					"Cannot configure the EvbeFen SDK. The application may not run properly.");
		}

		// [2] Init Usb Notification
		mUsbNotification = UsbNotification.getInstance(this);

		// [3] Register device disconnection receiver
		IntentFilter filter = new IntentFilter();
		filter
				.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		// Registered here and unregistered in onDestroy; only the USB detach action is delivered.
		registerReceiver(mUsbReceiver, filter);
	}

    /**
     * On USB detach, replaces any notification with a disconnect message, plays a sound and runs
     * the handler's reset-and-reopen path.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                mUsbNotification.cancelNofitications();
                mUsbNotification.createNotification("IriShield is disconnected.");
                mMediaData.deviceDisconnected.start();
                Message msg = Message.obtain(mHandler, 0, null);
                // dispatchMessage calls handleMessage directly on this thread instead of queuing,
                // so the reset and reopen finish before onReceive returns.
                mHandler.dispatchMessage(msg);
            }
        }
    };

    /**
     * Reset state, then try once to open a device; called from the detach receiver.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // setInitState sleeps one second on the calling thread before openDevice rescans.
            setInitState();
            openDevice();
        }
    };

	/**
	 * Builds a tab indicator view from the tab layout, showing the given text and image resource.
	 */
	private static View createTabView(final Context context,
			final String text, int id) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_background_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		ImageView iv = (ImageView) view.findViewById(R.id.tabImageView);
		iv.setImageResource(id);
		tv.setText(text);
		return view;
	}

	/**
	 * The content factory hands back the view the caller already inflated, so the tab shows that
	 * exact view with its buttons.
	 */
	private void setupTab(final View view, final String tag, int id, String text) {
		View tabview = createTabView(mTabHost.getContext(), text, id);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						return view;
					}
				});
		mTabHost.addTab(setContent);
	}

	/**
	 * Adds the single capture tab, wires its buttons and views, fills the employee fields and
	 * records the screen width.
	 */
	private void initGUI() {
		// Init Tabhost
		mTabHost = this.getTabHost();
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.ic_tab_divider);

		// Add capture tab
		LayoutInflater layoutInflater = LayoutInflater
				.from(this);
		View captureTabView = layoutInflater.inflate(
				R.layout.iris_enroll_activity, null);
		setupTab(captureTabView, "capture",
				R.drawable.ic_tab_capture_grey, "Capture");

		// Selecting the tab before the lookups below puts the capture layout in place so
		// findViewById can find its views.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);

		// for capture tab
		findViewById(R.id.menu_button_id).setOnClickListener(this);
		// Start stays disabled until openDevice succeeds, and Stop until a capture is running.
		View b = findViewById(R.id.start_button_id);
		b.setOnClickListener(this);
		b.setEnabled(false);
		b = findViewById(R.id.stop_button_id);
		b.setOnClickListener(this);
		b.setEnabled(false);
		
		mtvBranchName =(TextView)findViewById(R.id.tvBranchName);
		mtvDepartment=(TextView)findViewById(R.id.tvDepartment);
		mtvDesignation=(TextView)findViewById(R.id.tvDesignation);
		mtvDOJ=(TextView)findViewById(R.id.tvDOJ);
		mtvEmpCode =(TextView)findViewById(R.id.tvEmpCode);
		
		test=(Button)findViewById(R.id.test);
		
		// Shows whatever onCreate loaded into the employee fields.
		mtvEmpCode.setText(empcode);
		mtvDOJ.setText(empdoj);
		mtvDesignation.setText(empdesignation);
		mtvDepartment.setText(empdepartment);
		mtvBranchName.setText(empname);
		
		mStatusTextView = (TextView) findViewById(R.id.time_textView);
		mCaptureView = (ImageView) findViewById(R.id.captureview_id);
		mCaptureViewLeft = (ImageView) findViewById(R.id.captureview_left_id);
		// Sound players are tied to the application context rather than to this activity.
		mMediaData = new MediaData(getApplicationContext());
		mListOfDevices = (Spinner) findViewById(R.id.list_of_devices_id);
		// Get width of screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Used later by CaptureTask to size the preview views.
		mScreenWidth = metrics.widthPixels;
		
		
		test.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				
			}
		});
	}

	// for iris registration tab
	String empid, empcode, empdoj, empcardno,empname,empdepartment,empdesignation;

	/**
	 * Clears previews and capture flags, scans for devices, opens the first one found and checks
	 * its version; i becomes 1 on any scan or open failure so the final block skips enabling
	 * Start.
	 */
	private void openDevice() {
		int i = 0;

		IddkResult iRet = new IddkResult();

		mCaptureView.setImageBitmap(null);
		mCaptureViewLeft.setImageBitmap(null);
		mTabHost.setCurrentTab(0);
		mIsCameraReady = false;
		mIsGalleryLoaded = false;
		mCurrentStatus.setValue(0);
		mIspreviewing = false;
		// disable button
		findViewById(R.id.start_button_id).setEnabled(false);
		findViewById(R.id.stop_button_id).setEnabled(false);
		ArrayList<String> list = new ArrayList<String>();
		// A scan error or an empty list clears the spinner and leaves Start disabled.
		if (mApis.scanDevices(list).intValue() != 0 || list.size() <= 0) {
			updateListOfDevices(null);
			updateCurrentStatus("Device not found. Scanning device ...");
			i = 1;
		} else {
			updateListOfDevices(list);
			// Always opens the first name returned by the scan, whatever the spinner will later
			// show.
			iRet = mApis.openDevice(list.get(0), mDeviceHandle);
			// Results 0 and 5 both count as a successful open; 6 gets the access-denied message
			// and any other code the generic failure.
			if (iRet.intValue() != 0
					&& iRet.intValue() != 5) {
				if (iRet.getValue() == 6) {
					updateCurrentStatus("Device access denied. Scanning device ...");
				} else {
					updateCurrentStatus("Open device failed. Scanning device ...");
				}
				i = 1;
			} else {

				IddkDeviceInfo deviceInfo = new IddkDeviceInfo();
				iRet = mApis.getDeviceInfo(mDeviceHandle, deviceInfo);
				// A failed info read goes to handleError and returns, leaving Start disabled.
				if (iRet.getValue() != 0) {
					handleError(iRet);
					return;
				}
				// Rejects version 2.24 and below: 2.24 fails, 2.25 passes, and any major version 3
				// or higher passes whatever its revision.
				if (deviceInfo.getKernelVersion() < 2 || (deviceInfo.getKernelVersion() == 2
						&& deviceInfo.getKernelRevision() <= 24)) {
					showDialog("Error",
							"This application is not compatible with IriShield device version <= 2.24");
					return;
				}
			}
		}

		// Reached with i still 0 only when the open and the version check succeed.
		if (i == 0) {
			updateCurrentStatus("Device connected.");
			findViewById(R.id.start_button_id).setEnabled(true);
			mIsJustError = false;
			mCurrentDeviceName = list.get(0);
		}
	}

	/**
	 * Posts to the status view, so the text change runs on the UI thread and can be requested from
	 * CaptureTask's worker.
	 */
	private void updateCurrentStatus(final String newStatus) {
		mStatusTextView.post(new Runnable() {
			public void run() {
				// Among the messages this class posts, only CaptureTask's one-eye quality line
				// starts with "A"; it triggers the enrollment flow right after a capture.
				if (newStatus.startsWith("A")) {

					// After a finished capture the gallery is loaded once; without one a warning
					// is shown, and enrollment is still attempted below.
					if (mCurrentStatus.getValue() == 3) {
						if (!mIsGalleryLoaded) {
							ArrayList<String> uidList = new ArrayList<String>(); // for
																					// all
							IddkInteger uidCnt = new IddkInteger();
							IddkInteger totalUidCnt = new IddkInteger();
							IddkResult iRet = mApis.loadGallery(mDeviceHandle,
									uidList, null, uidCnt, totalUidCnt);

							if (iRet.intValue() != 0) {
								handleError(iRet);
								mTabHost.setCurrentTab(0);
								return;
							}

							mIsGalleryLoaded = true;
						}
					} else {
						showDialog("Warning", "Please finish a capture !");
						mTabHost.setCurrentTab(0);
					}

					// Enrollment uses the enroll score and usable-area thresholds; the result
					// decides whether enroll runs now or after a dialog.
					irisRegCurrentAction = IRIS_ENROLL;

					doIrisRegWithQualityCheck(
							mManiaConfig.th_enroll_totalscore,
							mManiaConfig.th_enroll_usablearea);
				}
				
				
				
				// The status text is set after the enrollment attempt, so the quality line still
				// shows with its leading "A".
				mStatusTextView.setText(newStatus);
						
			}
		});
	}

	/**
	 * Screen width in pixels, set in initGUI and used for the preview sizes.
	 */
	private int mScreenWidth = 0;

	/**
	 * Copies the settings preferences into mCaptureInfo before a capture; returns -1 only when the
	 * count setting is not a number, which makes startCamera abort, otherwise 0.
	 */
	private int setNativeConfig() {

		// initial variables
		mTotalScore = 0;
		mUsableArea = 0;
		irisRegCurrentAction = 0;

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		//****  Set Capture Operation Mode****
		
		String opmode = sharedPref.getString("operation_mode_pref","Auto Capture");
		// Only "0" and "1" are mapped; the default "Auto Capture" matches neither, so the mode
		// keeps whatever mCaptureInfo already held.
		if(opmode.equals("0")){
			mCaptureInfo.setCaptureOperationMode(1);
		}else if(opmode.equals("1")){
			mCaptureInfo.setCaptureOperationMode(2);
		}
		
		
		// **** Count configuration ****
		int count = 3;
		// Defaults to 3 when unset; a value such as "abc" throws, shows the error dialog and ends
		// setup with -1.
		String sCount = sharedPref.getString("count_interval_pref", "3");
		try {
			count = Integer.parseInt(sCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showDialog("Error !",
					"Please correct count number in settings menu !");
			return -1;
		}
		mCaptureInfo.setCount(count);

		// **** Capture Mode configuration ****
		
		String captureMode = sharedPref.getString("capture_mode_pref", "0");
		if (captureMode.equals("0")) {
			mCaptureInfo.setCaptureMode(1);
		} else if (captureMode.equals("1")) {
			mCaptureInfo
					.setCaptureMode(2);
		}

		// **** Quality Mode configuration ****
		
		String qualityMode = sharedPref.getString("quality_mode_pref", "0");
		// A value ending in "2" maps to mode 3, so any string with that last character selects it.
		if (qualityMode.equals("0")) {
			mCaptureInfo.setQualitymode(1);
		} else if (qualityMode.equals("1")) {
			mCaptureInfo.setQualitymode(2);
		} else if (qualityMode.endsWith("2")) {
			mCaptureInfo.setQualitymode(3);
		}

		// **** Set Best Image Name and increase timestamp for next image ****
		
		String prefixName = sharedPref.getString("prefix_name_pref", "Unknown");
		// The running counter makes each capture's prefix unique: "Unknown_0", then "Unknown_1";
		// it is static, so it keeps counting across activity instances in the same process.
		mCaptureInfo.setPrefixName(prefixName+"_"+mCaptureCount);
		mCaptureCount++;

		// **** Set saving best image function ****
		
		boolean isSaveBest = sharedPref.getBoolean("best_images_pref", true);
		mCaptureInfo.setSaveBest(isSaveBest);

		// **** Set output dir ****
		
		String outputDir = sharedPref.getString("output_dir_pref",
				Environment.getExternalStorageDirectory().getPath()
						+ OUT_DIR);
		// "/sdcard/out" becomes "/sdcard/out/"; the check is made on a trimmed copy but the
		// untrimmed string is kept.
		mCurrentOutputDir = outputDir.trim().endsWith("/") ? outputDir : outputDir
				+ "/";

		// **** Stream switch ****
		
		boolean isEnableStream = true;
		// Streaming is assumed on if the device configuration cannot be read; when off, the views
		// are cleared and CaptureTask polls status instead of fetching frames.
		IddkDeviceConfig deviceConfig = new IddkDeviceConfig();
		IddkResult rst = mApis.getDeviceConfig(mDeviceHandle, deviceConfig);
		if (rst.getValue() == 0) {
			isEnableStream = deviceConfig.isEnableStream();
		}
		if (!isEnableStream) {
			showDialog("Warning",
					"Streamming function is disabled in the device !");
		}
		mCaptureInfo.setShowStream(isEnableStream);
		if (!isEnableStream) {
			mCaptureView.setImageBitmap(null);
			mCaptureViewLeft.setImageBitmap(null);
		}

		// **** Check Deduplication ****
		
		mIsCheckDedup = sharedPref.getBoolean("check_dedup_pref", true);

		return 0;
	}

	/**
	 * Handles Yes/No from showQuestionDialog. A Yes during first-time enrollment of a good image
	 * moves to IRIS_ENROLL_MORE so enroll captures straight away; a Yes after a quality warning
	 * runs enroll as IRIS_ENROLL, which may itself ask whether to enroll more.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (irisRegCurrentAction == IRIS_VERIFY) {
				verify();
			} else if (irisRegCurrentAction == IRIS_ENROLL
					|| irisRegCurrentAction == IRIS_ENROLL_MORE) {
				// Save best images
				if (irisRegCurrentAction == IRIS_ENROLL && !mIsBadQualityImage)
					irisRegCurrentAction = IRIS_ENROLL_MORE;
				// With IRIS_ENROLL_MORE, enroll skips the existing-enrollee check and calls
				// enrollCapture at once.
				enroll();
			}
		}

		// Runs for both buttons: after a quality warning the action becomes IRIS_ENROLL_MORE so a
		// follow-up "enroll more?" Yes goes straight to capture; otherwise the action is cleared.
		if (irisRegCurrentAction == IRIS_ENROLL && mIsBadQualityImage)
			irisRegCurrentAction = IRIS_ENROLL_MORE;
		else
			irisRegCurrentAction = 0;
	}

	/**
	 * Overloads Activity.showDialog(int); this version builds and shows a plain one-button alert
	 * each time.
	 */
	void showDialog(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.ic_menu_notifications);
		// The button only dismisses the alert; no state changes.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.show();

	}

	/**
	 * Both buttons call this activity's onClick(DialogInterface, int), so irisRegCurrentAction
	 * must be set before this is shown.
	 */
	void showQuestionDialog(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.drawable.ic_menu_notifications)
				.setPositiveButton("Yes", EnrollActivity.this)
				.setNegativeButton("No", EnrollActivity.this);
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		// Stops capture and camera before closing the device, then drops notifications and the
		// detach receiver.
		stopCamera(false);
		mApis.closeDevice(mDeviceHandle);
		mUsbNotification.cancelNofitications();
		if (mUsbReceiver != null) {
			unregisterReceiver(mUsbReceiver);
		}
		super
		.onDestroy();
	}

	@Override
	protected void onResume() {
		// Each return to the foreground reopens the device while the camera is not marked ready.
		super
		.onResume();

		if (mIsCameraReady == false && mIsPermissionDenied == false) {
			openDevice();

		}
	}

	@Override
	protected void onPause() {
		// Stopping here deinitializes the camera, which makes onResume reopen the device later.
		stopCamera(false);
		super
		.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key stops any running capture before the menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			stopCamera(false);
		}

		return super
		.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the quality of the last capture, compares it with the given two-level thresholds and
	 * either rejects, asks for confirmation or goes on to verify, enroll or identify according to
	 * irisRegCurrentAction. Index 0 of each threshold array is the acceptance bar and index 1 the
	 * "best quality" bar.
	 */
	private void doIrisRegWithQualityCheck(int[] scoreThreshold, int[] areaThreshold) {
		// Integer class
		IddkInteger pbCount = new IddkInteger();
		int mode = 0;
		boolean IsEnrollableNotBest = false;

		// get configuration
		mApis.Iddk_IsBinocular(mDeviceHandle, pbCount);

		// A count of 1 from the binocular query selects the two-eye branch (mode 1).
		if (pbCount.getValue() == 1) {
			mode = 1;
		} else {
			mode = 0;
		}

		IddkResult iRet = new IddkResult();
		ArrayList<IddkIrisQuality> iqList_get = new ArrayList<IddkIrisQuality>();
		IddkInteger iqCount_get = new IddkInteger();
		// Quality for the result images of the capture CaptureTask just finished.
		iRet = mApis.getResultQuality(mDeviceHandle, iqList_get, iqCount_get);

		// Besides 0, codes 12296 and 12295 are accepted; they are the codes CaptureTask treats as
		// only one eye of a two-eye capture. An empty list is also an error.
		if ((iRet.intValue() != 0
				&& iRet.intValue() != 12296 && iRet
				.intValue() != 12295)
				|| iqList_get.size() <= 0) {
			handleError(iRet);
			return;
		}
		mIsJustError = false;
		if (mode != 0) {
			// Deal with quality 2 eyes

			if (IRIS_ENROLL == irisRegCurrentAction) {
				// True when either eye clears the acceptance bar but misses the best bar on score
				// or area, which makes enrollment ask for confirmation.
				IsEnrollableNotBest = ((iqList_get.get(0).getTotalScore() > scoreThreshold[0]
																					 && iqList_get
																					 .get(0).getUsableArea() > areaThreshold[0]) && (iqList_get
																							 .get(0).getTotalScore() <= scoreThreshold[1] || iqList_get
																							 .get(0).getUsableArea() <= areaThreshold[1]))
																							 || ((iqList_get.get(1).getTotalScore() > scoreThreshold[0]
																									 && iqList_get
																									 .get(1).getUsableArea() > areaThreshold[0]) && (iqList_get
																											 .get(1).getTotalScore() <= scoreThreshold[1] || iqList_get
																											 .get(1).getUsableArea() <= areaThreshold[1])) ? true
																													 : false;
			}

			int eyeQualifiedForEnrollCount;
			// Counts eyes over the acceptance bar on both score and area; 0 rejects, 1 asks for
			// confirmation when enrolling, 2 passes.
			eyeQualifiedForEnrollCount = iqList_get.get(0).getTotalScore() > scoreThreshold[0]
			                                                                       && iqList_get.get(0).getUsableArea() > areaThreshold[0] ? 1
			                                                                    		   : 0;
			eyeQualifiedForEnrollCount += iqList_get.get(1).getTotalScore() > scoreThreshold[0]
			                                                                            && iqList_get.get(1).getUsableArea() > areaThreshold[0] ? 1
			                                                                            		: 0;

			// Neither eye passed; the rejection message matches the current action and nothing
			// further runs.
			if (eyeQualifiedForEnrollCount == 0) {
				// No frame was qualified
				// Bad Quality Image

				mIsBadQualityImage = true;

				if (irisRegCurrentAction == IRIS_VERIFY)
					showDialog("Information", STR_REJECT_VERIFICATION);
				else if (irisRegCurrentAction == IRIS_ENROLL)
					showDialog("Information", STR_REJECT_ENROLLMENT);
				else if (irisRegCurrentAction == IRIS_IDENTIFY)
					showDialog("Information", STR_REJECT_IDENTIFICATION);
				return;
			}

			if (12295 != iRet.intValue()) {
				if (iqList_get.get(0).getTotalScore() > scoreThreshold[0]
				                                                  && iqList_get.get(0).getUsableArea() > areaThreshold[0]) {
				}
			}

			if (12296 != iRet.intValue()) {
				if (iqList_get.get(1).getTotalScore() > scoreThreshold[0]
				                                                  && iqList_get.get(1).getUsableArea() > areaThreshold[0]) {
				}
			}

			// When enrolling, a single qualified eye or a below-best eye leads to a Yes/No dialog;
			// the Yes then continues in onClick(DialogInterface, int).
			if (IRIS_ENROLL == irisRegCurrentAction) {
				String warningMessage;
				warningMessage = "";

				if (eyeQualifiedForEnrollCount == 1)
					warningMessage = "Both eyes are captured but only one is qualified for the enrollment. \n";

				if (IsEnrollableNotBest)
					warningMessage += STR_WARNING_QUALITY_ENROLLMENT;

				if (eyeQualifiedForEnrollCount == 1
						|| IsEnrollableNotBest) {
					mIsBadQualityImage = true;
					// STR_WARNING_QUALITY_ENROLLMENT already ends with the question, so it is
					// added here only when that text was not appended.
					if (eyeQualifiedForEnrollCount == 1 && !IsEnrollableNotBest)
						warningMessage += "Do you want to proceed anyway?\n";
					showQuestionDialog("Confirmation", warningMessage);
					return;
				}
			}

			// Both eyes passed without warnings, so enrollment can proceed without a dialog.
			mIsBadQualityImage = false;
		} else {
			// Deal with quality 1 eye

			mTotalScore = iqList_get.get(0).getTotalScore();
			mUsableArea = iqList_get.get(0).getUsableArea();

			// With score thresholds {30, 70} and area thresholds {30, 70}, score 80 and area 90
			// pass outright, score 50 and area 80 reach the middle case, and score 20 is rejected.
			if (mTotalScore > scoreThreshold[1] && mUsableArea > areaThreshold[1]) {
				mIsBadQualityImage = false;
			} else if (mTotalScore > scoreThreshold[0] && mUsableArea > areaThreshold[0]) {
				// Only enrollment asks for confirmation in the middle band; verify and identify
				// fall through and proceed.
				if (IRIS_ENROLL == irisRegCurrentAction) {
					mIsBadQualityImage = true;
					showQuestionDialog("Confirmation",
							STR_WARNING_QUALITY_ENROLLMENT);
					return;
				}
			} else {
				mIsBadQualityImage = true;

				if (irisRegCurrentAction == IRIS_VERIFY)
					showDialog("Information", STR_REJECT_VERIFICATION);
				else if (irisRegCurrentAction == IRIS_ENROLL)
					showDialog("Information", STR_REJECT_ENROLLMENT);
				else if (irisRegCurrentAction == IRIS_IDENTIFY)
					showDialog("Information", STR_REJECT_IDENTIFICATION);
				return;
			}
		}

		// Reached only when the quality is accepted without a dialog.
		if (irisRegCurrentAction == IRIS_VERIFY) {
			verify();
		} else if (irisRegCurrentAction == IRIS_ENROLL) {
			enroll();
		} else if (irisRegCurrentAction == IRIS_IDENTIFY) {

			StringBuffer pEnrollId = new StringBuffer();
			eIdentifyResult iIdentifyRet = identify(pEnrollId);
			// SAME and DUPLICATED both greet the matched ID; DIFFERENT reports no match; LOOKLIKE
			// suggests retaking.
			if (eIdentifyResult.IRI_IDENTIFY_SAME == iIdentifyRet
					|| eIdentifyResult.IRI_IDENTIFY_DUPLICATED == iIdentifyRet)
				showDialog("Identification", "Welcome '" + pEnrollId.toString()
						+ "'!\nYour identity has been identified successfully.");
			else if (eIdentifyResult.IRI_IDENTIFY_DIFFERENT == iIdentifyRet)
				showDialog("Identification", getString(R.string.no_match_found));
			else
				showDialog("Identification",
						getString(R.string.greyzone_suggest_retake_iris));
		}
	}
		
	/**
	 * Compares the captured iris with the template enrolled under the typed ID and sorts the
	 * distance into match, no match or grey zone.
	 */
	private void verify() {

		IddkResult iRet = new IddkResult();

		// Get verify Id
		EditText editEnrollId = (EditText) findViewById(R.id.verify_textedit_id); 

		if (editEnrollId.getText().toString().trim().equals("")) {
			showDialog("Error", "Please enter the enrollee ID");
			return;
		}

		// Distance starts at 4 and only drops if the device returns less, so 4 is the largest
		// distance ever judged.
		float distance = 4;

		IddkFloat fDistance = new IddkFloat();
		iRet = mApis.compare11(mDeviceHandle, editEnrollId.getText()
				.toString().trim(), fDistance);

		if (iRet.intValue() == 0) {
			// match matching distance
			distance = distance > fDistance.getValue() ? fDistance.getValue()
					: distance;
			mIsJustError = false;
			// With matching thresholds {1.0, 1.3}: 0.9 verifies, 1.5 does not match, and 1.1 falls
			// in the grey zone decided below.
			if (distance <= mManiaConfig.th_matching_distance[0]) {
				showDialog("Verification", "Welcome '"
						+ editEnrollId.getText().toString().trim()
						+ "'.\nYour identity has been verified successfully.");
				return;
			}
			else if (distance > mManiaConfig.th_matching_distance[1]) {
				showDialog("Information", "Your identity does NOT match with ID '"
						+ editEnrollId.getText().toString().trim() + "'");
			} else {
					// In the grey zone a capture above the best enroll bar is called a non-match,
					// otherwise a retake is suggested; mTotalScore and mUsableArea are only filled
					// on one-eye devices, so two-eye devices always get the retake message here.
					if (mTotalScore > mManiaConfig.th_enroll_totalscore[1]
							&& mUsableArea > mManiaConfig.th_enroll_usablearea[1]) {
						showDialog("Information", "Your identity does NOT match with ID '"
								+ editEnrollId.getText().toString().trim() + "'");
					} else {
						showDialog("Information", getString(R.string.greyzone_suggest_retake_iris));
					}
			}
		} else {
			handleError(iRet);
		}
	}
		
	/**
	 * Searches the whole gallery for the closest template and classifies its distance; the ID is
	 * written into pEnrollId unless the result is DIFFERENT.
	 */
	private eIdentifyResult identify(StringBuffer pEnrollId) {

		eIdentifyResult result = eIdentifyResult.IRI_IDENTIFY_DIFFERENT;

		IddkResult iRet = new IddkResult();

		// Distance limit passed to the device search.
		float distanceThreshold = 2.0f;
		ArrayList<IddkComparisonResult> cmpResultList = new ArrayList<IddkComparisonResult>();

		iRet = mApis.compare1N(mDeviceHandle, distanceThreshold,
				cmpResultList);

		if (iRet.getValue() == 0 && cmpResultList.size() > 0) {
			// Starting at 4 means a result at 4 or more is never picked and the ID stays empty.
			float minDistance = 4;
			String minDistEnrollId = "";
			for (int i = 0; i < cmpResultList.size(); i++) {
				if (iRet.intValue() == 0
						&& minDistance > cmpResultList.get(i).getDistance()) {
					minDistance = cmpResultList.get(i).getDistance();
					minDistEnrollId = cmpResultList.get(i).getEnrollId();
				}
			}

			// Order matters: the dedup bar is checked first. With dedup 0.5 and matching {1.0,
			// 1.3}, 0.3 is DUPLICATED, 0.8 SAME, 1.1 LOOKLIKE and 1.5 stays DIFFERENT.
			if (minDistance < mManiaConfig.th_dedup_distance)
				result = eIdentifyResult.IRI_IDENTIFY_DUPLICATED;
			else if (minDistance <= mManiaConfig.th_matching_distance[0])
				result = eIdentifyResult.IRI_IDENTIFY_SAME;
			else if (minDistance <= mManiaConfig.th_matching_distance[1])
				result = eIdentifyResult.IRI_IDENTIFY_LOOKLIKE;

			if (result != eIdentifyResult.IRI_IDENTIFY_DIFFERENT)
				pEnrollId.append(minDistEnrollId);
		}
		if (iRet.getValue() == 0)
			mIsJustError = false;
		return result;
	}

		/**
		 * Outcome of identify, from farthest (DIFFERENT) to closest (DUPLICATED).
		 */
		private enum eIdentifyResult {
			IRI_IDENTIFY_DIFFERENT, IRI_IDENTIFY_LOOKLIKE, IRI_IDENTIFY_SAME, IRI_IDENTIFY_DUPLICATED
		}
			/**
			 * Syncs the dedup setting to the device, captures an enrollment for empid unless one
			 * already exists, commits the gallery, records the iris count locally and, when
			 * online, sends the template to BackupEmployee.
			 */
			private void enroll() {
		IddkResult iRet = new IddkResult();

		// *****Enroll Iris***//
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The preference is re-read here so a change in settings takes effect without a new
		// capture.
		mIsCheckDedup = sharedPref.getBoolean("check_dedup_pref", true);
		IddkDeviceConfig config = new IddkDeviceConfig();
		iRet = mApis.getDeviceConfig(mDeviceHandle, config);
		if (iRet.getValue() == 0) {
			// The device configuration is written only when its dedup flag differs from the
			// preference.
			if (mIsCheckDedup != config.isEnableDeduplication()) {
				config.setEnableDeduplication(mIsCheckDedup);
				iRet = mApis.setDeviceConfig(mDeviceHandle, config);
				// 8208 gets a privilege warning but enrollment continues with the device's own
				// setting; other failures stop here.
				if (iRet.getValue() == 8208) {
					showDialog(
							"Warning",
							"Donot have privilege to "
									+ (mIsCheckDedup ? "enable" : "disable")
									+ " deduplication check in the device ! The default value is used instead !");
				} else if (iRet.getValue() != 0) {
					handleError(iRet);
					return;
				}
			}
			
			// IRIS_ENROLL_MORE comes from a Yes in onClick(DialogInterface, int) and adds this
			// capture to the existing enrollee.
			if (irisRegCurrentAction == IRIS_ENROLL_MORE)
				iRet = mApis.enrollCapture(mDeviceHandle, empid);
			else {
				IddkTemplateInfo tplInfo = new IddkTemplateInfo();
				// A zero result means empid already has a template: two irises end with an error,
				// fewer ask whether to enroll more and return until the user answers.
				if ((mApis.getEnrolleeInfo(mDeviceHandle,
						empid, tplInfo)).intValue() == 0) {
					if (tplInfo.getTotalIrisCount() == 2)
						showDialog("Error !",
								"The Employee Code : '"
										+ empcode
										+ "' has been enrolled with "
										+ tplInfo.getTotalIrisCount()
										+ " iris(es).\nYou can not enroll more !");
					else
						showQuestionDialog("Warning !",
								"The Employee Code '" + empcode
										+ "' has been enrolled with "
										+ tplInfo.getTotalIrisCount()
										+ " iris(es).\nDo you want to enroll more?");
					mIsJustError = false;
					return;
				}

				iRet = mApis.enrollCapture(mDeviceHandle, empid);
			}

			// Only a successful capture is committed; the commit makes the enrollment part of the
			// stored gallery before anything is read back.
			if (iRet.intValue() == 0) {

				IddkResult commitResult = mApis.commitGallery(mDeviceHandle);
				if (commitResult.getValue() == 0) {
					IddkTemplateInfo enrolled = new IddkTemplateInfo();
					mApis.getEnrolleeInfo(mDeviceHandle, empid, enrolled);
					// The local database gets the iris count read back from the device after the
					// commit.
					new IrisDatabasehelper(this).updateiris(empid, String.valueOf(enrolled.getTotalIrisCount()));
					// backup template start
					boolean connected = false;
					// Backup is attempted only with a network connection; otherwise a toast is
					// shown and the "Enroll successfully" dialog never appears.
					connected = Utils.isNetworkAvailable(this);
					if (connected) {
										
						String sIrisTemplate = "";
						byte[] bIrisTemplate = null;
						IddkDataBuffer template_get = new IddkDataBuffer();
						// A failed template read is only logged; bIrisTemplate stays null and the
						// backup is skipped.
						iRet = mApis.getEnrolleeTemplate(mDeviceHandle,
								empid, template_get);
						if (iRet.getValue() != 0) {
							Log.e("failled", "failed");
						} else {
							bIrisTemplate = template_get.getData();
						}
						IddkTemplateInfo tplInfo = new IddkTemplateInfo();
						if (bIrisTemplate != null && (mApis.getEnrolleeInfo(mDeviceHandle,
								empid, tplInfo)).getValue() == 0) {
							sIrisTemplate = Base64.encodeToString(
									bIrisTemplate, Base64.DEFAULT);
							String irisCount = null;
							IddkDeviceInfo deviceInfo = new IddkDeviceInfo();
							iRet = mApis.getDeviceInfo(mDeviceHandle,
									deviceInfo);
							if (iRet.getValue() == 0) {
								// The device serial, passed through Utils.replaceSpecilaChar,
								// identifies the device in the backup request.
								String deviceCode = Utils
										.replaceSpecilaChar(deviceInfo
												.getSerialNumber());

								irisCount = String.valueOf(tplInfo
										.getTotalIrisCount());
							
								// The Base64 template, the iris count and the device code go to
								// the background SOAP call.
								new BackupEmployee(sIrisTemplate, irisCount,
										deviceCode).execute();
							}
						}
					} else {
						Toast.makeText(this, "Internet is not connected",
								Toast.LENGTH_SHORT).show();
					}
					// backup template end
				} else {
					handleError(commitResult);
				}
			} else if (iRet.intValue() == 16393) {
				// Result 16393 is reported with this message; any other failure goes to
				// handleError.
				showDialog("Error",
						"Enroll failed. Your irises are already enrolled as another ID.");
			} else {
				handleError(iRet);
			}
		} else
			handleError(iRet);
	}

		/**
		 * Accepts only ASCII letters and digits: "A12b" passes, "A-1" fails at '-'. An empty
		 * string passes, so callers check emptiness first.
		 */
		public boolean checkEnrollID(String enrollId) {
		char[] ID = enrollId.toCharArray();
		for (int i = 0; i < ID.length; ++i) {
			boolean isValid = ((ID[i] >= '0' && ID[i] <= '9')
					|| (ID[i] >= 'a' && ID[i] <= 'z') || (ID[i] >= 'A' && ID[i] <= 'Z'));
			if (!isValid) {
				showDialog("Error", "The ID must contain only alphanumeric characters.");
				return false;
			}
		}
		return true;
	}

		/**
		 * Dispatches the capture-tab buttons and, once registered in onTabChanged, the
		 * registration and matching buttons.
		 */
		public void onClick(View v) {

		// Get enroll Id
		EditText editEnrollId = (EditText) findViewById(R.id.textedit_id); 
		// *****Capture tab click event**********//
		if (v.getId() == R.id.start_button_id) { 
			// remove best image
			FrameLayout frmLayout = (FrameLayout) findViewById(R.id.best_image_layout_id);
			frmLayout.removeAllViews();
			frmLayout.invalidate();

			// The same device starts capturing directly; a different spinner choice closes the
			// current device and opens the selected one first.
			if (mListOfDevices.getSelectedItem().toString().equals(mCurrentDeviceName)) {
				startCamera(true);
			} else {
				mApis.closeDevice(mDeviceHandle);
				setInitState();
				IddkResult iRet = mApis.openDevice(mListOfDevices
						.getSelectedItem().toString(), mDeviceHandle);

				// Same result handling as openDevice: 0 and 5 count as opened, 6 gets the
				// access-denied message.
				if (iRet.intValue() != 0
						&& iRet.intValue() != 5) {
					if (iRet.getValue() == 6) {
						updateCurrentStatus("Device access denied. Scanning device ...");
					} else {
						updateCurrentStatus("Open device failed. Scanning device ...");
					}
					return;
				} else {
					updateCurrentStatus("Device connected.");
					findViewById(R.id.start_button_id).setEnabled(true);
					findViewById(R.id.stop_button_id).setEnabled(false);
					mIsJustError = false;
					mCurrentDeviceName = mListOfDevices
							.getSelectedItem().toString();
					startCamera(true);
				}
			}
		}
		// ***** Stop *****//
		else if (v.getId() == R.id.stop_button_id) {
			// The shared status is set to 5 before stopCamera, so later checks see the capture as
			// aborted rather than finished.
			mMediaData.captureAbortedPlayer.start();
			mCurrentStatus.setValue(5);
			updateCurrentStatus("Capture aborted !");
			stopCamera(false);
		}
		// **** Enroll ********//
		else if (v.getId() == R.id.enroll_button_id) {
			// The typed ID must be non-empty and alphanumeric before the quality check; the
			// enrollment itself is made under empid.
			if (!editEnrollId.getText().toString().trim().equals("")) {
				// Check valid string
				if (!checkEnrollID(editEnrollId.getText().toString()
						.trim())) {
					return;
				}
				irisRegCurrentAction = IRIS_ENROLL;
				doIrisRegWithQualityCheck(mManiaConfig.th_enroll_totalscore,
						mManiaConfig.th_enroll_usablearea);
			} else {
				showDialog("Error", "Please enter the enrollee ID");
			}
		} else if (v.getId() == R.id.unenroll_button_id) {
			if (!editEnrollId.getText().toString().trim()
					.equals("")) {
				// Check valid string
				if (!checkEnrollID(editEnrollId.getText().toString()
						.trim())) {
					return;
				}
				// Removes the template of the typed ID; success is committed so the removal
				// persists in the gallery.
				IddkResult iRet = mApis.unenrollTemplate(
						mDeviceHandle,
						editEnrollId.getText().toString().trim());
				if (iRet.intValue() == 0) {
					showDialog("Information", "Unenroll successfully");

					// The success dialog is already shown before this commit; a commit failure
					// then shows a second dialog via handleError.
					IddkResult commitResult = mApis.commitGallery(mDeviceHandle);
					if (commitResult.getValue() != 0) {
						handleError(commitResult);
					} else
						mIsJustError = false;
				} else if (iRet.getValue() == 16389) {
					// Result 16389 is reported as an unknown ID and is not treated as a device
					// error.
					showDialog("Information",
							"The enroll ID does not exist. Please select another one !");
					mIsJustError = false;
				} else {
					handleError(iRet);
				}
			} else {
				showDialog("Error", "Please enter the enrollee ID");
			}
		} else if (v.getId() == R.id.unenrollall_button_id) {

			// Removal of all IDs waits for an explicit OK in this dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle("Warning");
			alertDialog.setMessage("Are you sure to unenroll all registered IDs");
			alertDialog.setIcon(R.drawable.ic_menu_notifications);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Null is passed as the ID; the result is committed only when the
							// removal returns 0.
							IddkResult iRet = mApis.unenrollTemplate(
									mDeviceHandle, null);
							if (iRet.getValue() != 0) {
								handleError(iRet);
							} else {
								IddkResult commitResult = mApis
										.commitGallery(mDeviceHandle);
								if (commitResult.getValue() != 0) {
									handleError(commitResult);
								} else
									mIsJustError = false;
							}
						}
					});

			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
			alertDialog.show();

		} else if (v.getId() == R.id.verify_button_id) {
			// Verification reads its ID from the matching tab's field, not from the enroll field
			// used above.
			EditText editVerifyID = (EditText) findViewById(R.id.verify_textedit_id);
			if (!editVerifyID.getText().toString().trim().equals("")) {
				// Check valid string
				if (!checkEnrollID(editVerifyID.getText().toString()
						.trim())) {
					return;
				}
				irisRegCurrentAction = IRIS_VERIFY;
				doIrisRegWithQualityCheck(mManiaConfig.th_matching_totalscore,
						mManiaConfig.th_matching_usablearea);
			} else {
				showDialog("Error", "Please enter the enrollee ID");
			}

		} else if (v.getId() == R.id.identify_button_id) {
			// Identification needs no ID; it searches the gallery with the matching thresholds.
			irisRegCurrentAction = IRIS_IDENTIFY;
			doIrisRegWithQualityCheck(mManiaConfig.th_matching_totalscore,
					mManiaConfig.th_matching_usablearea);
		}
	}

		/**
		 * Initializes the camera if needed, then, if no capture is running, loads settings and
		 * launches a CaptureTask; the flags make repeated calls harmless no-ops.
		 */
		private void startCamera(boolean isPlayMoveEye) {

		IddkResult iRet = new IddkResult();

		if (!mIsCameraReady) {
			IddkInteger pWidth = new IddkInteger();
			IddkInteger pHeight = new IddkInteger();
			// The returned frame width and height are not used further here.
			iRet = mApis.initCamera(mDeviceHandle, pWidth, pHeight);

			if (iRet.intValue() != 0) {
				updateCurrentStatus("Failed to initialize the camera.");
				handleError(iRet);
				return;
			}

			mIsCameraReady = true;
			updateCurrentStatus("Camera ready");
		}

		if (!mIspreviewing) {

			// disable button
			findViewById(R.id.start_button_id).setEnabled(false);
			findViewById(R.id.stop_button_id).setEnabled(true);

			if (isPlayMoveEye) {
				mMediaData.moveEyeClosePlayer.start();
			}

			mCurrentStatus.setValue(0);

			// Must run before the task is created, because CaptureTask reads mCaptureInfo on its
			// worker thread; a bad count setting aborts the start.
			if (setNativeConfig() < 0) {
				updateCurrentStatus("Failed to get current setting values.");
				return;
			}
			// The constructor runs on the UI thread and resizes the previews for a one-eye or
			// two-eye device.
			CaptureTask m_Task = new CaptureTask(mCaptureView, mCaptureViewLeft);
			// The task reads argument 0 as the API object and argument 1 as the result holder.
			m_Task.execute(mApis, mCaptureResult, mCurrentStatus);
			mIspreviewing = true;
		}
	}

		/**
		 * Stops a running capture and then deinitializes the camera, clearing each flag only on
		 * success; returns the first failing result, or a result of 0 when there was nothing to
		 * stop.
		 */
		private IddkResult stopCamera(boolean isPlayBestImageSound) {

		IddkResult iRet = new IddkResult();
		iRet.setValue(0);

		if (mIspreviewing) {
			findViewById(R.id.start_button_id).setEnabled(true);
			findViewById(R.id.stop_button_id).setEnabled(false);
			if (isPlayBestImageSound) {
				mMediaData.captureFinishedPlayer.start();
				// Should wait for a while to makesure sounds finish playing
				// before continuing
				try {
					// Blocks the calling thread for half a second so the finish sound is heard
					// before the capture stops.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
			// Capture must stop before the camera is deinitialized; on failure mIspreviewing stays
			// true and the camera is left initialized.
			iRet = mApis.stopCapture(mDeviceHandle);
			if (iRet.getValue() != 0) {
				handleError(iRet);
				return iRet;
			}
			mIspreviewing = false;
		}

		if (mIsCameraReady) {
			iRet = mApis.deinitCamera(mDeviceHandle);
			if (iRet.getValue() != 0) {
				handleError(iRet);
				return iRet;
			}
			mIsCameraReady = false;
		}
		return iRet;
	}

		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.option, menu);

		return super
		.onCreateOptionsMenu(menu);

	}

		@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Loads the gallery, reads the template stored under "180", enrolls a copy under "84" and
		// commits, with toasts for each success; returns false whatever happens.
		if (item.getItemId() == R.id.settings_menu) {
			loadgallery();
			byte[] bIrisTemplate = null;
			IddkDataBuffer template_get = new IddkDataBuffer();
			if (mApis.getEnrolleeTemplate(mDeviceHandle, "180", template_get)
					.getValue() != 0) {
				Log.e("failled", "failed");
				return false;
			} else {
				bIrisTemplate = template_get.getData();
			}
			// Encoding to Base64 and decoding again returns the same bytes, so the copy is
			// identical to the read template.
			byte[] irisData = Base64.decode(Base64.encodeToString(
					bIrisTemplate, Base64.DEFAULT), Base64.DEFAULT);
			IddkDataBuffer buffer = new IddkDataBuffer(irisData);
			if ((mApis.enrollTemplate(mDeviceHandle, "84", buffer)).getValue() == 0) {
				Toast.makeText(getApplicationContext(), "Enroll sucessfull",
						Toast.LENGTH_LONG).show();
			}
			if ((mApis.commitGallery(mDeviceHandle)).getValue() == 0) {

				Toast.makeText(getApplicationContext(),
						"Commit in gallery sucessfull", Toast.LENGTH_LONG)
						.show();
			}

			return false;
		} else if (item.getItemId() == R.id.about_menu) {
			// The int overload uses the managed-dialog mechanism, which builds the dialog through
			// onCreateDialog.
			showDialog(ABOUT_DIALOG_ID);
		} else if (item.getItemId() == R.id.exit_menu) {
			// Exit stops the camera and closes the device before finishing.
			stopCamera(false);
			if (mApis != null) {
				mApis.closeDevice(mDeviceHandle);
			}
			finish();
		} else {
			return false;
		}

		return true;
	}

		/**
		 * Builds the about dialog from its layout for ABOUT_DIALOG_ID; any other id yields null.
		 */
		@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ABOUT_DIALOG_ID:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.about_layout,
					(ViewGroup) findViewById(R.id.about_dialog_id));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			mAboutDialog = builder.create();
			dialog = mAboutDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

		/**
		 * The capture tab is always allowed and resets after a connection error; any other tab
		 * needs a finished capture (status 3), a loaded gallery and one-time listener setup.
		 */
		public void onTabChanged(String tabId) {
		if (tabId.equals("capture")) {
			if (mIsJustError) {
				setInitState();
				updateCurrentStatus("Device connection failed.");
			}
			return;
		}

		// Without a finished capture the user is sent back to the capture tab.
		if (mCurrentStatus.getValue() != 3) {
			showDialog("Warning", "Please finish a capture !");
			mTabHost.setCurrentTab(0);
			return;
		}

		if (!mIsGalleryLoaded) {
			ArrayList<String> uidList = new ArrayList<String>(); // for
																	// all
			IddkInteger uidCnt = new IddkInteger();
			IddkInteger totalUidCnt = new IddkInteger();
			IddkResult iRet = mApis.loadGallery(mDeviceHandle,
					uidList, null, uidCnt, totalUidCnt);

			if (iRet.intValue() != 0) {
				handleError(iRet);
				mTabHost.setCurrentTab(0);
				return;
			}

			mIsGalleryLoaded = true;
		}

		// Listeners are attached on first visit only, since the tab views exist once their tab has
		// been shown.
		if (tabId.equals("registration")) {
			if (mIsRegFirstTime) {
				findViewById(R.id.enroll_button_id).setOnClickListener(this);
				findViewById(R.id.unenroll_button_id)
						.setOnClickListener(this);
				findViewById(R.id.unenrollall_button_id)
						.setOnClickListener(this);
				mIsRegFirstTime = false;
			}
		} else if (tabId.equals("matching")) {
			if (mIsMatchFirstTime) {
				findViewById(R.id.verify_button_id).setOnClickListener(this);
				findViewById(R.id.identify_button_id).setOnClickListener(
						this);
				mIsMatchFirstTime = false;
			}
		}
	}

		/**
		 * Clears all camera, gallery and error flags, blocks for one second, returns to the
		 * capture tab and shows the scanning state with buttons disabled.
		 */
		private void setInitState() {
		mIsCameraReady = false;
		mIsPermissionDenied = false;
		mIsGalleryLoaded = false;
		mIspreviewing = false;
		mCurrentStatus.setValue(0);
		mIsJustError = false;
		// The one-second sleep runs on the calling thread, which is the UI thread for the detach
		// handler and the Start button.
		DemoUtility.sleep(1000);

		// Check current Tab position
		mTabHost.setCurrentTab(0);

		if (mTabHost.getCurrentTab() == 0) {
			mStatusTextView.setText("Device not found. Scanning device ...");
			mCaptureView.setImageBitmap(null);
			mCaptureViewLeft.setImageBitmap(null);
			findViewById(R.id.start_button_id).setEnabled(false);
			findViewById(R.id.stop_button_id).setEnabled(false);
		}
	}

		/**
		 * Always clears the camera-ready flag so onResume will reopen the device; codes 8, 9 and
		 * 10 get the reconnect advice and mark mIsJustError, other codes show the text from
		 * DemoUtility.getErrorDesc.
		 */
		public void handleError(IddkResult iRet) {
		mIsCameraReady = false;
		mIsPermissionDenied = false;
		if (iRet.getValue() == 8
				|| iRet.getValue() == 10
				|| iRet.getValue() == 9) {

			showDialog(
					"Error",
					"The program cannot run properly due to connection problem."
							+ "We suggest to do the following actions:"
							+ "\n\t1. Unplug and plugin the device."
							+ "\n\t2. Restart the application");

			// Only the capture tab's views are reset; the error flag lets onTabChanged reset them
			// when the user returns.
			if (mTabHost.getCurrentTab() == 0) {
				updateCurrentStatus("Device connection failed.");
				findViewById(R.id.start_button_id).setEnabled(false);
				findViewById(R.id.stop_button_id).setEnabled(false);
				mCaptureView.setImageBitmap(null);
				mCaptureViewLeft.setImageBitmap(null);
			}
			mIsJustError = true;
		} else {
			showDialog("Warning", DemoUtility.getErrorDesc(iRet));
		}
	}


		// Update the list of devices
		private void updateListOfDevices(ArrayList<String> list) {
		// A null or empty list clears the existing adapter in place; otherwise a fresh adapter
		// replaces it.
		if (list == null || list.size() == 0) {
			ArrayAdapter<String> adapter = (ArrayAdapter<String>) mListOfDevices
					.getAdapter();
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			return;
		}

		// The spinner item layout comes from R.xml.spinner_text_style.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.xml.spinner_text_style, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mListOfDevices.setAdapter(dataAdapter);
	}
	
	
		/**
		 * Same once-per-session load as in onTabChanged; on failure it reports the error and
		 * returns to the capture tab.
		 */
		void loadgallery() {
		if (!mIsGalleryLoaded) {
			ArrayList<String> uidList = new ArrayList<String>(); // for
																	// all
			IddkInteger uidCnt = new IddkInteger();
			IddkInteger totalUidCnt = new IddkInteger();
			IddkResult iRet = mApis.loadGallery(mDeviceHandle,
					uidList, null, uidCnt, totalUidCnt);

			if (iRet.intValue() != 0) {
				handleError(iRet);
				mTabHost.setCurrentTab(0);
				return;
			}

			mIsGalleryLoaded = true;
		}
	}
	
	

	// **** Capture Task ****//
	private class CaptureTask extends
			AsyncTask<Object, Bitmap, Integer> {
		/**
		 * Last device result seen by the task; onPostExecute compares it with the stop result.
		 */
		IddkResult iRet;
		ImageView captureView = null;
		ImageView captureViewLeft = null;
		boolean isBinocularDevice = false;

		/**
		 * Asks the device whether it is binocular and sizes the previews for a 4:3 aspect: one
		 * full-width view for one eye, two half-width views for two eyes.
		 */
		public CaptureTask(View captureView, View captureViewLeft) {
			this.captureView = (ImageView) captureView;
			this.captureViewLeft = (ImageView) captureViewLeft;
			if (captureViewLeft != null) {
				IddkInteger pbCount = new IddkInteger(); // result
				mApis.Iddk_IsBinocular(mDeviceHandle, pbCount);
				if (pbCount.getValue() == 1)
					isBinocularDevice = true;
				else
					isBinocularDevice = false;

				// Set up for monocular/binocular device
				
				if (!isBinocularDevice) {
					this.captureViewLeft.setImageBitmap(null);
					captureViewLeft
							.setVisibility(View.INVISIBLE);
					// A one-eye device shrinks the left view to 1×1 so the right view gets the
					// whole row.
					captureViewLeft.getLayoutParams().height = 1;
					captureViewLeft.getLayoutParams().width = 1;
					// With a 1080-pixel screen the view is 1070 wide and 1070 / 4 * 3 = 801 high,
					// using integer division.
					captureView.getLayoutParams().width = mScreenWidth - 10;
					captureView.getLayoutParams().height = captureView
							.getLayoutParams().width / 4 * 3;
				} else {
					captureViewLeft
							.setVisibility(View.VISIBLE);
					// Each half is 1080 / 2 - 5 = 535 wide and 535 / 4 * 3 = 399 high on a
					// 1080-pixel screen.
					captureViewLeft.getLayoutParams().width = mScreenWidth / 2 - 5;
					captureViewLeft.getLayoutParams().height = captureViewLeft
							.getLayoutParams().width
							/ 4 * 3;
					captureView.getLayoutParams().width = mScreenWidth / 2 - 5;
					captureView.getLayoutParams().height = captureView
							.getLayoutParams().width
							/ 4 * 3;
				}
			}
		}

		/**
		 * Starts the capture, then loops fetching preview frames or polling status until the
		 * device reports finished (3), aborted (5) or an error; after a finished capture it
		 * fetches the best images and their quality, shows them and optionally saves them.
		 */
		protected Integer doInBackground(Object... iPassedVal) {
			ArrayList<IddkImage> previewImgAry = new ArrayList<IddkImage>();
			IddkCaptureStatus m_currentStatus = new IddkCaptureStatus(0);
			boolean isCapture = true;
			// The holder passed in is only a starting value; iRet is reassigned by every device
			// call.
			iRet = (IddkResult) iPassedVal[1];

			Iddk2000Apis mApis = (Iddk2000Apis) iPassedVal[0];

			// Subtype 3 is requested for two-eye devices and 0 for one-eye devices.
			IddkEyeSubType subType;
			if (isBinocularDevice)
				subType = new IddkEyeSubType(3);
			else
				subType = new IddkEyeSubType(0);

			IddkInteger pImageNum = new IddkInteger(); // resulting image count
			boolean isPersonDetected = false;

			// Capture Loop
			iRet = mApis.startCapture(mDeviceHandle, mCaptureInfo
					.getCaptureMode(), mCaptureInfo.getCount(), mCaptureInfo
					.getQualitymode(), mCaptureInfo
					.getCaptureOperationMode(), subType, true, null);
			// A start failure is stored in mCaptureResult and the task ends; onPostExecute still
			// stops the camera.
			if (iRet.intValue() != 0) {
				mCaptureResult = iRet;
				return -1;
			}

			while (isCapture) {
				if (mCaptureInfo.isShowStream()) {
					iRet = mApis.getStreamImage(mDeviceHandle,
							previewImgAry, pImageNum, m_currentStatus);
					
					if (iRet.intValue() != 0) {
						// Code 12293 from the stream call is not fatal: the loop polls status
						// instead and continues.
						if (iRet.intValue() == 12293) {
							iRet = mApis.getCaptureStatus(
									mDeviceHandle, m_currentStatus);
							mCurrentStatus.setValue(m_currentStatus
									.getValue());
						} else {
							isCapture = false;
							break;
						}
					} else {
						Bitmap bmp = null;
						Bitmap bmpLeft = null;
						if (isBinocularDevice) {
							// subType is created as 3 here, so the both-eyes branch is the one
							// that runs during preview.
							if (subType.getValue() == 2) {
								// for left eye only
								bmpLeft = convertBitmap(previewImgAry.get(0)
										.getImageData(), previewImgAry.get(0)
										.getImageWidth(), previewImgAry.get(0)
										.getImageHeight());
							} else if (subType.getValue() == 1) {
								// for right eye only
								bmp = convertBitmap(previewImgAry.get(0)
										.getImageData(), previewImgAry.get(0)
										.getImageWidth(), previewImgAry.get(0)
										.getImageHeight());
							}

							else {
								// for both eyes
								bmp = convertBitmap(previewImgAry.get(0)
										.getImageData(), previewImgAry.get(0)
										.getImageWidth(), previewImgAry.get(0)
										.getImageHeight());
								bmpLeft = convertBitmap(previewImgAry.get(1)
										.getImageData(), previewImgAry.get(1)
										.getImageWidth(), previewImgAry.get(1)
										.getImageHeight());

							}
							// Two-eye frames go to onProgressUpdate as right then left.
							publishProgress(bmp, bmpLeft);
						}// if binocular
						else {
							// For monocular device
							bmp = convertBitmap(previewImgAry.get(0)
									.getImageData(), previewImgAry.get(0)
									.getImageWidth(), previewImgAry.get(0)
									.getImageHeight());

							publishProgress(bmp);
						}
					}
				} else {
					// Without streaming only the status is polled, every 60 ms.
					iRet = mApis.getCaptureStatus(mDeviceHandle,
							m_currentStatus);
					mCurrentStatus.setValue(m_currentStatus.getValue());
					DemoUtility.sleep(60);
				}

				if (iRet.intValue() != 0) {
					isCapture = false;
					break;
				}

				// The eye-detected sound and message play once per capture, guarded by
				// isPersonDetected.
				if (m_currentStatus.intValue() == 2) {
					if (!isPersonDetected) {
						updateCurrentStatus("Eye detected !");
						mMediaData.eyeDetectedPlayer.start();
						mCurrentStatus
								.setValue(2);
						isPersonDetected = true;
					}
				} else if (m_currentStatus.intValue() == 3) {
					// A finished capture ends the loop and leads to the best-image step below.
					updateCurrentStatus("Capture finished !");
					mMediaData.captureFinishedPlayer.start();
					mCurrentStatus
							.setValue(3);
					isCapture = false;
					break;
				} else if (m_currentStatus.intValue() == 5) {
					mCurrentStatus.setValue(5);
					isCapture = false;
					break;
				}
			}// while
			// The final loop result is published to the shared field read elsewhere in the
			// activity.
			mCaptureResult = iRet;

			// Get best image and quality after capture finished
			if (mCurrentStatus.getValue() == 3) {
				// Requests one best image of kind 1 in format 2 for each captured eye.
				previewImgAry = new ArrayList<IddkImage>();
				IddkImageKind imgKind = new IddkImageKind(1);
				IddkImageFormat imgformat = new IddkImageFormat(
						2);
				iRet = mApis.getResultImage(mDeviceHandle, imgKind,
						imgformat, (byte) 1, previewImgAry, pImageNum);

				// A one-eye device accepts only 0; a two-eye device also accepts 12295 (left image
				// only, at index 1) and 12296 (right image only, at index 0).
				if ((!isBinocularDevice && iRet.intValue() == 0)
						|| (isBinocularDevice && (iRet.intValue() == 0
								|| iRet.intValue() == 12296 || iRet
								.intValue() == 12295))) {
					Bitmap bmpLeft = null;
					Bitmap bmpRight = null;
					Bitmap bmpSingle = null;

					// binocular device
					if (isBinocularDevice) {
						// left eye only
						if (iRet.intValue() == 12295) {
							bmpLeft = convertBitmap(previewImgAry.get(1)
									.getImageData(), previewImgAry.get(1)
									.getImageWidth(), previewImgAry.get(1)
									.getImageHeight());
						}
						// right eye only
						else if (iRet.intValue() == 12296) {
							bmpRight = convertBitmap(previewImgAry.get(0)
									.getImageData(), previewImgAry.get(0)
									.getImageWidth(), previewImgAry.get(0)
									.getImageHeight());
						} else {
							bmpRight = convertBitmap(previewImgAry.get(0)
									.getImageData(), previewImgAry.get(0)
									.getImageWidth(), previewImgAry.get(0)
									.getImageHeight());
							bmpLeft = convertBitmap(previewImgAry.get(1)
									.getImageData(), previewImgAry.get(1)
									.getImageWidth(), previewImgAry.get(1)
									.getImageHeight());
						}

						publishProgress(bmpRight, bmpLeft);
					}// if binocular
					else {
						// for monocular device
						bmpSingle = convertBitmap(previewImgAry.get(0)
								.getImageData(), previewImgAry.get(0)
								.getImageWidth(), previewImgAry.get(0)
								.getImageHeight());
						publishProgress(bmpSingle);
					}

					// get quality to show on screen
					ArrayList<IddkIrisQuality> iqList_get = new ArrayList<IddkIrisQuality>();
					// iRet now holds the quality call's result, and the display and save branches
					// below are chosen by that code.
					iRet = mApis.getResultQuality(mDeviceHandle,
							iqList_get, pImageNum);

					// update status bar about quality
					if (isBinocularDevice) {
						// Quality scores are shown only when the configuration enables them.
						if (mManiaConfig.th_qmscore_show) {
							if (iRet.intValue() == 12296) {
								updateCurrentStatus("Right Eye: Total Score = "
										+ iqList_get.get(0).getTotalScore()
										+ ", Usable Area = "
										+ iqList_get.get(0).getUsableArea());
							} else if (iRet.intValue() == 12295) {
								updateCurrentStatus("Left Eye: Total Score = "
										+ iqList_get.get(1).getTotalScore()
										+ ", Usable Area = "
										+ iqList_get.get(1).getUsableArea());
							} else if (iRet.intValue() == 0) {
								updateCurrentStatus("Right Eye: Total Score = "
										+ iqList_get.get(0).getTotalScore()
										+ ", Usable Area = "
										+ iqList_get.get(0).getUsableArea()
										+ "\nLeft Eye: Total Score = "
										+ iqList_get.get(1).getTotalScore()
										+ ", Usable Area = "
										+ iqList_get.get(1).getUsableArea());
							}
						}
					} else {
						if (mManiaConfig.th_qmscore_show) {
							// The leading "A" is what updateCurrentStatus detects to start
							// enrollment right after this capture.
							updateCurrentStatus("ATotal Score.... = "
									+ iqList_get.get(0).getTotalScore()
									+ ", Usable Area = "
									+ iqList_get.get(0).getUsableArea());
						}
					}

					// Save best image as .jpg and .raw
					// Check dir is exists for this day

					if (mCaptureInfo.isSaveBest()) {
						// Images are grouped in a per-day folder named year-month-day; Calendar
						// months start at 0, hence the + 1, and no field is zero-padded.
						java.util.Calendar cal = Calendar.getInstance();
						int day = cal.get(Calendar.DAY_OF_MONTH);
						int month = cal.get(Calendar.MONTH) + 1;
						int year = cal.get(Calendar.YEAR);
						StringBuilder dirStr = new StringBuilder();
						dirStr.append(mCurrentOutputDir);
						dirStr.append("/");
						dirStr.append(year);
						dirStr.append("-");
						dirStr.append(month);
						dirStr.append("-");
						dirStr.append(day);
						dirStr.append("/");

						// A folder that cannot be created ends the task with -1 and nothing is
						// saved.
						File dir = new File(dirStr.toString());
						if (!dir.exists()) {
							if (!dir.mkdirs()) {
								updateCurrentStatus("Cannot create best image directory.");
								return -1;
							}
						}

						try {
							// Names look like Unknown_0_14_5_9_s80_u60 for prefix Unknown_0 at
							// 14:05:09 with score 80 and usable area 60, taken from quality entry
							// 0.
							dirStr.append(mCaptureInfo.getPrefixName());
							dirStr.append("_");
							dirStr.append(cal.get(Calendar.HOUR_OF_DAY));
							dirStr.append("_");
							dirStr.append(cal.get(Calendar.MINUTE));
							dirStr.append("_");
							dirStr.append(cal.get(Calendar.SECOND));
							dirStr.append("_s");
							// totalScore
							dirStr.append(iqList_get.get(0).getTotalScore());
							dirStr.append("_u");
							// usableArea
							dirStr.append(iqList_get.get(0).getUsableArea());

							FileOutputStream fos;
							// Each eye gets a full-quality JPEG and a raw copy of the original
							// image bytes; the suffix follows the quality result code.
							if (isBinocularDevice) {
								if (iRet.getValue() == 12295) {
									fos = new FileOutputStream(dirStr.toString()
											+ "_left.jpg");
									bmpLeft.compress(Bitmap.CompressFormat.JPEG, 100,
											fos);
									DemoUtility.SaveBin(dirStr.toString()
											+ "_left.raw", previewImgAry.get(1)
											.getImageData());
								} else if (iRet.getValue() == 12296) {
									fos = new FileOutputStream(dirStr.toString()
											+ "_right.jpg");
									bmpRight.compress(Bitmap.CompressFormat.JPEG,
											100, fos);
									DemoUtility.SaveBin(dirStr.toString()
											+ "_right.raw", previewImgAry.get(0)
											.getImageData());
								} else if (iRet.getValue() == 0) {

									fos = new FileOutputStream(dirStr.toString()
											+ "_left.jpg");
									bmpLeft.compress(Bitmap.CompressFormat.JPEG, 100,
											fos);
									DemoUtility.SaveBin(dirStr.toString()
											+ "_left.raw", previewImgAry.get(1)
											.getImageData());

									fos = new FileOutputStream(dirStr.toString()
											+ "_right.jpg");
									bmpRight.compress(Bitmap.CompressFormat.JPEG,
											100, fos);
									DemoUtility.SaveBin(dirStr.toString()
											+ "_right.raw", previewImgAry.get(0)
											.getImageData());
								}
							} else {

								fos = new FileOutputStream(dirStr.toString()
										+ ".jpg");
								bmpSingle.compress(Bitmap.CompressFormat.JPEG, 100,
										fos);
								DemoUtility.SaveBin(dirStr.toString() + ".raw",
										previewImgAry.get(0).getImageData());
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// A file that cannot be opened sets 255, which onPostExecute then
							// reports through handleError.
							iRet.setValue(255);
						}
					}
					// END SAVE BEST IMAGE
				}// Get result image

				// 12294 gets the no-frame-qualified message and sound.
				if (iRet.intValue() == 12294) {
					iRet.setValue(12294);
					updateCurrentStatus("No frame qualified !");
					mMediaData.noEyeQualifiedPlayer.start();
				}
			}// if getBestimage

			// The return value is not used by onPostExecute.
			return 0;
		}

		/**
		 * Turns an 8-bit grayscale frame into an ARGB_8888 bitmap; data must hold at least width ×
		 * height bytes.
		 */
		private Bitmap convertBitmap(byte[] data, int width, int height) {
			// expand each grayscale byte into an opaque ARGB pixel
			byte[] eachPixData = new byte[data.length * 4];
			for (int p = 0; p < data.length; ++p) {
				int idx = p * 4;
				// A gray value v becomes bytes v, v, v, 0xFF, the memory order ARGB_8888 uses for
				// an opaque gray pixel: 0x80 becomes 80 80 80 FF.
				eachPixData[idx] = data[p];
				eachPixData[idx + 1] = data[p];
				eachPixData[idx + 2] = data[p];
				eachPixData[idx + 3] = (byte) 0xFF;
			}

			mCurrentBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);

			ByteBuffer buffer = ByteBuffer.wrap(eachPixData);
			// Copies the expanded bytes row by row into the new bitmap's pixels.
			mCurrentBitmap.copyPixelsFromBuffer(buffer);

			return mCurrentBitmap;
		}

		/**
		 * Runs on the UI thread; index 0 is the right or only eye, index 1 the left, and a null
		 * entry clears that view.
		 */
		protected void onProgressUpdate(Bitmap... results) {
			if (isBinocularDevice) {
				captureView.setImageBitmap(results[0]);// right
				captureViewLeft.setImageBitmap(results[1]);// left
			} else
				captureView.setImageBitmap(results[0]);
		}

		/**
		 * Always stops and deinitializes the camera after the task; the task's error is shown only
		 * if it differs from the stop result, so one failure is not reported twice.
		 */
		@Override
		protected void onPostExecute(Integer integer) {
			IddkResult finalResult = stopCamera(false);
			if (iRet.getValue() != 0
					&& finalResult.getValue() != iRet.getValue())
				handleError(iRet);
		}
	}

	/**
	 * Async Task to make the backup service call
	 */

	private class BackupEmployee extends AsyncTask<String, String, String> {
		/**
		 * auth_data is the Base64 template, index the iris count and deviceCode the sanitized
		 * device serial.
		 */
		String auth_data, index, deviceCode;

		public BackupEmployee(String auth_data, String index, String deviceCode) {
			this.auth_data = auth_data;
			this.index = index;
			this.deviceCode = deviceCode;
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super
			.onPreExecute();
			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			pDialog = new ProgressDialog(EnrollActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Making service call
		 * */
		@Override
		protected String doInBackground(String... args) {
			try {

				// Creating SOAP request
				SoapObject request = new SoapObject("http://microsoft.com/webservices/", METHOD_NAME);
				PropertyInfo HeaderPI = new PropertyInfo();
				HeaderPI.setName("Emp_id");
				// empid and empcardno are read from the activity fields at send time.
				HeaderPI.setValue(empid);
				HeaderPI.setType(String.class);
				request.addProperty(HeaderPI);

				PropertyInfo Deviceid = new PropertyInfo();
				Deviceid.setName("Device_Code");
				Deviceid.setValue(deviceCode);
				Deviceid.setType(String.class);
				request.addProperty(Deviceid);

				PropertyInfo Index = new PropertyInfo();
				Index.setName("Index");
				Index.setValue(index);
				Index.setType(String.class);
				request.addProperty(Index);

				PropertyInfo CardNumber = new PropertyInfo();
				CardNumber.setName("Card_Number");
				CardNumber.setValue(empcardno);
				CardNumber.setType(String.class);
				request.addProperty(CardNumber);

				PropertyInfo Type = new PropertyInfo();
				Type.setName("Verify_Mode");
				Type.setValue("IRIS");
				Type.setType(String.class);
				request.addProperty(Type);

				PropertyInfo Data = new PropertyInfo();
				Data.setName("Auth_Data");
				Data.setValue(auth_data);
				Data.setType(String.class);
				request.addProperty(Data);

				PropertyInfo Date = new PropertyInfo();
				Date.setName("Trans_Date");
				// The transaction date comes from Utils.GetCurrentTimeStamp at the moment of the
				// call.
				Date.setValue(Utils.GetCurrentTimeStamp());
				Date.setType(String.class);
				request.addProperty(Date);

				PropertyInfo constr = new PropertyInfo();
				constr.setName("constr");
				constr.setValue(conStr);
				constr.setType(String.class);
				request.addProperty(constr);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Sets the envelope to the encoding a .NET service endpoint expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				// set the url
				HttpTransportSE ht = new HttpTransportSE(URL);
				// The transport keeps a copy of the request and response for debugging.
				ht.debug = true;

				ht.call(SOAP_ACTION, envelope);
				// The response text is stored in the activity field results, which onPostExecute
				// parses.
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();
				System.out.println("RESULTS... " + results);
			} catch (Exception e) {
				// Any failure leaves results null, so the later JSON parse fails and is caught
				// there.
				results = null;
				e.printStackTrace();
			}
			return results;
		}
		
		  /**
		 * After completing background task dismiss the progress dialog and
		 * show the backup result
		 * */

		@Override
		protected void onPostExecute(String result) {
			super
			.onPostExecute(result);
			// Check for success tag

			if (pDialog.isShowing() && pDialog != null)
				pDialog.dismiss();

			JSONObject json;
			try {
				// The response must be a JSON object with a STATUS field; only the string "true"
				// counts as success.
				json = new JSONObject(results);

				String resultstatus = json.getString("STATUS");
				if (resultstatus.equals("true")) {
					Toast.makeText(EnrollActivity.this, "Backup Success..",
							Toast.LENGTH_SHORT).show();
					IrisDatabasehelper helper = new IrisDatabasehelper(
							EnrollActivity.this);
					// The local database marks this employee's template as backed up.
					helper.updatebackupstatus(empid);
					// Show enroll Information after successfully backup
					IddkResult iRet = new IddkResult();
					// The enrollment success dialog is shown only here, after a successful backup.
					showDialog("Information", "Enroll successfully");
					mIsJustError = false;
					IrisDatabasehelper dbhelp = new IrisDatabasehelper(
							EnrollActivity.this);
					IddkTemplateInfo tplInfo = new IddkTemplateInfo();

					tplInfo.getTotalIrisCount();
					// The iris count is read back from the device and stored locally once more.
					if ((mApis.getEnrolleeInfo(mDeviceHandle,
							empid, tplInfo)).intValue() == 0) {
						String irisCount = String.valueOf(tplInfo
								.getTotalIrisCount());
						dbhelp.updateiris(empid, irisCount);
					}

				} else {
					// Any non-"true" status only shows a retry toast; local enrollment stays
					// committed.
					Toast.makeText(EnrollActivity.this, "Please Try Again.",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			
		}

	}
	
	@Override 
    public void onBackPressed() {
		// Returns to the employee list with "screen" set to "enroll", like the action-bar back
		// arrow.
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), IrisEmployeeList.class);
		intent.putExtra("screen", "enroll");
		startActivity(intent);
		EnrollActivity.this.finish();
}	
	
	
	/**
	 * Created in BackupEmployee.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;
	// Service call used to back up the template to the server
	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_BioBackUp_API_NEW";
	/**
	 * Also the element name of the SOAP request built in BackupEmployee.
	 */
	private final String METHOD_NAME = "Get_BioBackUp_API_NEW";
	/**
	 * Written by BackupEmployee on its worker thread and read in onPostExecute on the UI thread.
	 */
	private String results;
	private SoapPrimitive response;
	

}
