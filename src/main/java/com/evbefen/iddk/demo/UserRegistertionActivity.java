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

	private EditText edContactPerson, edDeviceCode, edDeviceName,
			edMobileNumber;
	private Button btnRegisteration;
	private Spinner spBioMode, spBranch, spDeviceType;
	ProgressDialog pDialog;
	SoapPrimitive response;
	private String results, URL, strConString, strBranchName;
	private ArrayList<HashMap<String, String>> arrBranch = new ArrayList<>();
	SharedPreferences pref_value, profile_pref;
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String REG_SOAP_ACTION = "http://microsoft.com/webservices/Get_BioRegistration_API";
	private final String REG_METHOD_NAME = "Get_BioRegistration_API";
	private final String METHOD_NAME = "Get_CommonList_From_EMP_COMMON_By_Tag";
	private ArrayList<String> arrBranchName = new ArrayList<String>();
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

		pref_value = getSharedPreferences("conString", MODE_PRIVATE);
		strConString = pref_value.getString("ConnString", "");
		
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

					strDeviceName = edDeviceName.getText().toString();
					strDeviceCode = edDeviceCode.getText().toString();
					strMobileNo = edMobileNumber.getText().toString();
					strContactPerson = edContactPerson.getText().toString();
					new UserRegisteration().execute(URL);
				}
			}
		});
	}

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

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo param1 = new PropertyInfo();
				param1.setName("Tag");
				param1.setValue("BRANCH");
				param1.setType(String.class);
				request.addProperty(param1);
				PropertyInfo param2 = new PropertyInfo();
				param2.setName("Type");
				param2.setValue("");
				param2.setType(String.class);
				request.addProperty(param2);
				PropertyInfo param3 = new PropertyInfo();
				param3.setName("constr");
				param3.setValue(strConString);
				param3.setType(String.class);
				request.addProperty(param3);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						paramURL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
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

					jsonObject = new JSONObject(result);

				} catch (Throwable t) {
				}
				try {
					boolean flag = jsonObject.getBoolean("STATUS");
					if (flag) {

						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("DATA"));
						if (jsonArray.length() > 0) {
							HashMap<String, String> map = new HashMap<String, String>();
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
							for (int i = 0; i < arrBranch.size(); i++) {

								arrBranchName.add(arrBranch.get(i)
										.get("Name"));
							}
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

				SoapObject request = new SoapObject(NAMESPACE, REG_METHOD_NAME);
				PropertyInfo param1 = new PropertyInfo();
				param1.setName("Tag");
				param1.setValue("BRANCH");
				param1.setType(String.class);
				request.addProperty(param1);

				PropertyInfo param2 = new PropertyInfo();
				param2.setName("Device_Code");
				param2.setValue(strDeviceCode);
				param2.setType(String.class);
				request.addProperty(param2);

				PropertyInfo param3 = new PropertyInfo();
				param3.setName("Device_Name");
				param3.setValue(strDeviceName);
				param3.setType(String.class);
				request.addProperty(param3);

				PropertyInfo param4 = new PropertyInfo();
				param4.setName("Contact_Person");
				param4.setValue(strContactPerson);
				param4.setType(String.class);
				request.addProperty(param4);

				PropertyInfo param5 = new PropertyInfo();
				param5.setName("Mobile_No");
				param5.setValue(strMobileNo);
				param5.setType(String.class);
				request.addProperty(param5);

				PropertyInfo param6 = new PropertyInfo();
				param6.setName("Branch_Id");
				param6.setValue(strBranchId);
				param6.setType(String.class);
				request.addProperty(param6);

				PropertyInfo param7 = new PropertyInfo();
				param7.setName("IMI_No");
				param7.setValue(Utils.GetDeviceIMEI(UserRegistertionActivity.this));
				param7.setType(String.class);
				request.addProperty(param7);

				PropertyInfo param8 = new PropertyInfo();
				param8.setName("Regis_Date");
				param8.setValue(Utils.GetCurrentDate());
				param8.setType(String.class);
				request.addProperty(param8);

				PropertyInfo param9 = new PropertyInfo();
				param9.setName("Bio_mode");
				param9.setValue(strBioMode);
				param9.setType(String.class);
				request.addProperty(param9);

				PropertyInfo param10 = new PropertyInfo();
				param10.setName("Dev_Type");
				param10.setValue(strDevType);
				param10.setType(String.class);
				request.addProperty(param10);

				PropertyInfo param11 = new PropertyInfo();
				param11.setName("Latitude");
				param11.setValue(String.valueOf(Utils.latitute));
				param11.setType(String.class);
				request.addProperty(param11);

				PropertyInfo param12 = new PropertyInfo();
				param12.setName("Longitude");
				param12.setValue(String.valueOf(Utils.longitude));
				param12.setType(String.class);
				request.addProperty(param12);

				PropertyInfo param13 = new PropertyInfo();
				param13.setName("LastSync_Time");
				param13.setValue(Utils.GetCurrentTimeStamp());
				param13.setType(String.class);
				request.addProperty(param13);

				PropertyInfo param14 = new PropertyInfo();
				param14.setName("constr");
				param14.setValue(strConString);
				param14.setType(String.class);
				request.addProperty(param14);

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

					boolean flag = jsonObject.getBoolean("STATUS");
					if (flag) {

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
						sp.edit().putString("Screen", "Login").commit();
						Intent loginActivity = new Intent(
								UserRegistertionActivity.this,
								ActivityLoginONtime.class);
						startActivity(loginActivity);
						finish();

					}
				} catch (Exception e) {

				}
			}
		}
	}
}
