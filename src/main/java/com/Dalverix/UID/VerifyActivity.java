/*
 * Marks employee attendance with a USB fingerprint scanner and a GPS position. onCreate reads its
 * settings from shared preferences and looks for a recognised scanner among the attached USB
 * devices. It then initialises the scanner or asks for USB permission, and mUsbReceiver repeats
 * that work when the device is attached, granted or removed. A capture is started by the verify
 * button, optionally after an employee-code prompt. ScanCompleteFM220 matches the Base64 ISO
 * template against templates from Databasehelper and, on a match with a nonzero latitude,
 * submitattendance stores a Meeting row. onResume checks location settings, and AsyncTasks resolve
 * a street address that is shared through strAddress and the "Service Login Credentials"
 * preferences.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.Dalverix.UID.db.Meeting;
import com.acpl.access_computech_fm220_sdk.FM220_Scanner_Interface;
import com.acpl.access_computech_fm220_sdk.acpl_FM220_SDK;
import com.acpl.access_computech_fm220_sdk.fm220_Capture_Result;
import com.acpl.access_computech_fm220_sdk.fm220_Init_Result;
import com.belbera.contractor.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The scanner SDK calls back through FM220_Scanner_Interface. Play services location calls back
 * through the ResultCallback, connection and LocationListener interfaces. Every callback touches
 * views, so the scanner callbacks post their work with runOnUiThread.
 */
