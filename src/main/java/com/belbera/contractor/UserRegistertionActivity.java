/*
 * Registers this device with a remote SOAP service. On creation it starts a location service,
 * reads the connection string and service URL from the "conString" preferences and, when the
 * network is up, runs DataSend to fetch the branch list for the branch spinner. The spinner
 * listeners copy each selection into fields, and the register button checks that no spinner is on
 * its placeholder and no text input is empty before running UserRegisteration. A true STATUS in
 * the JSON reply saves the profile to preferences and opens the login screen. Both tasks share the
 * results, response and pDialog fields, and branch IDs resolve only after DataSend has filled
 * arrBranch.
 */
package com.belbera.contractor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.Dalverix.UID.FusedLocationService;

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

public class UserRegistertionActivity extends Activity 
{
	private Button btnRegisteration;
	private EditText edContactPerson,edDeviceCode,edDeviceName,edMobileNumber;
	private Spinner spBioMode,spBranch,spDeviceType;
	private String strConString,results;
	private String URL,strBranchName;
	/**
	 * Branch rows, each a map with "ID" and "Name" keys. Index 0 is the "Select" placeholder with
	 * ID "-0" once DataSend has run, so spinner positions line up with this list.
	 */
	private ArrayList<HashMap<String, String>> arrBranch = new ArrayList<HashMap<String,String>>();
	
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION ="http://microsoft.com/webservices/Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String REG_SOAP_ACTION ="http://microsoft.com/webservices/Get_BioRegistration_API";
	private final String REG_METHOD_NAME ="Get_BioRegistration_API";
	private final String METHOD_NAME ="Get_CommonList_From_EMP_COMMON_By_Tag";
	/**
	 * Display names fed to the branch spinner's adapter, built from arrBranch in the same order so
	 * a spinner position indexes both lists.
	 */
	private ArrayList<String> arrBranchName = new ArrayList<String>();
	/**
	 * Request values gathered from the form. They start empty so the equalsIgnoreCase checks in
	 * the click handler never run on null.
	 */
	private String strTag="",strDeviceCode="",strDeviceName="",strContactPerson="",strMobileNo="",strBranchId="",strIMEINo="",
			strRedDate="",strBioMode="",strDevType="",strLatitude="",strLongitude="",strLastSyncTime="";
	/**
	 * Last SOAP reply, written by whichever background task ran most recently.
	 */
	SoapPrimitive response;
	SharedPreferences profile_pref,pref_value;
	ProgressDialog pDialog;
	private String[] arrBioMode={"Select","Server","Manual"};
	private String[] arrDeviceType={"Select","Iris","Finger"};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Starts the location service before any request is built; the registration request later
		// reads Utils.latitute and Utils.longitude as they stand when it runs.
		startService(new Intent(UserRegistertionActivity.this,FusedLocationService.class));
		SharedPreferences prefs = getSharedPreferences("conString", MODE_PRIVATE);
		// The service URL may be null here. It is passed straight to each task as the endpoint.
		strConString = prefs.getString("ConnString", null);
		URL = prefs.getString("URL", null);
		
		
		edContactPerson=(EditText)findViewById(R.id.edContactPerson);
		edDeviceCode=(EditText)findViewById(R.id.edDeviceCode);
		edDeviceName=(EditText)findViewById(R.id.edDeviceName);
		edMobileNumber=(EditText)findViewById(R.id.edMobileNumber);
		
		spBioMode=(Spinner)findViewById(R.id.spBioMode);
		spBranch=(Spinner)findViewById(R.id.spBranch);
		spDeviceType=(Spinner)findViewById(R.id.spDeviceType);
		
		btnRegisteration=(Button)findViewById(R.id.btnRegister);
		/*******CONNECTION STRING SENT WITH THE WEB SERVICE CALLS*********/
		pref_value =getSharedPreferences("conString", MODE_PRIVATE);	
		// Re-reads the connection string with an empty default, replacing the null-default value
		// read above, so the "constr" parameter is sent as "" rather than null when the key is
		// absent.
		strConString=pref_value.getString("ConnString", "");		

