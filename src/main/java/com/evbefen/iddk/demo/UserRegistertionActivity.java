/*
 * Registers this device with a SOAP web service and, on success, moves on to the login screen. On
 * creation it reads the service URL and connection string from the "conString" preferences, starts
 * FusedLocationService, and runs DataSend to fetch the branch list that fills the branch spinner,
 * but only if Utils.isNetworkAvailable returns true. Spinner listeners copy each selection into
 * fields. The register button checks the form, copies the text inputs, then runs
 * UserRegisteration, which sends them with the IMEI, date, Utils coordinates and a timestamp. A
 * reply with STATUS true saves a profile, sets "Screen" to "Login" and opens ActivityLoginONtime.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserRegistertionActivity extends Activity {

	/**
	 * Text inputs are read only when the register button passes its checks, not on each keystroke.
	 */
	private EditText edContactPerson, edDeviceCode, edDeviceName,
			edMobileNumber;
	private Button btnRegisteration;
	private Spinner spBioMode, spBranch, spDeviceType;
	/**
	 * Shared by both tasks; each onPreExecute replaces it with a new dialog, and each
	 * onPostExecute dismisses whichever dialog is current.
	 */
	ProgressDialog pDialog;
	SoapPrimitive response;
	/**
	 * results holds the last reply string from either task and is what each doInBackground
	 * returns.
	 */
	private String results, URL, strConString, strBranchName;
	/**
	 * Each map has "ID" and "Name" keys. After a successful load, index 0 is a placeholder with ID
	 * "-0", and each index matches the same position in the branch spinner.
	 */
	private ArrayList<HashMap<String, String>> arrBranch = new ArrayList<>();
	SharedPreferences pref_value, profile_pref;
	/**
	 * Namespace plus two SOAP action and method pairs: one lists branches, the other registers the
	 * device.
	 */
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String REG_SOAP_ACTION = "http://microsoft.com/webservices/Get_BioRegistration_API";
	private final String REG_METHOD_NAME = "Get_BioRegistration_API";
	private final String METHOD_NAME = "Get_CommonList_From_EMP_COMMON_By_Tag";
	private ArrayList<String> arrBranchName = new ArrayList<String>();
	/**
	 * These start as "" rather than null, so the equalsIgnoreCase checks in the click handler can
	 * run before any spinner has reported a selection.
	 */
	private String strTag = "", strDeviceCode = "", strDeviceName = "",
			strContactPerson = "", strMobileNo = "", strBranchId = "",
			strIMEINo = "", strRedDate = "", strBioMode = "", strDevType = "",
			strLatitude = "", strLongitude = "", strLastSyncTime = "";
	private String[] arrBioMode = { "Select", "Server", "Manual" };
	private String[] arrDeviceType = { "Select", "Iris", "Finger" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		startService(new Intent(UserRegistertionActivity.this,FusedLocationService.class));
		
		// URL may stay null if "URL" was never stored; it is passed unchanged to both tasks as the
		// transport endpoint.
		SharedPreferences sp = getSharedPreferences("conString", MODE_PRIVATE);
		strConString = sp.getString("ConnString", null);
		URL = sp.getString("URL", null);
		edContactPerson = (EditText) findViewById(R.id.edContactPerson);
		edDeviceCode = (EditText) findViewById(R.id.edDeviceCode);
		edDeviceName = (EditText) findViewById(R.id.edDeviceName);
		edMobileNumber = (EditText) findViewById(R.id.edMobileNumber);

		spBioMode = (Spinner) findViewById(R.id.spBioMode);
		spBranch = (Spinner) findViewById(R.id.spBranch);
		spDeviceType = (Spinner) findViewById(R.id.spDeviceType);
		btnRegisteration = (Button) findViewById(R.id.btnRegister);

		// Rereads the same preference file with a "" default, so strConString ends up "" instead
		// of null when "ConnString" is missing.
		pref_value = getSharedPreferences("conString", MODE_PRIVATE);
		strConString = pref_value.getString("ConnString", "");
		
		// Without a connection no branch request is made, and the branch spinner is left with no
		// adapter.
		if (Utils.isNetworkAvailable(getApplicationContext())) {
			new DataSend().execute(URL);
			
		} else {
			Toast.makeText(UserRegistertionActivity.this,
					"Internet is not connected", Toast.LENGTH_SHORT).show();
		}
		spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first entry is the "Select" placeholder, shown greyed out
				if (position == 0) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
				}
				// The spinner position indexes arrBranch directly, since its adapter was built
				// from arrBranch names in the same order; position 0 yields ID "-0", which the
				// register check rejects.
				strBranchId = arrBranch.get(position).get("ID");
				strBranchName = arrBranch.get(position).get("Name");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
				}
				// Position 0 stores the text "Select", which the register check rejects.
				strDevType = spDeviceType.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spBioMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
				}
				strBioMode = spBioMode.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnRegisteration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any placeholder or empty field blocks the request with a toast; for example,
				// leaving the branch spinner on its first entry keeps strBranchId at "-0" and
				// fails here.
				if (strBioMode.equalsIgnoreCase("Select")
						|| strBranchId.equalsIgnoreCase("-0")
						|| strDevType.equalsIgnoreCase("Select")
						|| edMobileNumber.getText().toString()
								.equalsIgnoreCase("")
						|| edDeviceName.getText().toString()
								.equalsIgnoreCase("")
						|| edDeviceCode.getText().toString()
								.equalsIgnoreCase("")
						|| edContactPerson.getText().toString()
								.equalsIgnoreCase("")) {
					Toast.makeText(UserRegistertionActivity.this,
							"Please enter all field", Toast.LENGTH_SHORT)
							.show();
				} else {

					// Copies the text into fields before the task starts, because doInBackground
					// reads these fields rather than the views.
					strDeviceName = edDeviceName.getText().toString();
					strDeviceCode = edDeviceCode.getText().toString();
					strMobileNo = edMobileNumber.getText().toString();
					strContactPerson = edContactPerson.getText().toString();
					new UserRegisteration().execute(URL);
				}
			}
		});
	}

	/**
	 * Fetches the branch list in the background and turns it into the branch spinner's entries.
	 */
	class DataSend extends AsyncTask<String, String, String> {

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
		protected String doInBackground(String... params) {
			String paramURL = params[0];

			try {

				// Sends Tag "BRANCH", an empty Type and the stored connection string as named
				// string parameters.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo tagProp = new PropertyInfo();
				tagProp.setName("Tag");
				tagProp.setValue("BRANCH");
				tagProp.setType(String.class);
				request.addProperty(tagProp);
				PropertyInfo typeProp = new PropertyInfo();
				typeProp.setName("Type");
				typeProp.setValue("");
				typeProp.setType(String.class);
				request.addProperty(typeProp);
				PropertyInfo constring = new PropertyInfo();
				constring.setName("constr");
				constring.setValue(strConString);
				constring.setType(String.class);
				request.addProperty(constring);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Tells ksoap2 to encode the request in the form .NET web services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						paramURL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// The reply is expected to be one string value; any other reply type throws here,
				// and the catch below leaves results unchanged.
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failure this returns whatever results already held, which is null if no
			// earlier call succeeded.
			return results;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}
			if (result != null) {
				JSONObject jsonObject = null;

				try {

					// A reply that is not a JSON object leaves jsonObject null, so the next block
					// throws and shows "Try again.".
					jsonObject = new JSONObject(result);

				} catch (Throwable t) {
				}
				try {
					// The reply must have a boolean "STATUS" and, when it is true, a "DATA" value
					// holding an array of objects with "Id" and "name" keys.
					boolean flag = jsonObject.getBoolean("STATUS");
					if (flag) {

						// getString returns the array's text whether DATA is a string or a real
						// array, and that text is parsed again here.
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("DATA"));
						// An empty array adds no placeholder and sets no adapter.
						if (jsonArray.length() > 0) {
							HashMap<String, String> map = new HashMap<String, String>();
							// The placeholder goes first so that spinner position 0 reads "Select"
							// and maps to ID "-0".
							map.put("ID", "-0");
							map.put("Name", "Select");
							arrBranch.add(map);
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject obj = jsonArray.getJSONObject(i);
								HashMap<String, String> entry = new HashMap<String, String>();
								entry.put("ID", obj.getString("Id"));
								entry.put("Name", obj.getString("name"));
								arrBranch.add(entry);
							}
							// Names are copied in arrBranch order so that spinner positions and
							// arrBranch indices stay aligned.
							for (int i = 0; i < arrBranch.size(); i++) {

								arrBranchName.add(arrBranch.get(i)
										.get("Name"));
							}
							// Uses the dropdown item layout for the closed spinner view as well,
							// so the listener's getChildAt(0) cast to TextView applies to that
							// view.
							ArrayAdapter adapter = new ArrayAdapter(UserRegistertionActivity.this, android.R.layout.simple_spinner_dropdown_item, arrBranchName);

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
	 * Sends the completed form to the registration method and stores the profile locally when the
	 * server accepts it.
	 */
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

		@Override
		protected String doInBackground(String... params) {
			String paramURL = params[0];

			try {

				// The registration call also sends Tag "BRANCH", the same value the branch list
				// call uses.
				SoapObject request = new SoapObject(NAMESPACE, REG_METHOD_NAME);
				PropertyInfo tagProp = new PropertyInfo();
				tagProp.setName("Tag");
				tagProp.setValue("BRANCH");
				tagProp.setType(String.class);
				request.addProperty(tagProp);

				PropertyInfo deviceCodeProp = new PropertyInfo();
				deviceCodeProp.setName("Device_Code");
				deviceCodeProp.setValue(strDeviceCode);
				deviceCodeProp.setType(String.class);
				request.addProperty(deviceCodeProp);

				PropertyInfo deviceNameProp = new PropertyInfo();
				deviceNameProp.setName("Device_Name");
				deviceNameProp.setValue(strDeviceName);
				deviceNameProp.setType(String.class);
				request.addProperty(deviceNameProp);

				PropertyInfo contactPersonProp = new PropertyInfo();
				contactPersonProp.setName("Contact_Person");
				contactPersonProp.setValue(strContactPerson);
				contactPersonProp.setType(String.class);
				request.addProperty(contactPersonProp);

				PropertyInfo mobileNoProp = new PropertyInfo();
				mobileNoProp.setName("Mobile_No");
				mobileNoProp.setValue(strMobileNo);
				mobileNoProp.setType(String.class);
				request.addProperty(mobileNoProp);

				PropertyInfo branchIdProp = new PropertyInfo();
				branchIdProp.setName("Branch_Id");
				branchIdProp.setValue(strBranchId);
				branchIdProp.setType(String.class);
				request.addProperty(branchIdProp);

				PropertyInfo imeiProp = new PropertyInfo();
				imeiProp.setName("IMI_No");
				// The IMEI and date are read from Utils while the request is built, on the
				// background thread.
				imeiProp.setValue(Utils.GetDeviceIMEI(UserRegistertionActivity.this));
				imeiProp.setType(String.class);
				request.addProperty(imeiProp);

				PropertyInfo regisDateProp = new PropertyInfo();
				regisDateProp.setName("Regis_Date");
				regisDateProp.setValue(Utils.GetCurrentDate());
				regisDateProp.setType(String.class);
				request.addProperty(regisDateProp);

				PropertyInfo bioModeProp = new PropertyInfo();
				bioModeProp.setName("Bio_mode");
				bioModeProp.setValue(strBioMode);
				bioModeProp.setType(String.class);
				request.addProperty(bioModeProp);

				PropertyInfo devTypeProp = new PropertyInfo();
				devTypeProp.setName("Dev_Type");
				devTypeProp.setValue(strDevType);
				devTypeProp.setType(String.class);
				request.addProperty(devTypeProp);

				PropertyInfo latitudeProp = new PropertyInfo();
				latitudeProp.setName("Latitude");
				// Coordinates come from static Utils fields at the moment of the call and are sent
				// as text.
				latitudeProp.setValue(String.valueOf(Utils.latitute));
				latitudeProp.setType(String.class);
				request.addProperty(latitudeProp);

				PropertyInfo longitudeProp = new PropertyInfo();
				longitudeProp.setName("Longitude");
				longitudeProp.setValue(String.valueOf(Utils.longitude));
				longitudeProp.setType(String.class);
				request.addProperty(longitudeProp);

				PropertyInfo lastSyncTimeProp = new PropertyInfo();
				lastSyncTimeProp.setName("LastSync_Time");
				lastSyncTimeProp.setValue(Utils.GetCurrentTimeStamp());
				lastSyncTimeProp.setType(String.class);
				request.addProperty(lastSyncTimeProp);

				PropertyInfo constring = new PropertyInfo();
				constring.setName("constr");
				constring.setValue(strConString);
				constring.setType(String.class);
				request.addProperty(constring);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						paramURL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(REG_SOAP_ACTION, envelope);
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();

			} catch (Exception e) {
				// Any failure returns null, so onPostExecute only dismisses the dialog and shows
				// nothing else.
				results = null;
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result != null) {
				JSONObject jsonObject = null;

				try {

					jsonObject = new JSONObject(result);

					// A false STATUS, a missing key or bad JSON all leave the user on this screen
					// with no message.
					boolean flag = jsonObject.getBoolean("STATUS");
					if (flag) {

						// The "Profile" preferences store the branch name rather than its ID, plus
						// the IMEI, which is read again here.
						profile_pref = getSharedPreferences("Profile", MODE_PRIVATE);
						SharedPreferences.Editor editor = profile_pref.edit();
						editor.putString("Device_Code", strDeviceCode);
						editor.putString("Device_Name", strDeviceName);
						editor.putString("Contact_Person", strContactPerson);
						editor.putString("Mobile_Number", strMobileNo);
						editor.putString("Branch", strBranchName);
						editor.putString("Bio_Mode", strBioMode);
						editor.putString("Device_Type", strDevType);
						editor.putString("IMEI", Utils.GetDeviceIMEI(UserRegistertionActivity.this));
						editor.commit();
						SharedPreferences sp = getSharedPreferences("prefs",
								MODE_PRIVATE);
						// Records in "prefs" that the login screen is the next one to show.
						sp.edit().putString("Screen", "Login").commit();
						Intent loginActivity = new Intent(
								UserRegistertionActivity.this,
								ActivityLoginONtime.class);
						startActivity(loginActivity);
						// Finishing here removes the registration screen from the back stack, so
						// Back from login does not return to it.
						finish();

					}
				} catch (Exception e) {

				}
			}
		}
	}
}