public class VerifyActivity extends Activity implements FM220_Scanner_Interface, ResultCallback<LocationSettingsResult>,
        GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Lower bound on how often fused location fixes are delivered: 5 s, half of the normal
     * interval below.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Requested interval between location fixes, 10 s. createLocationRequest passes both values to
     * the request.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * btnVerify starts a capture; mobileatt opens EnrollEmployee with the extra "screen" set to
     * "mobileatt"; btnSetting opens the admin login prompt.
     */
    private Button btnVerify, btnSetting,mobileatt;
    /**
     * Last address resolved by getAddressFromGeoCode or GetAddress; submitattendance copies it
     * into the Meeting, so it stays null if no lookup has finished.
     */
    private String strAddress;
    private UsbDevice usb_Dev;
    private Meeting meet;
    private Databasehelper db;
    private UsbManager manager;
    private TextView txtMessage, tvName, tvDateTime, tvLocation, tvBattery, tvLatitude, tvLongitude;
    private ImageView ivFingerImage, ivUserPic;
    /**
     * sh_value is the connection string and URL is the SOAP endpoint, both read from the
     * "conString" preferences in onCreate; each is null when the key is missing.
     */
    private String sh_value, URL;
    /**
     * Drives the on-screen clock; created in onStart and cancelled and cleared in onStop, so it
     * only exists while the activity is visible.
     */
    private Timer timer;
    /**
     * Date part of the clock, computed once per onStart; the timer task refreshes only the time
     * part.
     */
    private String formatdate;
    private SharedPreferences shPref, splatlng;
    /**
     * "one" means match against the templates of the single employee whose code was typed. Any
     * other value matches against all stored templates. It is read from ATTENDENCE_MODE in the
     * verify click, before any capture starts.
     */
    private String mode;
    private FindData objFind;
    // lat lng
    protected LocationRequest mLocationRequest;
    /**
     * Login type saved by the login flow under "LoginType"; stored as the meeting type of each
     * attendance row.
     */
    private String userType;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationSettingsRequest mLocationSettingsRequest;
    // to get back from location setting dialog
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * strEmpId holds the employee id returned by db.getEmployeId for the typed code;
     * ScanCompleteFM220 uses it in mode "one". strUserName and strPassword feed Loadlogindata.
     */
    private String strEmpId, strUserName, strPassword;
    /**
     * Action of the broadcast sent back after a USB permission request; mUsbReceiver is registered
     * for it in onCreate.
     */
    private static final String ACTION_USB_PERMISSION = "com.access.testappfm220.USB_PERMISSION";
    private PendingIntent mPermissionIntent;
    private acpl_FM220_SDK FM220SDK;
    private Geocoder gdc;
    /**
     * Last captured ISO template, overwritten on each successful capture.
     */
    private byte[] isoTemplate;

    /**
     * Each resume builds a fresh client and repeats the settings check. The order matters:
     * checkLocationSettings reads mGoogleApiClient and mLocationSettingsRequest, and
     * buildLocationSettingsRequest reads the request built just before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
    }

    @Override
    protected void onPause() {
        // onResume builds a new client and asks for updates again
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        // Disconnects whether or not it connected; the next onResume replaces the client anyway.
        mGoogleApiClient.disconnect();
        super.onPause();
    }

    /**
     * Registers this activity for connection callbacks and failures. connect() is asynchronous and
     * returns before the client is connected.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * High-accuracy request using the two interval constants; used both for the settings check and
     * for requestLocationUpdates.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps the single location request so the settings check reflects what startLocationUpdates
     * will later ask for.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        // just for always show the dialog whether we have to ON GPs or not
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks whether device settings satisfy mLocationSettingsRequest; the answer comes back in
     * onResult(LocationSettingsResult) of this activity.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * The USB receiver and scanner are released inside one try, so an exception from the first
     * call is printed and skips the second. The battery receiver is unregistered afterwards in any
     * case.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(mUsbReceiver);
            FM220SDK.unInitFM220();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(mBatteryReciver);
        super.onDestroy();
    }

    /**
     * Stops the clock ticking while the activity is hidden; onStart creates a new timer on the
     * next start.
     */
    @Override
    protected void onStop() {
        timer.cancel();
        timer.purge();
        timer = null;
        super.onStop();
        System.gc();
    }

    /**
     * Starts a one-second clock that writes the fixed date plus the current time into tvDateTime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        formatdate = simpleDateFormat.format(cal.getTime());
        timer = new Timer("DigitalClock");
        final Calendar calendar = Calendar.getInstance();
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                tvDateTime.setText("Date Time : " + formatdate + " " + getCurrentTimeStringWithStatus());
            }
        };
        // Delay that lines the first tick up with the next second boundary. For example, at 250 ms
        // into a second the delay is 749 ms, and after that the task runs every 1000 ms.
        int mlsec = 999 - calendar.get(Calendar.MILLISECOND);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, and views may only be changed on the
                // UI thread, so the update is posted there.
                runOnUiThread(updateTask);
            }
        }, mlsec, 1000);
    }

    /**
     * 24-hour time with zero padding; 9 h 5 min 3 s gives "09:05:03".
     */
    private String getCurrentTimeStringWithStatus() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);
        return String.format("%02d:%02d:%02d", currentHour, currentMinute, currentSecond);
    }

    /**
     * Admin login prompt opened by the settings button. OK checks the username, then the password,
     * then the network, each with its own toast. Only after all three pass does it store the
     * trimmed credentials and start Loadlogindata, which reads them from the fields.
     */
    private void promptDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.auth_dialog,
                null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set the prompt view to alertdialog builder
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);
        final EditText userPass = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
        final EditText userName = (EditText) promptsView
                .findViewById(R.id.edUserName);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // equalsIgnoreCase("") only tests for empty text, and the test is
                                // made on the untrimmed input.
                                if (userName.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(VerifyActivity.this, "Please enter username", Toast.LENGTH_SHORT).show();
                                } else if (userPass.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(VerifyActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                                } else if (Utils.isNetworkAvailable(VerifyActivity.this)) {
                                    strUserName = userName.getText().toString().trim();
                                    strPassword = userPass.getText().toString().trim();
                                    // The AsyncTask runs the SOAP login off the UI thread and
                                    // opens the settings screen from onPostExecute.
                                    new Loadlogindata().execute();
                                    dialog.cancel();
                                } else {
                                    Toast.makeText(VerifyActivity.this, "No network found.Please check your internet", Toast.LENGTH_SHORT).show();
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
        // show it
        alertDialog.show();
    }

    /**
     * Handles the answer to checkLocationSettings. SUCCESS starts updates straight away.
     * RESOLUTION_REQUIRED shows the system dialog, whose answer arrives in onActivityResult with
     * REQUEST_CHECK_SETTINGS.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final com.google.android.gms.common.api.Status status = locationSettingsResult
                .getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize
                // location
                // requests here.
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be
                // fixed by showing the user
                // a dialog.
                try {
                    // Show the dialog by calling
                    // startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(VerifyActivity.this,
                            REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            // When settings cannot be changed, nothing is started and no location updates are
            // requested.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
        }
    }

    /**
     * Registers this activity as the LocationListener. The coordinates shown and saved elsewhere
     * in this class are read from Utils.latitute and Utils.longitude rather than from this
     * listener.
     */
    protected void startLocationUpdates() {
        try {
            PendingResult<com.google.android.gms.common.api.Status> status = LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                            this);
            // The status of the update request is received but not acted on.
            status.setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                @Override
                public void onResult(com.google.android.gms.common.api.Status status) {
                }
            });

        } catch (Exception e) {
            // Any exception from the request is printed and swallowed, so the activity keeps
            // running without updates.
            e.printStackTrace();
        }
    }

    /**
     * Used in mode "one". It asks for an employee code and turns it into an employee id with
     * db.getEmployeId; an empty id means the code is unknown. With a valid id it disables the
     * button and starts a capture, and ScanCompleteFM220 later matches only against that
     * employee's templates.
     */
    private void attendencePromptDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.attendence_prompt,
                null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set the prompt view to alertdialog builder
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
        // set dialog message
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!userInput.getText().toString().equalsIgnoreCase("")) {
                                    strEmpId = userInput.getText().toString();
                                    // The typed code is replaced by the looked-up id, so strEmpId
                                    // never holds the raw input after this line.
                                    strEmpId = db.getEmployeId(strEmpId);
                                    if (strEmpId.equalsIgnoreCase("")) {
                                        Toast.makeText(getApplicationContext(), "Please enter valid employee code", Toast.LENGTH_SHORT).show();
                                    } else {
                                        DisableCapture();
                                        txtMessage.setText("Pl wait..");
                                        ivFingerImage.setImageBitmap(null);
                                        // Same capture call as the verify button's other branch.
                                        // The SDK was built with this activity as its scanner
                                        // interface, and the finished capture is handled by
                                        // ScanCompleteFM220.
                                        FM220SDK.CaptureFM220(2, true, true);
                                    }
                                } else {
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
        // show it
        alertDialog.show();
    }

    /**
     * Sets up the action bar and reads the stored settings. It may start background services, then
     * binds views, registers the USB and battery receivers and looks for an attached scanner.
     * Last, it wires the verify and mobile attendance buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendence_screen);
        Utils.CreateDirectory();

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
        View view = getActionBar().getCustomView();
        TextView textView = (TextView) view.findViewById(R.id.mytext);
        ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
        // Both action bar icons are hidden, so their click listeners have no effect while they
        // stay GONE.
        ivSetting.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("Attendance");
        SharedPreferences shared = getSharedPreferences("conString", MODE_PRIVATE);
        sh_value = (shared.getString("ConnString", null));
        URL = shared.getString("URL", null);
        SharedPreferences finde = VerifyActivity.this.getSharedPreferences("FINDE VALUE", Context.MODE_PRIVATE);
        finde.getString("maxTeamid", "0");
        // "infitdevices" defaults to "0" when missing; in that case GetDevicesListServices is
        // started unless it is already running.
        String maxdev = finde.getString("infitdevices", "0");
        if (maxdev.equalsIgnoreCase("0")) {
            if (!isMyServiceRunning(GetDevicesListServices.class))
                startService(new Intent(this, GetDevicesListServices.class));
        }
        SharedPreferences emp_shared = getSharedPreferences("EMP_DEL", MODE_PRIVATE);
        String dates = emp_shared.getString("Date", "2018-1-1");
        // EmployeeLeftIntentService runs only when the stored Date differs from
        // Utils.GetCurrentDate(), a network is available and the service is not already running.
        // This class never writes that Date key.
        if (!dates.equalsIgnoreCase(Utils.GetCurrentDate())) {
            if (Utils.isNetworkAvailable(this)) {
                if (!isMyServiceRunning(EmployeeLeftIntentService.class)) {
                    startService(new Intent(this, EmployeeLeftIntentService.class));    // this is use to mark employee left
                }
            }
        }
        // Never fires while ivSetting is GONE; btnSetting in init opens the same prompt.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog();
            }
        });
        db = new Databasehelper(this);
        // Must run before the USB scan below, which writes to txtMessage and calls
        // EnableCapture/DisableCapture on views that init binds.
        init();
        SharedPreferences sp = getSharedPreferences("last_FM220_type", MODE_PRIVATE);
        // Scanner type saved from an earlier run; used to build the SDK when the attached device
        // is not one of the two recognised ids.
        boolean isTelecom = sp.getBoolean("FM220type", true);
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and later the permission intent also carries FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mPermissionIntent = PendingIntent.getBroadcast
                (getBaseContext(), 1, intent, 0);
        // One receiver handles the permission reply, detach and attach; mUsbReceiver tests each
        // action separately.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mUsbReceiver, filter);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is called at once with the
        // current level and tvBattery is filled right away.
        registerReceiver(this.mBatteryReciver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Every device visited rebuilds FM220SDK. The loop stops at the first device with vendor
        // 3018 and product 33317 or 33312, so an unrecognised device seen earlier leaves no trace.
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        boolean found_device = false;
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();
            int PID = usbDevice.getProductId();
            int VID = usbDevice.getVendorId();
            // Product 33317 selects the telecom variant and 33312 the non-telecom one. Any other
            // device keeps the saved type.
            if ((PID == 33317) && (VID == 3018)) {
                // Open TELECOM Scanner
                isTelecom = true;
                FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, isTelecom);

            } else if ((PID == 33312) && (VID == 3018)) {
                // Open Non_TELECOM Scanner
                isTelecom = false;
                FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, isTelecom);

            } else {
                FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, isTelecom);
            }
            // Writes the type back only when it changed, so the next start builds the SDK with the
            // same variant.
            if (sp.getBoolean("FM220type", true) != isTelecom) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("FM220type", isTelecom);
                ed.apply();
            }

            // Without permission it only sends the request, and initialisation happens later in
            // mUsbReceiver on ACTION_USB_PERMISSION.
            if ((PID == 33317 || (PID == 33312)) && (VID == 3018)) {
                if (!manager.hasPermission(usbDevice)) {
                    txtMessage.setText("Device requesting permission");
                    manager.requestPermission(usbDevice, mPermissionIntent);
                } else {
                    Intent detachedIntent = getIntent();
                    if (detachedIntent != null && detachedIntent.getAction() != null) {
                        // When the activity was launched by a USB attach intent, finishAffinity
                        // finishes this activity and the ones below it in its task.
                        if (detachedIntent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                            finishAffinity();
                        }
                    }
                    // On success the cleaned serial number is saved under Profile/Serial_Number.
                    // The verify click later checks that serial with db.existserialno before any
                    // capture.
                    fm220_Init_Result FM220Result = FM220SDK.InitScannerFM220(manager, usbDevice, "");
                    if (FM220Result.getResult()) {
                        txtMessage.setText("Device ready. ");
                        SharedPreferences.Editor ed = getSharedPreferences("Profile", MODE_PRIVATE).edit();
                        ed.putString("Serial_Number", Utils.replaceSpecilaChar(FM220Result.getSerialNo()));
                        ed.commit();
                        EnableCapture();
                    } else {
                        txtMessage.setText("Error :-" + FM220Result.getError());
                        DisableCapture();
                    }
                }
                found_device = true;
                // Stops at the first recognised scanner; later devices are not examined.
                break;
            }


        }
        // With no recognised scanner an SDK is still built with the saved type, so the USB
        // receiver can later call into it on attach or detach.
        if (!found_device) {
            txtMessage.setText("Pl connect Device");
            FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, isTelecom);
        }

        // The serial saved at initialisation must exist in the local database, or no capture
        // starts. mode is read fresh here on each click. Mode "one" goes through the employee-code
        // prompt; other modes capture at once and match against all templates.
        btnVerify.setOnClickListener(v -> {
            SharedPreferences sheredPreferences = VerifyActivity.this.getSharedPreferences("Profile", Context.MODE_PRIVATE);
            String string = sheredPreferences.getString("Serial_Number", "");
            boolean re = db.existserialno(Utils.replaceSpecilaChar(string));
            if (re) {
                shPref = getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE);
                mode = shPref.getString("mode", "one");
                if (mode.equalsIgnoreCase("one")) {
                    attendencePromptDialog();
                } else {
                    DisableCapture();
                    txtMessage.setText("Pl wait..");
                    ivFingerImage.setImageBitmap(null);
                    FM220SDK.CaptureFM220(2, true, true);
                }
            } else {
                Toast.makeText(VerifyActivity.this, "Device does not match", Toast.LENGTH_SHORT).show();
            }
        });
        mobileatt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(VerifyActivity.this,EnrollEmployee.class);
                i.putExtra("screen","mobileatt");
                startActivity(i);
            }
        });
    }

    /**
     * Blocks new captures and clears the previous fingerprint image while a capture or device
     * problem is pending.
     */
    private void DisableCapture() {
        btnVerify.setEnabled(false);
        ivFingerImage.setImageBitmap(null);
    }

    private void EnableCapture() {
        btnVerify.setEnabled(true);
    }

    /**
     * Binds views and reads the login type. It shows the current coordinates and, only with a
     * network, starts one address lookup: the platform Geocoder when present, otherwise the web
     * geocoding task.
     */
    private void init() {
        SharedPreferences sp = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
        userType = sp.getString("LoginType", null);
        meet = new Meeting();
        mobileatt = (Button) findViewById(R.id.mobileatt);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        ivFingerImage = (ImageView) findViewById(R.id.ivFingerImage);
        btnVerify = (Button) findViewById(R.id.btnMarkAttendance);
        btnSetting = (Button) findViewById(R.id.btnSetting);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvBattery = (TextView) findViewById(R.id.tvBattery);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        ivUserPic = (ImageView) findViewById(R.id.ivUserPic);
        tvLatitude = (TextView) findViewById(R.id.tvLatitude);
        tvLongitude = (TextView) findViewById(R.id.tvLongitude);
        tvLatitude.setText("Latitude : " + String.valueOf(Utils.latitute));
        tvLongitude.setText("Longitude : " + String.valueOf(Utils.longitude));
        gdc = new Geocoder(getBaseContext(), Locale.getDefault());
        if (Utils.isNetworkAvailable(this)) {
            if (Geocoder.isPresent()) {
                new getAddressFromGeoCode().execute();
            } else {
                // Builds "lat,lng" as the web query, for example latitude 12.5 and longitude 77.25
                // give "12.5,77.25".
                String lat_lng = "" + String.valueOf(Utils.latitute) + "," + Utils.longitude;
                new GetAddress(lat_lng).execute();
            }
        }
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog();
            }
        });
    }

    @Override
    public void ScanMatchFM220(fm220_Capture_Result fm220_capture_result) {

    }

    /**
     * Progress from the scanner is applied on the UI thread. A status text equal to "Success",
     * ignoring case, is not shown.
     */
    @Override
    public void ScannerProgressFM220(boolean displayImage, final Bitmap scanImage, boolean displayText, final String statusMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (displayText) {
                    if (!statusMessage.equalsIgnoreCase("Success")) {
                        txtMessage.setText(statusMessage);
                        txtMessage.invalidate();
                    }
                }
                if (displayImage) {
                    ivFingerImage.setImageBitmap(scanImage);
                    txtMessage.invalidate();

                }
            }
        });
    }

    /**
     * Re-enables the button, then on a good capture compares the new ISO template with the stored
     * ones. A match is only recorded when a latitude is known and getSingleRow finds the employee.
     * A failed capture shows the SDK's error text and clears the image.
     */
    @Override
    public void ScanCompleteFM220(final fm220_Capture_Result FM220_Capture_Result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a detach the SDK is no longer initialised, so the button stays disabled.
                if (FM220SDK.FM220Initialized()) {
                    EnableCapture();
                }
                if (FM220_Capture_Result.getResult() == true) {
                    ivFingerImage.setImageBitmap(FM220_Capture_Result.getScanImage());
                    FM220_Capture_Result.getISO_Template();
                    isoTemplate = FM220_Capture_Result.getISO_Template();
                    ArrayList<FindData> authData;
                    // mode must have been set by a verify click; in mode "one" only the templates
                    // of strEmpId are loaded.
                    if (mode.equalsIgnoreCase("one")) {
                        authData = db.getSingleAuthData(strEmpId);
                    } else {
                        authData = db.getAuthData();
                    }
                    boolean result = false;
                    String emp_find = null;
                    if (authData.size() > 0) {
                        // With a null template no match is tried and no message is set here.
                        if (isoTemplate != null) {
                            // Stored templates are compared as Base64 strings, so the new one is
                            // encoded without line breaks before matching.
                            String SingleISO_64 = Base64.encodeToString(isoTemplate, Base64.NO_WRAP);

                            // Linear search that stops at the first match. With three rows
                            // matching at index 1, emp_find comes from row 1 and row 2 is never
                            // tested.
                            for (int i = 0; i < authData.size(); i++) {
                                result = FM220SDK.MatchFM220String(SingleISO_64, authData.get(i).getAuth_Data());
                                if (result) {
                                    emp_find = authData.get(i).getEmp_id();
                                    break;
                                }
                            }
                            if (result == true) {
                                txtMessage.setText("Finger is matched");
                                txtMessage.postInvalidate();
                                // String.valueOf(0.0) is "0.0", so a latitude of exactly zero
                                // counts as no GPS fix and nothing is stored; the longitude is not
                                // checked.
                                if (String.valueOf(Utils.latitute).equalsIgnoreCase("0.0")) {
                                    Toast.makeText(getApplicationContext(), "GPS not found please try again later", Toast.LENGTH_LONG).show();
                                } else {
                                    // The success dialog is shown before the employee row is read.
                                    // submitattendance runs only when getSingleRow returns a row.
                                    Utils.showDialog(VerifyActivity.this, "Information", "Attendance Marked Successfully");
                                    objFind = db.getSingleRow(emp_find);
                                    if (objFind != null) {
                                        tvName.setText(objFind.getEmp_name() + "( " + objFind.getCard_number() + " )");
                                        Utils.writeLog("Attendance Mark Successfully for " + tvName.getText().toString() + "(empolyee id)" + emp_find, "Attendance");
                                        tvName.postInvalidate();
                                        // emp_pic holds a Base64 image. An empty string skips the
                                        // photo, and decodeByteArray returns null for bytes it
                                        // cannot decode, which clears the image view.
                                        if (!objFind.getEmp_pic().equalsIgnoreCase("")) {
                                            byte[] b = objFind.getEmp_pic().getBytes();
                                            byte[] imageAsBytes = Base64.decode(b, Base64.DEFAULT);
                                            Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                                            ivUserPic.setImageBitmap(bmp);
                                            ivUserPic.postInvalidate();
                                        }
                                        String lati = String.valueOf(Utils.latitute);
                                        String longi = String.valueOf(Utils.longitude);
                                        // The coordinates passed are the same Utils values checked
                                        // above, converted to strings.
                                        submitattendance(emp_find.toString(), lati, longi, objFind.getEmp_name(), objFind.getCard_number(), objFind.getEmp_designation());
                                    }
                                }
                            } else {
                                txtMessage.setText("Finger template not exist, please enroll or restore");
                                txtMessage.postInvalidate();
                                Utils.showDialog(VerifyActivity.this, "Information", "Finger template not exist, please enroll or restore");
                            }
                        }
                    } else {
                        txtMessage.setText("Finger template not exist, please enroll or restore");
                        txtMessage.postInvalidate();
                        Utils.showDialog(VerifyActivity.this, "Information", "Finger template not exist, please enroll or restore");
                    }
                } else {
                    ivFingerImage.setImageBitmap(null);
                    txtMessage.setText(FM220_Capture_Result.getError());
                }
                ivFingerImage.invalidate();
                txtMessage.invalidate();
            }
        });
    }

    /**
     * Builds a pending attendance row and saves it locally, then starts CapitalService when a
     * network is available. Meeting fields carry values of other kinds here: state holds the name,
     * check the card number and distance the designation. The net latitude and longitude repeat
     * the GPS values, and upload "false" marks the row as not yet sent.
     */
    private void submitattendance(String userid, String lati, String longi, String emp_name, String number, String Designation) {
        meet = new Meeting();
        meet.setEmployee_id(userid);
        meet.setMetting_type(userType);
        meet.setMetting_date(Utils.GetCurrentTimeStamp());
        meet.setLatitude(lati);
        meet.setLongitude(longi);
        meet.setUpload("false");
        meet.setAdress(strAddress);
        meet.setCheck(number);
        meet.setDescription("");
        meet.setState(emp_name);
        meet.setContact_person("");
        meet.setDistance(Designation);
        meet.setNetlat(lati);
        meet.setNetlong(longi);
        meet.setNetaddress("");
        // A new Databasehelper is opened for the insert. A failure is printed, and the service
        // below still starts.
        try {
            Databasehelper prb = new Databasehelper(this);
            prb.addAttendance(meet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utils.isNetworkAvailable(this)) {
            startService(new Intent(this, CapitalService.class));
        }
    }
    // Battery Level Receiver
    private final BroadcastReceiver mBatteryReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawlevel = intent.getIntExtra("level", 0);
            tvBattery.setText(String.valueOf(rawlevel) + "%");
        }
    };

    /**
     * Keeps scanner state in step with USB events. Detach of a recognised scanner releases it. A
     * permission reply initialises it. Attach checks that the variant matches the SDK built in
     * onCreate and then initialises it or asks for permission.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice dev = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                int PID = dev.getProductId();
                int VID = dev.getVendorId();

                // Only the two recognised product ids from vendor 3018 tear down the SDK; other
                // devices are ignored.
                if ((PID == 33317 || (PID == 33312)) && (VID == 3018)) {
                    FM220SDK.stopCaptureFM220();
                    FM220SDK.unInitFM220();
                    usb_Dev = null;
                    txtMessage.setText("Device disconnected");
                    DisableCapture();
                }
            }
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usb_Device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A granted permission for a recognised device initialises the scanner and
                    // saves its serial in the same way as onCreate.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usb_Device != null) {
                            int PID = usb_Device.getProductId();
                            int VID = usb_Device.getVendorId();
                            if ((PID == 33317 || (PID == 33312)) && (VID == 3018)) {
                                fm220_Init_Result FM220Result = FM220SDK.InitScannerFM220(manager, usb_Device, "");
                                if (FM220Result.getResult()) {
                                    txtMessage.setText("Device ready. ");
                                    SharedPreferences sheredPreferences = getSharedPreferences("Profile", MODE_PRIVATE);
                                    SharedPreferences.Editor ed = sheredPreferences.edit();
                                    ed.putString("Serial_Number", Utils.replaceSpecilaChar(FM220Result.getSerialNo()));
                                    ed.commit();
                                    EnableCapture();
                                } else {
                                    txtMessage.setText("Error :-" + FM220Result.getError());
                                    DisableCapture();
                                }
                            }
                        }
                    } else {
                        txtMessage.setText("User Blocked USB connection");
                        txtMessage.setText("Device ready");
                        DisableCapture();
                    }
                }
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice != null) {
                        int PID = usbDevice.getProductId();
                        int VID = usbDevice.getVendorId();
                        // The SDK variant is fixed at construction, so an attached device of the
                        // other variant makes the activity finish with a restart message.
                        if ((PID == 33317) && (VID == 3018)) {
                            if ((FM220SDK.FM220isTelecom() == false)) {
                                Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                        if ((PID == 33312) && (VID == 3018)) {
                            if ((FM220SDK.FM220isTelecom() == true)) {
                                Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                        // Same permission-or-initialise step as in onCreate, for devices attached
                        // while the activity is open.
                        if ((PID == 33317 || (PID == 33312)) && (VID == 3018)) {
                            if (!manager.hasPermission(usbDevice)) {
                                txtMessage.setText("Device requesting permission");
                                manager.requestPermission(usbDevice, mPermissionIntent);
                            } else {
                                fm220_Init_Result FM220Result = FM220SDK.InitScannerFM220(manager, usbDevice, "");
                                if (FM220Result.getResult()) {
                                    txtMessage.setText("Device ready. ");
                                    SharedPreferences sheredPreferences = getSharedPreferences("Profile", MODE_PRIVATE);
                                    SharedPreferences.Editor ed = sheredPreferences.edit();
                                    ed.putString("Serial_Number", Utils.replaceSpecilaChar(FM220Result.getSerialNo()));
                                    ed.commit();
                                    EnableCapture();
                                } else {
                                    txtMessage.setText("Error :-" + FM220Result.getError());
                                    DisableCapture();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Compares the fully qualified class name with each entry that ActivityManager reports as
     * running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Location updates are started from onResult and onActivityResult, not when the client
     * connects.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Answer from the location settings dialog. Accepting starts updates and FusedLocationService
     * when it is not already running. Declining finishes the activity, so attendance cannot be
     * marked without the required settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        if (!isMyServiceRunning(FusedLocationService.class)) {
                            startService(new Intent(this, FusedLocationService.class));
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Looks up the address with the platform Geocoder off the UI thread. An empty result falls
     * back to the web lookup or is retried, and a found address is shown and saved under
     * "address".
     */
    private class getAddressFromGeoCode extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String address = "";
            if (Geocoder.isPresent()) {
                address = getAddressFromNativeGrocode(String.valueOf(Utils.latitute), String.valueOf(Utils.longitude));
            }
            return address;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("")) {
                // While Utils.latitute is still 0 a new task is started each time the lookup
                // returns empty, so the lookup repeats until a fix arrives or an address is found.
                if (Utils.latitute == 0) {
                    new getAddressFromGeoCode().execute();
                } else {
                    String lat_lng = "" + String.valueOf(Utils.latitute) + "," + Utils.longitude;
                    new GetAddress(lat_lng).execute();
                }
            } else {
                splatlng = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
                SharedPreferences.Editor spedi = splatlng.edit();
                spedi.putString("address", s);
                spedi.commit();
                tvLocation.setText(s);
                strAddress = s;
                tvLatitude.setText("Latitude : " + String.valueOf(Utils.latitute));
                tvLongitude.setText("Longitude : " + String.valueOf(Utils.longitude));
            }
        }
    }

    /**
     * Returns the first address line of the first Geocoder match. Any exception, including an
     * empty result list or an unparsable coordinate, returns "".
     */
    private String getAddressFromNativeGrocode(String lat, String lng) {
        String retVal = "";
        try {
            List<Address> list = gdc.getFromLocation(Double.valueOf(lat), Double.valueOf(lng), 1);
            Address obj = list.get(0);
            retVal = new StringBuffer().append(obj.getAddressLine(0)).toString();
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Distance in kilometres rounded to five decimals, with lat2 of 0.0 treated as no saved
     * position and giving 0.0. For example, 1500 m gives 1.5, formatted "1.50000" and parsed back
     * to 1.5.
     */
    private double distance_calc(double lat1, double lon1, double lat2, double lon2) {
        if (lat2 != 0.0) {
            Location l1 = new Location("");
            Location l2 = new Location("");
            l1.setLatitude(lat1);
            l1.setLongitude(lon1);
            l2.setLatitude(lat2);
            l2.setLongitude(lon2);
            double dist = l1.distanceTo(l2);
            double dis = dist / 1000;
            // Locale.US keeps '.' as the decimal mark. In a locale that uses a comma, %.5f would
            // produce "1,50000" and parseDouble would throw.
            String results = String.format(Locale.US, "%.5f", dis);
            Log.i("distance in double", String.valueOf(dis));
            return Double.parseDouble(results);
        } else {
            return 0.0;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Web geocoding task keyed by the "lat,lng" string. The result is a JSONObject that holds
     * "results" on a lookup or reuse, or "response" when the coordinates are not yet known.
     */
    private class GetAddress extends AsyncTask<JSONObject, String, JSONObject> {
        String placesName;

        public GetAddress(String placesName) {

            this.placesName = placesName;
        }

        @Override
        protected org.json.JSONObject doInBackground(JSONObject... params) {
            // Zero coordinates return the "response" marker, which makes onPostExecute try again
            // when a network is available.
            if (placesName.equalsIgnoreCase("0.0,0.0")) {
                try {
                    JSONObject jso = new JSONObject();
                    jso.accumulate("response", "not found");
                    return jso;
                } catch (Exception e) {
                }
                return null;
            } else {
                splatlng = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
                String lat = splatlng.getString("Lat", "0.0");
                String lng = splatlng.getString("Lng", "0.0");
                // Converts the kilometre result back to metres. A saved point 1.23456 km away
                // gives 1234.56 m, which is over 1000, so a fresh lookup is made.
                Double distance = distance_calc(Double.valueOf(Utils.latitute), Double.valueOf(Utils.longitude), Double.valueOf(lat), Double.valueOf(lng)) * 1000;
                // More than 1000 m from the saved point, or a distance of exactly 0 (which
                // includes no saved latitude), fetches a new address. Anything in between reuses
                // the saved one.
                if (distance > 1000) {
                    StringBuilder result = new StringBuilder();
                    String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + placesName + "&key=YOUR_GOOGLE_API_KEY";
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response;
                    try {
                        response = client.execute(httpGet);
                        HttpEntity entity = response.getEntity();
                        InputStream in = entity.getContent();
                        int b;
                        // The response body is read one byte at a time, each byte appended as a
                        // char.
                        while ((b = in.read()) != -1) {
                            result.append((char) b);
                        }
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When parsing fails an empty object is returned, which has neither key, so
                    // onPostExecute changes nothing.
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject = new JSONObject(result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return jObject;
                } else if (distance == 0.0) {
                    String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + placesName + "&key=YOUR_GOOGLE_API_KEY";
                    HttpGet httpGet = new HttpGet(url);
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
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(stringBuilder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                } else {
                    // still near the last known position: reuse the saved address
                    JSONObject jso = null;
                    try {
                        jso = new JSONObject();
                        JSONArray array = new JSONArray();
                        JSONObject jsAd = new JSONObject();
                        // If no address was saved, putting null leaves the key out, so getString
                        // in onPostExecute throws, is caught, and place stays null.
                        jsAd.put("formatted_address", splatlng.getString("address", null));
                        array.put(jsAd);
                        jso.put("results", array);
                        return jso;
                    } catch (Exception e) {
                        return jso;
                    }
                }
            }
        }

        /**
         * "results" puts the first formatted_address into the view, strAddress and the saved
         * "address". "response" starts a new lookup with the current coordinates when a network is
         * available.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result.has("results")) {
                String place = null;
                try {
                    JSONArray array = result.getJSONArray("results");
                    // An empty results array leaves place null, and that null is shown, kept in
                    // strAddress and saved.
                    if (array.length() > 0) {
                        JSONObject firstResult = array.getJSONObject(0);
                        place = firstResult.getString("formatted_address");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvLocation.setText(place);
                strAddress = place;
                splatlng = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
                SharedPreferences.Editor spedi = splatlng.edit();
                spedi.putString("address", place);
                spedi.commit();
                tvLatitude.setText("Latitude : " + String.valueOf(Utils.latitute));
                tvLongitude.setText("Longitude : " + String.valueOf(Utils.longitude));
            } else if (result.has("response")) {
                if (Utils.isNetworkAvailable(VerifyActivity.this)) {
                    // If the coordinates are still zero this returns "response" again, so the
                    // lookup repeats while a network is available.
                    new GetAddress(String.valueOf(Utils.latitute) + "," + Utils.longitude).execute();
                }
            }
        }
    }

    // Validates the entered credentials with the web service before opening the settings screen
    class Loadlogindata extends AsyncTask<String, String, String> {

        public Loadlogindata() {

        }

        /**
         * Shows a modal progress dialog that cannot be cancelled; onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(VerifyActivity.this);
            pDialog.setMessage("Please wait while validating...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Sends a SOAP 1.1 CanLogin call with the username, password, a fixed user type of "User"
         * and the stored connection string. The SOAP action is the namespace followed by the
         * method name. The reply text is kept in the outer fields result and results.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject soapObj = new SoapObject(Utils.NAMESPACE, USER_LOGIN_METHOD_NAME);
                PropertyInfo info1 = new PropertyInfo();
                info1.setName("strUserName");
                info1.setValue(strUserName);
                info1.setType(String.class);
                soapObj.addProperty(info1);
                PropertyInfo info2 = new PropertyInfo();
                info2.setName("strPassword");
                info2.setValue(strPassword);
                info2.setType(String.class);
                soapObj.addProperty(info2);
                PropertyInfo info3 = new PropertyInfo();
                info3.setName("strUserType");
                info3.setValue("User");
                info3.setType(String.class);
                soapObj.addProperty(info3);
                PropertyInfo info = new PropertyInfo();
                info.setName("constr");
                info.setValue(sh_value);
                info.setType(String.class);
                soapObj.addProperty(info);
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 encode the request in the form .NET web services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(soapObj);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(Utils.NAMESPACE + USER_LOGIN_METHOD_NAME, soapEnvelope);
                // result and results belong to the activity, so they keep their values between
                // runs of this task; an exception here leaves results as it was.
                result = (SoapPrimitive) soapEnvelope.getResponse();
                results = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        /**
         * Expects a JSON reply with STATUS, ERROR and USERID. The settings screen opens only when
         * STATUS is "true" and USERID is "1". A missing key or an unparsable reply throws, is
         * caught, and shows nothing.
         */
        @Override
        protected void onPostExecute(String result_sting) {
            super.onPostExecute(result_sting);
            if (pDialog.isShowing()) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
            try {
                JSONObject jsonObj = new JSONObject(result_sting);
                String mstatus = jsonObj.getString("STATUS");
                // getString throws when ERROR is absent, so the key must be present even though
                // its value is not used.
                jsonObj.getString("ERROR");
                String UserID = jsonObj.getString("USERID");
                if (mstatus.equalsIgnoreCase("true")) {
                    if (UserID.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(VerifyActivity.this, DeshBoardSetting.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getBaseContext(), "Please enter correct username or password", Toast.LENGTH_SHORT).show();
                    }
                } else if (mstatus.equalsIgnoreCase("false")) {
                    Toast.makeText(getBaseContext(), "Please enter correct username or password", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }
    /**
     * Raw SOAP response from the last Loadlogindata call.
     */
    private SoapPrimitive result;
    /**
     * Web method name; Loadlogindata also appends it to Utils.NAMESPACE to form the SOAP action.
     */
    private final String USER_LOGIN_METHOD_NAME = "CanLogin";
    /**
     * Text of the last SOAP response, returned by doInBackground; null until a call succeeds.
     */
    private String results;
    private String Action_Location_Changed = "location_changed";
    /**
     * Created in Loadlogindata.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;
}