		// The branch list is fetched only once, here. Without a network the spinner gets no
		// adapter and the toast is the only feedback.
		if (Utils.isNetworkAvailable(getApplicationContext()))
			new DataSend().execute(URL);
		else
			Toast.makeText(UserRegistertionActivity.this, "Internet is not connected", Toast.LENGTH_SHORT).show();
		
		
		
		
		spBranch.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the placeholder, so its shown text is greyed to look like a hint.
				// The same pattern repeats in the other two spinners.
				if(arg2==0){
					((TextView)arg0.getChildAt(0)).setTextColor(Color.GRAY);
				}
				// Looks up the chosen row by spinner position. Choosing "Select" sets strBranchId
				// to "-0", which the click check rejects.
				strBranchId = arrBranch.get(arg2).get("ID");
				strBranchName = arrBranch.get(arg2).get("Name");
			}


			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		spDeviceType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(arg2==0){
					((TextView)arg0.getChildAt(0)).setTextColor(Color.GRAY);
				}
				// Stores the selected label text, so "Select" is kept as-is and caught by the
				// click check.
				strDevType = spDeviceType.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
		});
		
		spBioMode.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(arg2==0){
					((TextView)arg0.getChildAt(0)).setTextColor(Color.GRAY);
				}
				strBioMode = spBioMode.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
		
		btnRegisteration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every condition must pass: both spinners off "Select", branch ID not the "-0"
				// placeholder, and all four text fields non-empty. If any one fails, only the
				// toast is shown.
				if(!strBioMode.equalsIgnoreCase("Select") && !strBranchId.equalsIgnoreCase("-0")
						&& !strDevType.equalsIgnoreCase("Select") && !edMobileNumber.getText().toString().equalsIgnoreCase("")
						&& !edDeviceName.getText().toString().equalsIgnoreCase("") 
						&& !edDeviceCode.getText().toString().equalsIgnoreCase("") 
						&& !edContactPerson.getText().toString().equalsIgnoreCase("") ){
				// Text is copied into fields on the UI thread before the task starts, because
				// doInBackground reads these fields rather than the views.
				strDeviceName = edDeviceName.getText().toString();
				strDeviceCode = edDeviceCode.getText().toString();
				strMobileNo = edMobileNumber.getText().toString();
				strContactPerson = edContactPerson.getText().toString();
				new UserRegisteration().execute(URL);
				}
				else{
					Toast.makeText(UserRegistertionActivity.this, "Please enter all field", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	
	/**
	 * Fetches the branch list: sends Tag "BRANCH" with an empty Type and the connection string,
	 * then turns the JSON reply into arrBranch and the spinner adapter.
	 */
	class DataSend extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a non-cancelable dialog that blocks input until onPostExecute dismisses it.
			pDialog = new ProgressDialog(UserRegistertionActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Returns the raw response string, or whatever results already held if the call throws,
		 * since the exception is only printed.
		 */
		@Override
		protected String doInBackground(String... params) {
			String sendUrl;
			sendUrl= params[0];
			try {
				SoapObject soapReq = new SoapObject(NAMESPACE, METHOD_NAME);
				// Property which holds input parameters
				PropertyInfo tagProp = new PropertyInfo();
				// Set Name
				tagProp.setName("Tag");
				// Set Value
				tagProp.setValue("BRANCH");
				// Set dataType
				tagProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(tagProp);

				// Property which holds input parameters
				PropertyInfo typeProp = new PropertyInfo();
				// Set Name
				typeProp.setName("Type");
				// Set Value
				typeProp.setValue("");
				// Set dataType
				typeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(typeProp);

				// Property which holds input parameters
				PropertyInfo constring = new PropertyInfo();
				// Set Name
				constring.setName("constr");
				// Set Value
				constring.setValue(strConString);
				// Set dataType
				constring.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(constring);

				// Builds a SOAP 1.1 envelope. The dotNet flag makes ksoap2 format parameters the
				// way .NET web services expect.
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				soapEnvelope.dotNet = true;
				soapEnvelope.setOutputSoapObject(soapReq);
				HttpTransportSE httpTransport = new HttpTransportSE(sendUrl);
				httpTransport.debug = true;

				// Blocking network call; it runs here because doInBackground is off the UI thread.
				httpTransport.call(SOAP_ACTION, soapEnvelope);
				// The service replies with a single string value, which is JSON text parsed later
				// in onPostExecute.
				response = (SoapPrimitive) soapEnvelope.getResponse();
				results = response.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 **/
		protected void onPostExecute(String result) {
			// dismiss the dialog once done
			super.onPostExecute(result);

			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}

			// Expected reply shape: an object with a boolean "STATUS" and a "DATA" holding an
			// array of rows that have "Id" and "name" keys.
			if (result != null) {
				JSONObject jsnObj=null;
				try{
					// A reply that is not a JSON object leaves jsnObj null. The getBoolean call
					// below then throws, and the catch shows "Try again.".
					jsnObj = new JSONObject(result);
				}catch(Throwable t){}
				boolean bresult;
				try {
					bresult = jsnObj.getBoolean("STATUS");
					if (bresult) {
						// DATA is read as text and parsed again, so it may arrive either as an
						// array or as a string containing array JSON.
						JSONArray jsnArr = new JSONArray(jsnObj.getString("DATA"));
						// An empty array adds nothing, not even the placeholder, so the spinner
						// keeps no adapter.
						if (jsnArr.length() > 0) {
							// The placeholder is inserted first so spinner position 0 means
							// "nothing chosen". Example: 3 server rows give arrBranch size 4, with
							// the real branches at positions 1 to 3.
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("ID","-0");
							hm.put("Name", "Select");
							arrBranch.add(hm);
							for (int i = 0; i < jsnArr.length(); i++) {
								JSONObject vJsonRow = jsnArr.getJSONObject(i);
								HashMap<String, String> hmap = new HashMap<String, String>();
								hmap.put("ID",vJsonRow.getString("Id"));
								hmap.put("Name", vJsonRow.getString("name"));
								arrBranch.add(hmap);
							}
							
							// Copies names in arrBranch order so adapter positions match arrBranch
							// indices used by the selection listener.
							for(int i=0; i<arrBranch.size();i++)
							{
								arrBranchName.add(arrBranch.get(i).get("Name"));
							}
						      ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserRegistertionActivity.this,
						             android.R.layout.simple_spinner_dropdown_item, arrBranchName);
								spBranch.setAdapter(adapter);
						}
					} 
				} catch (Exception ex) {
					Toast.makeText(getBaseContext(), "Try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	/**
	 * Sends the registration form to the service. When the reply's STATUS is true, it stores the
	 * profile locally and hands off to the login activity.
	 */
	class UserRegisteration extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread
		 * Show Progress Dialog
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
		protected String doInBackground(String... params) {
			String sendUrl;
			sendUrl= params[0];
			// Clear the previous response so a failed call returns null
			results = null;
			try {
				SoapObject soapReq = new SoapObject(NAMESPACE, REG_METHOD_NAME);
				
				// Property which holds input parameters
				PropertyInfo tagProp = new PropertyInfo();
				// Set Name
				tagProp.setName("Tag");
				// Set Value
				tagProp.setValue("BRANCH");
				// Set dataType
				tagProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(tagProp);
				
				
				PropertyInfo deviceCodeProp = new PropertyInfo();
				// Set Name
				deviceCodeProp.setName("Device_Code");
				// Set Value
				deviceCodeProp.setValue(strDeviceCode);
				// Set dataType
				deviceCodeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(deviceCodeProp);
				
				PropertyInfo deviceNameProp = new PropertyInfo();
				// Set Name
				deviceNameProp.setName("Device_Name");
				// Set Value
				deviceNameProp.setValue(strDeviceName);
				// Set dataType
				deviceNameProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(deviceNameProp);
				
				PropertyInfo contactPersonProp = new PropertyInfo();
				// Set Name
				contactPersonProp.setName("Contact_Person");
				// Set Value
				contactPersonProp.setValue(strContactPerson);
				// Set dataType
				contactPersonProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(contactPersonProp);
				
				PropertyInfo mobileNoProp = new PropertyInfo();
				// Set Name
				mobileNoProp.setName("Mobile_No");
				// Set Value
				mobileNoProp.setValue(strMobileNo);
				// Set dataType
				mobileNoProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(mobileNoProp);
				
				PropertyInfo branchIdProp = new PropertyInfo();
				// Set Name
				branchIdProp.setName("Branch_Id");
				// Set Value
				branchIdProp.setValue(strBranchId);
				// Set dataType
				branchIdProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(branchIdProp);
				
				// The IMEI is fetched on the background thread for the request and again in
				// onPostExecute for the profile; both come from the same Utils call.
				PropertyInfo imeiProp = new PropertyInfo();
				// Set Name
				imeiProp.setName("IMI_No");
				// Set Value
				imeiProp.setValue(Utils.GetDeviceIMEI(UserRegistertionActivity.this));
				// Set dataType
				imeiProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(imeiProp);
				
				PropertyInfo regisDateProp = new PropertyInfo();
				// Set Name
				regisDateProp.setName("Regis_Date");
				// Set Value
				regisDateProp.setValue(Utils.GetCurrentDate());
				// Set dataType
				regisDateProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(regisDateProp);

				PropertyInfo bioModeProp = new PropertyInfo();
				// Set Name
				bioModeProp.setName("Bio_mode");
				// Set Value
				bioModeProp.setValue(strBioMode);
				// Set dataType
				bioModeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(bioModeProp);
				
				PropertyInfo devTypeProp = new PropertyInfo();
				// Set Name
				devTypeProp.setName("Dev_Type");
				// Set Value
				devTypeProp.setValue(strDevType);
				// Set dataType
				devTypeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(devTypeProp);

				// Coordinates are whatever Utils holds when this runs, converted with
				// String.valueOf.
				PropertyInfo latitudeProp = new PropertyInfo();
				// Set Name
				latitudeProp.setName("Latitude");
				// Set Value
				latitudeProp.setValue(String.valueOf(Utils.latitute));
				// Set dataType
				latitudeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(latitudeProp);
				
				PropertyInfo longitudeProp = new PropertyInfo();
				// Set Name
				longitudeProp.setName("Longitude");
				// Set Value
				longitudeProp.setValue(String.valueOf(Utils.longitude));
				// Set dataType
				longitudeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(longitudeProp);
				
				PropertyInfo lastSyncTimeProp= new PropertyInfo();
				// Set Name
				lastSyncTimeProp.setName("LastSync_Time");
				// Set Value
				lastSyncTimeProp.setValue(Utils.GetCurrentTimeStamp());
				// Set dataType
				lastSyncTimeProp.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(lastSyncTimeProp);
				
				// The connection string goes last, as in the branch request. The parameter names
				// and order here follow what the service method reads.
				PropertyInfo constring = new PropertyInfo();
				// Set Name
				constring.setName("constr");
				// Set Value
				constring.setValue(strConString);
				// Set dataType
				constring.setType(String.class);
				// Add the property to request object
				soapReq.addProperty(constring);

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				soapEnvelope.dotNet = true;
				soapEnvelope.setOutputSoapObject(soapReq);
				HttpTransportSE httpTransport = new HttpTransportSE(sendUrl);
				httpTransport.debug = true;

				httpTransport.call(REG_SOAP_ACTION, soapEnvelope);
				// A reply that is not a primitive, or a failed call, throws and is caught. Results
				// then stays null because it was cleared above.
				response = (SoapPrimitive) soapEnvelope.getResponse();
				results = response.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 **/
		protected void onPostExecute(String result) {
			// dismiss the dialog once done
			super.onPostExecute(result);

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// Only a null result, meaning the call failed, shows "Try again.". A parse failure or
			// a false STATUS ends in the empty catch or the skipped branch, so the form stays on
			// screen without a message.
			if (result != null) {
				JSONObject jsnObj=null;
				try{
					jsnObj = new JSONObject(result);
				}catch(Throwable t){}
				boolean bresult;
				try {
					bresult = jsnObj.getBoolean("STATUS");
					if (bresult) {
						// Saves the submitted values under the "Profile" preferences. The device
						// code is written under both "Device_Code" and "Serial_Number".
						profile_pref =  getSharedPreferences("Profile", MODE_PRIVATE);
						Editor editProfile= profile_pref.edit();
						editProfile.putString("Device_Code",strDeviceCode);
						editProfile.putString("Serial_Number",strDeviceCode);
	        			editProfile.putString("Device_Name",strDeviceName);
	        			editProfile.putString("Contact_Person",strContactPerson);
	        			editProfile.putString("Mobile_Number", strMobileNo);
	        			// Stores the branch name rather than its ID; strBranchName was set by the
	        			// branch spinner listener.
	        			editProfile.putString("Branch",strBranchName);
	        			editProfile.putString("Bio_Mode",strBioMode);
	        			editProfile.putString("Device_Type", strDevType);
	        			editProfile.putString("IMEI", Utils.GetDeviceIMEI(UserRegistertionActivity.this));
	        			editProfile.commit();
						// Marks "Login" as the screen to show, in the separate "prefs" file,
						// before starting the login activity.
						SharedPreferences pref = getSharedPreferences("prefs", MODE_PRIVATE);
					    Editor edit = pref.edit();	        	
					    edit.putString("Screen", "Login");
					    edit.commit();
					    
	        			Intent intent = new Intent(UserRegistertionActivity.this, ActivityLoginONtime.class);
	        			startActivity(intent);
	        			// Finishing removes this screen from the back stack, so pressing back from
	        			// login does not return to the form.
	        			finish();
					} 
				} catch (Exception ex) {
				}
			} else {
				Toast.makeText(getBaseContext(), "Try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
