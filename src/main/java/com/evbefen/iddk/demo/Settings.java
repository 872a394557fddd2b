/*
 * Cloud login screen that sends the entered user name to a SOAP web service through ksoap2 on a
 * background AsyncTask, and turns the JSON reply into stored connection settings. onCreate fills
 * the fields from the "Settings" preferences. The test button validates input, checks the network
 * and starts DataSend, which shows a progress dialog, makes the call and, in onPostExecute, parses
 * the reply into the activity's fields. Shared and sharedPrefernces then read those fields into
 * preferences before the screen switches to UserRegistertionActivity.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belbera.contractor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Settings extends Activity {
	String user_value;
	String pass_value;
	private String URL;

	EditText edt_user, edt_pass;
	ProgressDialog pDialog;
	Context context;
	SharedPreferences login_pref, pref_value;
	SharedPreferences sh_Pref, pref;
	private SharedPreferences screenPref;
	SharedPreferences.Editor editor;
	JSONArray json;

	Button test;
	String p_username, p_pass;
	String conStr;
	int select, position;
	SoapPrimitive response;
	String results;
	String url, db_user, db_passwd, moduleid, initialCatalog;

	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_MobileConString_Secret_Module";
	private final String METHOD_NAME = "Get_MobileConString_Secret_Module";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.finger_cloud_setting);
		context = Settings.this;
		pref_value = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		p_username = pref_value.getString("user", null);
		p_pass = pref_value.getString("pass", null);
		login_pref = getSharedPreferences("Service Login Credentials",
				Context.MODE_PRIVATE);

		edt_user = (EditText) findViewById(R.id.username);
		edt_pass = (EditText) findViewById(R.id.pass);

		test = (Button) findViewById(R.id.test);
		
		// The fields are filled only when both user and password were stored, as Shared does after
		// a successful login.
		if (p_username != null && p_pass != null) {
			edt_user.setText(p_username);
			edt_pass.setText(p_pass);
		}
		test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_value = edt_user.getText().toString().trim();
				pass_value = edt_pass.getText().toString().trim();
				// The typed password is replaced by a fixed value, so only the user name can make
				// the empty check below fail.
				pass_value="not needed";
				// The endpoint comes from the system property "iris.cloud.url", with a built-in
				// default when the property is not set.
				URL=System.getProperty("iris.cloud.url", "http://203.0.113.10:250/WebClientSvc.asmx");
				// matches("") is true only for an empty string; because of the trim above, input
				// of only spaces also counts as empty.
				if (user_value.matches("") || pass_value.matches("")) {
					Toast.makeText(getBaseContext(),
							"Please Enter All Details.", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (!Utils
							.isNetworkAvailable(getApplicationContext())) {
						Utils.isNetworkcheckback(Settings.this);
					} else {
						// The argument order (user, password, URL) must match indexes 0, 1 and 2
						// read in doInBackground.
						new DataSend().execute(user_value, pass_value, URL);
					}
				}
			}
		});

	}

	public void sharedPrefernces() {
		sh_Pref = getSharedPreferences("conString", Context.MODE_PRIVATE);
		editor = sh_Pref.edit();
		editor.putString("ConnString", conStr);
		editor.putString("URL", "http://" + url);
		editor.putString("initialCatalog", initialCatalog);
		editor.putString("db_user", db_user);
		editor.putString("db_passwd", db_passwd);
		editor.putString("cloud_name", user_value);
		String app_version = Utils.GetAppVersion(context);
		editor.putString("app_version", app_version);
		editor.putString("moduleid", moduleid);

		editor.commit();

	}

	/**
	 * Uses the same file and keys that onCreate reads back to prefill the fields.
	 */
	public void Shared() {
		pref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("user", user_value);
		editor.putString("pass", pass_value);
		editor.commit();

	}

	/**
	 * Dismissing here keeps the dialog from outliving the window. Setting it to null makes the
	 * check in onPostExecute skip it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	class DataSend extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Settings.this);
			pDialog.setMessage("Please wait while login....");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays until onPostExecute or onPause closes it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String parUserId = params[0];
			String parPassword = params[1];
			String webURL = params[2];
			try {
				// The request carries strUserId, strPassword and secretkey as string properties.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

				PropertyInfo parUserIdParam = new PropertyInfo();
				parUserIdParam.setName("strUserId");
				parUserIdParam.setValue(parUserId);
				parUserIdParam.setType(String.class);
				request.addProperty(parUserIdParam);

				PropertyInfo parPasswordParam = new PropertyInfo();
				parPasswordParam.setName("strPassword");
				parPasswordParam.setValue(parPassword);
				parPasswordParam.setType(String.class);
				request.addProperty(parPasswordParam);

				request.addProperty(parUserIdParam);

				PropertyInfo secretKeyParam = new PropertyInfo();
				secretKeyParam.setName("secretkey");
				secretKeyParam.setValue("SECRET_KEY_PLACEHOLDER");
				secretKeyParam.setType(String.class);
				request.addProperty(secretKeyParam);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// dotNet makes ksoap2 encode the parameters in the form an ASMX service expects.
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						webURL);

				// debug keeps the raw request and response text on the transport object.
				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION, envelope);

				// The service returns a single primitive whose text is expected to be a JSON
				// object.
				response = (SoapPrimitive) envelope.getResponse();

				results = response.toString();
			} catch (Exception e) {
				// On any failure results is left unchanged, so on a first failure null is
				// returned.
				e.printStackTrace();
			}

			return results;
		}

		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// A null reply only closes the dialog; no message is shown.
			if (response != null) {
				JSONObject jObj = null;

				try {

					// A parse failure is swallowed and jObj stays null. The first getString below
					// then throws, which ends in the "Try again." toast.
					jObj = new JSONObject(response);
				} catch (Throwable t) {

				}
				try {
					// getString throws if a key is missing, so all six keys must be present for
					// the login to proceed.
					conStr = jObj.getString("ConData");
					url = jObj.getString("urlpath");
					initialCatalog = jObj.getString("Initial_Catalog");
					db_user = jObj.getString("User_ID");
					db_passwd = jObj.getString("Db_Password");
					moduleid = jObj.getString("Module_id");

					if (conStr != null) {
						// Both preference writers run before the screen flag and navigation, so
						// UserRegistertionActivity finds the settings already stored.
						Shared();
						sharedPrefernces();
						screenPref = getSharedPreferences(
								"prefs", Activity.MODE_PRIVATE);
						screenPref
								.edit()
								.putString("Screen",
										"registeration").commit();
						Intent intent = new Intent(getBaseContext(),
								UserRegistertionActivity.class);										
						startActivity(intent);
						// finish removes the login screen, so Back from registration does not
						// return to it.
						finish();

					} else {
						Toast.makeText(getBaseContext(), "Try again.",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "Try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
