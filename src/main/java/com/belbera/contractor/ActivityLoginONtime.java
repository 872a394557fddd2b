/*
 * Runs the login screen. It loads the stored connection string and service URL, and if complete
 * remembered credentials exist it skips straight to VerifyActivity. Otherwise it shows a form
 * where the user picks a user type from a dialog and enters a username and password. A background
 * task then sends these, with the connection string, to the CanLogin SOAP method. The JSON reply
 * is parsed on the main thread; on success its values go into two preference files and static
 * fields, and VerifyActivity replaces this screen.
 */
package com.belbera.contractor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityLoginONtime extends FragmentActivity 
{
	private TextView forgot;
	Context context;
	/**
	 * Set from the login reply and static, so other classes can read the last logged-in user's id,
	 * name and login type while the process lives.
	 */
	public static  String Userid;
	public static String username;
	public static String Logintype;
	public static int klogin=1;
	String error,status,LogTime,user_type,designation,image;
	JSONArray  json;
	private String sh_value;
	private final String USER_LOGIN_METHOD_NAME = "CanLogin";
	private String URL;

	private ProgressDialog pDialog;
	private String results;
	private SoapPrimitive result;

	private TextView button;
	private Button login;
	private String Owner_value,Username_value,Password_value,chk_value;
	private String o_name,u_name,p_name,checkBoxValue;
	/**
	 * Choices for the user type picker; index 0 is a placeholder that the login check rejects by
	 * its text.
	 */
	private String state[] = {"Select","User","Employee"};

	private SharedPreferences sh_Pref;
	private SharedPreferences.Editor toEdit;
	private SharedPreferences loginPref;
	private EditText Username;
	private EditText Password;
	CheckBox rememberMeCheckbox;
	private ArrayAdapter<String> mAdapter;
	ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.finger_login_activity);
		// ConnString and URL come from the conString preferences; both are null until something
		// stores them.
		SharedPreferences prefs = getSharedPreferences("conString", Context.MODE_PRIVATE);
		sh_value = prefs.getString("ConnString", null);
		URL = prefs.getString("URL", null);
		try {
			// Starting Settings does not stop this method, so the rest of onCreate still runs with
			// sh_value null.
			if (sh_value == null) {
				startActivity(new Intent(getBaseContext(), Settings.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		context = this;
		loginPref = getSharedPreferences("Login Credentials", MODE_PRIVATE);
		o_name = loginPref.getString("Owner", null);
		u_name = loginPref.getString("Username", null);
		p_name = loginPref.getString("Password", null);
		checkBoxValue = loginPref.getString("check_Box", null);

		// Show the login form unless complete saved credentials exist
		if ((checkBoxValue == null) || (o_name == null) || (p_name == null) || (u_name == null))  
		{
			forgot = (TextView) findViewById(R.id.forgotpwd_textView);
			button = (TextView) findViewById(R.id.employee_selection_spinner);
			login = (Button) findViewById(R.id.login_btn);
			Username = (EditText) findViewById(R.id.username_edt);
			Password = (EditText) findViewById(R.id.password_edt);

			rememberMeCheckbox = (CheckBox) findViewById(R.id.rememberMeCheckbox);
			mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, state);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// The label starts as Select, and the login handler reads this label text as the user
			// type.
			button.setText(""+ state[0]);

			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					// Create setup dialog
					showUserTypePicker(ActivityLoginONtime.this, state);
				}
			});

			login.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The user type comes from the label text, so an untouched picker yields
					// Select and fails the check below.
					Owner_value = button.getText().toString();
					Username_value = Username.getText().toString();
					Password_value = Password.getText().toString();

					// matches("") is true only for an empty string, so a username made of spaces
					// passes this check.
					if (Owner_value.equalsIgnoreCase("Select")||Username_value.matches("")||Password_value.matches("")) {
						Toast.makeText(getBaseContext(), "Please Enter All Values", Toast.LENGTH_SHORT).show();

					} else {

						// chk_value is only ever set to true here; if the box stays unchecked it
						// stays null, that null is saved as check_Box, and the next start shows
						// this form again.
						if(rememberMeCheckbox.isChecked()){
							chk_value = "true";
						}
						if (!Utils.isNetworkAvailable(ActivityLoginONtime.this)){
							Utils.isNetworkcheckback(ActivityLoginONtime.this);

						} else {
							new Loadlogindata().execute();
						}
					}

				}
			});


			forgot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}



		else
		{

			// Reached only when all four saved values are non-null; calling finish before
			// startActivity still lets the new activity open.
			Intent i = new Intent(getBaseContext(), VerifyActivity.class);
			finish();
			startActivity(i);

		}

	}

	/**
	 * Shows the given names in a cancelable list dialog. Tapping row i stores state[i] as the user
	 * type and name[i] as the label, then closes the dialog.
	 */
	public void showUserTypePicker(Context c, final String[] name) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		final ListView listView = new ListView(c);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(listView);
		dialog.setView(layout);


		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, name);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Owner_value =  state[i].toString();
				button.setText(""+ name[i]);
				dialog.dismiss();

			}
		});

		dialog.show();

		// Runs right after show and before any tap, so each opening resets the label and user type
		// to the first entry until a row is chosen.
		button.setText(""+ name[0]);
		Owner_value =  state[0].toString();
	}



	/**
	 * Writes the four keys that onCreate checks on the next launch; check_Box decides whether that
	 * launch skips the form.
	 */
	protected void sharedPrefernces() {

		sh_Pref = getSharedPreferences("Login Credentials", MODE_PRIVATE);
		toEdit = sh_Pref.edit();
		toEdit.putString("Owner", Owner_value);
		toEdit.putString("Username", Username_value);
		// The password itself is not kept; the remembered login only checks that this key is set.
		toEdit.putString("Password", "");
		toEdit.putString("check_Box", chk_value);
		toEdit.commit();

	}


	/**
	 * Saves the fields parsed from the login reply under Service Login Credentials; readers must
	 * use these exact keys, including Designatiom.
	 */
	public void shared_service_call() {

		sh_Pref = getSharedPreferences("Service Login Credentials",MODE_PRIVATE);
		toEdit = sh_Pref.edit();

		toEdit.putString("Status",status);
		toEdit.putString("Username",username);
		toEdit.putString("Logtime", LogTime);
		toEdit.putString("UserId",Userid);
		toEdit.putString("USER_Type", user_type);
		toEdit.putString("LoginType",Logintype);
		toEdit.putString("Designatiom",designation);
		toEdit.putString("Image",image);


		toEdit.commit();

	}


	/**
	 * Runs the CanLogin call off the main thread and handles its reply back on it, using the form
	 * values captured by the login click handler.
	 */
	class Loadlogindata extends AsyncTask<String,String,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(ActivityLoginONtime.this);
			pDialog.setMessage("Please wait while login...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// The four parameters are added by name. The envelope is SOAP 1.1 with dotNet set,
				// and the action is the namespace followed by the method name.
				SoapObject soapObject = new SoapObject(Utils.NAMESPACE,
						USER_LOGIN_METHOD_NAME);
				PropertyInfo unameProp = new PropertyInfo();
				unameProp.setName("strUserName");
				unameProp.setValue(Username_value);
				unameProp.setType(String.class);
				soapObject.addProperty(unameProp);

				PropertyInfo passwordProp = new PropertyInfo();
				passwordProp.setName("strPassword");
				passwordProp.setValue(Password_value);
				passwordProp.setType(String.class);
				soapObject.addProperty(passwordProp);

				PropertyInfo strUserType = new PropertyInfo();
				strUserType.setName("strUserType");
				strUserType.setValue(Owner_value);
				strUserType.setType(String.class);
				soapObject.addProperty(strUserType);

				PropertyInfo strConnection = new PropertyInfo();
				strConnection.setName("constr");
				strConnection.setValue(sh_value);
				strConnection.setType(String.class);
				soapObject.addProperty(strConnection);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(Utils.NAMESPACE + USER_LOGIN_METHOD_NAME,
						envelope);
				// Any failure, including a reply that is not a SoapPrimitive, is caught below and
				// leaves results unchanged: null if no call has yet succeeded.
				result = (SoapPrimitive) envelope.getResponse();
				results = result.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;			
		}

		protected void onPostExecute(String rresults) {
			super.onPostExecute(rresults);

			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}

			try
			{

				// A null result or a missing key makes the constructor or a getString throw, which
				// lands in the catch and shows Please Try Again.
				JSONObject jobject= new JSONObject(rresults);
				status=jobject.getString("STATUS");
				error=jobject.getString("ERROR");
				username=jobject.getString("USERNAME");
				LogTime=jobject.getString("LOGTIME");
				Userid=jobject.getString("USERID") ;
				Logintype=jobject.getString("LOGINTYPE");
				user_type=jobject.getString("USER_Type") ;
				// An empty USER_Type becomes E before it is saved.
				if(user_type.equalsIgnoreCase(""))
				{
					user_type="E";
				}
				designation=jobject.getString("DESIGNATION");
				image=jobject.getString("IMGDATA");

				// Any STATUS other than true or false only closes the progress dialog, with no
				// message.
				if (status.equalsIgnoreCase("true")) {
					sharedPrefernces();
					shared_service_call();

					// Stores Screen as Deshboard in the prefs file, with that exact spelling.
					SharedPreferences pref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
					pref.edit().putString("Screen", "Deshboard").commit();
					// Calling finish after startActivity removes this screen, so Back from
					// VerifyActivity does not return to the login form.
					Intent i = new Intent(getBaseContext(),VerifyActivity.class);
					startActivity(i);
					finish();

				} else if (status.equalsIgnoreCase("false")) {
					Toast.makeText(getBaseContext(), "Please enter correct username or password", Toast.LENGTH_SHORT).show();

				} 
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "Please Try Again.", Toast.LENGTH_SHORT).show();
			}
		}

	}



}
