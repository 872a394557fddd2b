/*
 * Attendance screen for the iris reader. onResume opens the first connected reader and loads its
 * gallery, and the mark button is enabled only once that succeeds. Depending on the mode read at
 * each tap, the button either prompts for an employee code and verifies against that one template
 * or identifies among all templates. CaptureTask runs the capture and polling off the UI thread.
 * Its onPostExecute compares the result and picks the message; with a location fix it stores the
 * punch and starts the upload service. mode and strEmpId are set at the tap and read when the
 * capture finishes.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkCaptureStatus;
import com.evbefen.iddk.android.IddkComparisonResult;
import com.evbefen.iddk.android.IddkEyeSubType;
import com.evbefen.iddk.android.IddkFloat;
import com.evbefen.iddk.android.IddkInteger;
import com.evbefen.iddk.android.IddkResult;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.db.Meeting;

import java.util.ArrayList;

/**
 * The iris home and attendance screen: it captures an iris and identifies it among the enrolled
 * ones (ATTENDENCE_MODE "all") or verifies it against the entered employee code ("one"), stores
 * the punch and starts its upload.
 */
public class IriShieldDemo extends Activity {

	/**
	 * Disabled while no device is open and while a capture runs, so a second capture cannot start
	 * before the first returns.
	 */
	private Button btnVerify;
	private TextView txtMessage, tvName;
	private IrisDatabasehelper db;
	private String mode, strEmpId;
	/**
	 * Only th_matching_distance[0] is read here, as the largest accepted distance.
	 */
	private DemoConfig mManiaConfig = new DemoConfig();
	/**
	 * Static, and set again from getInstance in each onCreate.
	 */
	private static Iddk2000Apis mApis = null;
	/**
	 * Filled by openDevice and passed to every later device call.
	 */
	private HIRICAMM mDeviceHandle = new HIRICAMM();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_screen);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
		View view = getActionBar().getCustomView();
		((TextView) view.findViewById(R.id.mytext)).setText("Attendance");
		view.findViewById(R.id.ivBack).setVisibility(View.GONE);
		// the header settings icon opens the settings grid, whose back comes here again
		view.findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IriShieldDemo.this, DeshBoardSetting.class));
				finish();
			}
		});
		findViewById(R.id.btnConnect).setVisibility(View.GONE);
		findViewById(R.id.mobileatt).setVisibility(View.GONE);
		findViewById(R.id.btnSetting).setVisibility(View.GONE);
		findViewById(R.id.btnReport).setVisibility(View.VISIBLE);
		findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IriShieldDemo.this, Report.class));
			}
		});
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		tvName = (TextView) findViewById(R.id.tvName);
		btnVerify = (Button) findViewById(R.id.btnMarkAttendance);
		db = new IrisDatabasehelper(this);
		mApis = Iddk2000Apis.getInstance(this);

		// An absent key reads as "0", so the device list service also starts on the first run.
		if (getSharedPreferences("FINDE VALUE", MODE_PRIVATE).getString("infitdevices", "0").equalsIgnoreCase("0")) {
			startService(new Intent(this, GetDevicesListServices.class));
		}
		if (Utils.isNetworkAvailable(this)) {
			startService(new Intent(this, BackupService.class));
		}

		btnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on each tap, so a mode change applies to the next capture; "one" is the
				// default.
				mode = getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE).getString("mode", "one");
				if (mode.equalsIgnoreCase("one")) {
					attendencePromptDialog();
				} else {
					startCapture();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the reader is opened again each time.
		openDevice();
	}

	// opens the first device and loads its gallery, as the enroll screen does
	private void openDevice() {
		// The button stays disabled if no reader is found or opening fails.
		btnVerify.setEnabled(false);
		ArrayList<String> list = new ArrayList<String>();
		// A scan error and an empty list both count as no device.
		if (mApis.scanDevices(list).intValue() != 0 || list.size() <= 0) {
			txtMessage.setText("Pl connect Device");
			return;
		}
		IddkResult iRet = mApis.openDevice(list.get(0), mDeviceHandle);
		// A result of 5 is accepted alongside 0.
		if (iRet.intValue() != 0 && iRet.intValue() != 5) {
			txtMessage.setText("Error :-" + DemoUtility.getErrorDesc(iRet));
			return;
		}
		// Its result is not checked; the button is enabled either way.
		mApis.loadGallery(mDeviceHandle, new ArrayList<String>(), null, new IddkInteger(), new IddkInteger());
		txtMessage.setText("Device ready. ");
		btnVerify.setEnabled(true);
	}

	private void attendencePromptDialog() {
		View promptsView = LayoutInflater.from(this).inflate(R.layout.attendence_prompt, null);
		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		new AlertDialog.Builder(this).setView(promptsView).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Empty input ends here with the dialog closed, so the user must tap the
						// button again.
						if (userInput.getText().toString().equalsIgnoreCase("")) {
							Toast.makeText(getApplicationContext(), "Please enter employee id", Toast.LENGTH_SHORT).show();
						} else {
							strEmpId = db.getEmployeId(userInput.getText().toString());
							// An empty id from getEmployeId is treated as an unknown code, and no
							// capture starts.
							if (strEmpId.equalsIgnoreCase("")) {
								Toast.makeText(getApplicationContext(), "Please enter valid employee code", Toast.LENGTH_SHORT).show();
							} else {
								startCapture();
							}
						}
					}
				})
				.setNegativeButton("Cancel", null).show();
	}

	private void startCapture() {
		btnVerify.setEnabled(false);
		tvName.setText("");
		txtMessage.setText("Pl wait..");
		// Runs off the UI thread; the result arrives in onPostExecute back on the UI thread.
		new CaptureTask().execute();
	}

	private class CaptureTask extends AsyncTask<Void, Void, IddkResult> {

		@Override
		protected IddkResult doInBackground(Void... params) {
			// Starts at 0, so after a successful start the poll loop runs at least once.
			IddkCaptureStatus status = new IddkCaptureStatus(0);
			IddkResult iRet = mApis.initCamera(mDeviceHandle, new IddkInteger(), new IddkInteger());
			if (iRet.intValue() == 0) {
				// one eye, auto capture: the capture screen's default settings
				iRet = mApis.startCapture(mDeviceHandle, 1, 3, 1, 1, new IddkEyeSubType(0), true, null);
			}
			// 3: capture finished, 5: aborted
			while (iRet.intValue() == 0 && status.intValue() != 3 && status.intValue() != 5) {
				// Polls every 60 ms until an error or a final status.
				DemoUtility.sleep(60);
				iRet = mApis.getCaptureStatus(mDeviceHandle, status);
			}
			// Stops and releases the camera whatever the capture result was.
			mApis.stopCapture(mDeviceHandle);
			mApis.deinitCamera(mDeviceHandle);
			// Returns the last call's result, so a polling error reaches onPostExecute.
			return iRet;
		}

		@Override
		protected void onPostExecute(IddkResult iRet) {
			btnVerify.setEnabled(true);
			String emp_find = null;
			// emp_find stays null unless a comparison accepts a match.
			if (iRet.intValue() == 0 && mode.equalsIgnoreCase("one")) {
				IddkFloat distance = new IddkFloat();
				iRet = mApis.compare11(mDeviceHandle, strEmpId, distance);
				// Accepted when the distance is at most th_matching_distance[0], which is 1.0: 0.7
				// matches, 1.2 does not.
				if (iRet.intValue() == 0 && distance.getValue() <= mManiaConfig.th_matching_distance[0]) {
					emp_find = strEmpId;
				}
			} else if (iRet.intValue() == 0) {
				ArrayList<IddkComparisonResult> found = new ArrayList<IddkComparisonResult>();
				// Identification against all the loaded templates.
				iRet = mApis.compare1N(mDeviceHandle, 2.0f, found);
				// Starting at the threshold keeps only candidates within it, and the loop keeps
				// the smallest: A 0.8, B 0.6 and C 1.2 give B. On a tie, the later candidate wins.
				float minDistance = mManiaConfig.th_matching_distance[0];
				for (int i = 0; i < found.size(); i++) {
					if (found.get(i).getDistance() <= minDistance) {
						minDistance = found.get(i).getDistance();
						emp_find = found.get(i).getEnrollId();
					}
				}
			}
			// 16389: the employee has no iris on the device
			if (emp_find == null && iRet.intValue() != 0 && iRet.intValue() != 16389) {
				txtMessage.setText(DemoUtility.getErrorDesc(iRet));
			} else if (emp_find == null) {
				txtMessage.setText("Iris template not exist, please enroll or restore");
				Utils.showDialog(IriShieldDemo.this, "Information", "Iris template not exist, please enroll or restore");
			} else {
				txtMessage.setText("Iris is matched");
				// A latitude of exactly 0.0, printed as "0.0", means no fix; the match is then
				// shown but nothing is stored.
				if (String.valueOf(Utils.latitute).equalsIgnoreCase("0.0")) {
					Toast.makeText(getApplicationContext(), "GPS not found please try again later", Toast.LENGTH_LONG).show();
				} else {
					Utils.showDialog(IriShieldDemo.this, "Information", "Attendance Marked Successfully");
					FindData objFind = db.getSingleRow(emp_find);
					tvName.setText(objFind.getEmp_name() + "( " + objFind.getCard_number() + " )");
					submitattendance(emp_find, objFind);
				}
			}
		}
	}

	private void submitattendance(String userid, FindData objFind) {
		String lati = String.valueOf(Utils.latitute);
		String longi = String.valueOf(Utils.longitude);
		Meeting meet = new Meeting();
		meet.setEmployee_id(userid);
		// The punch type comes from the login preferences and is null if it was never stored.
		meet.setMetting_type(getSharedPreferences("Service Login Credentials", MODE_PRIVATE).getString("LoginType", null));
		// "yyyy-MM-dd HH:mm:ss", the form the reports look up
		meet.setMetting_date(Utils.GetCurrentTimeStamp());
		meet.setLatitude(lati);
		meet.setLongitude(longi);
		// Saved as not uploaded; CapitalService is started only when a network is present.
		meet.setUpload("false");
		meet.setAdress("");
		meet.setCheck(objFind.getCard_number());
		meet.setDescription("");
		meet.setState(objFind.getEmp_name());
		meet.setContact_person("");
		meet.setDistance("");
		// The same coordinates fill both the GPS and the network location fields.
		meet.setNetlat(lati);
		meet.setNetlong(longi);
		meet.setNetaddress("");
		db.addAttendance(meet);
		if (Utils.isNetworkAvailable(this)) {
			startService(new Intent(this, CapitalService.class));
		}
	}
}
