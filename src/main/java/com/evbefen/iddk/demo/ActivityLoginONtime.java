/*
 * Login screen. It first loads the server address and connection string from the "conString"
 * preferences. If "check_Box", "Owner" and "Username" are already saved, it skips straight to
 * IriShieldDemo. Otherwise it wires a user-type picker and a login button. The button validates
 * the input, checks the network and runs Loadlogindata. That task calls the SOAP method CanLogin
 * in the background and parses a JSON reply. On STATUS "true" it saves two preference sets, marks
 * "Screen" as "Deshboard" and opens IriShieldDemo. The typed values pass from the click handler to
 * the background task through instance fields, so they must be set before execute().
 */
package com.evbefen.iddk.demo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

public class ActivityLoginONtime extends FragmentActivity {

	private EditText Username, Password;
	CheckBox rememberMeCheckbox;
	private Button login;
	private TextView tvUserType, forgot;
	/**
	 * Both handles end up on the same "Login Credentials" file. loginPref reads it in onCreate,
	 * and sh_Pref writes it in sharedPrefernces.
	 */
	private SharedPreferences sh_Pref, loginPref;
	private SharedPreferences.Editor toEdit;
	private String o_name, u_name, p_name, checkBoxValue;
	/**
	 * Index 0 is a placeholder. The login click rejects the label "Select", so a real type must be
	 * picked first.
	 */
	private String[] state = { "Select", "User", "Employee" };
	private String results, URL, Owner_value, Username_value, Password_value;
	JSONArray json;
	private String chk_value;
	private SoapPrimitive result;
	ArrayAdapter<String> adapter;
	Context context;
	private ProgressDialog pDialog;
	private ArrayAdapter<String> mAdapter;
	private String sh_value;
	private final String USER_LOGIN_METHOD_NAME = "CanLogin";
	/**
	 * Static, so other classes can read the last parsed values without going through preferences.
	 * They are assigned before STATUS is checked, so a rejected login overwrites them too.
	 */
	public static String Userid, Logintype,username;
	 String status,error,user_type,LogTime,designation,image;
	public static int klogin = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.iris_login_activity);

		SharedPreferences con_str = getSharedPreferences("conString", Context.MODE_PRIVATE);
		// Both values stay null on a fresh install. URL is later handed to the SOAP transport, and
		// the connection string is sent as the constr argument.
		sh_value = con_str.getString("ConnString", null);
		URL = con_str.getString("URL", null);
		try {

			// No return follows, so the rest of onCreate still runs, and this screen stays beneath
			// Settings in the back stack.
			if (sh_value == null) {

				startActivity(new Intent(getBaseContext(), Settings.class));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		context = ActivityLoginONtime.this;

		// These are the same keys that sharedPrefernces writes after a successful login.
		loginPref = getSharedPreferences("Login Credentials", Context.MODE_PRIVATE);
		o_name = loginPref.getString("Owner", null);
		u_name = loginPref.getString("Username", null);
		p_name = loginPref.getString("Password", null);
		checkBoxValue = loginPref.getString("check_Box", null);

		// Putting null into SharedPreferences removes the key, so check_Box exists only when the
		// box was ticked at save time. Any missing value shows the form; otherwise the form is
		// skipped.
		if (checkBoxValue == null || o_name == null
				|| u_name == null) {

			forgot = (TextView) findViewById(R.id.forgotpwd_textView);
			tvUserType = (TextView) findViewById(R.id.employee_selection_spinner);
			login = (Button) findViewById(R.id.login_btn);
			Username = (EditText) findViewById(R.id.username_edt);
			Password = (EditText) findViewById(R.id.password_edt);
			rememberMeCheckbox = (CheckBox) findViewById(R.id.rememberMeCheckbox);

			mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					state);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tvUserType.setText("" + state[0]);
			tvUserType.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Passes the same array the item listener indexes, so the label and
					// Owner_value stay in step.
					showUserTypePicker(ActivityLoginONtime.this, state);
				}

			});

			login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Owner_value = tvUserType.getText().toString();
					Username_value = Username.getText().toString();
					Password_value = Password.getText().toString();

					// matches("") is true only for an empty string. A lone space passes and is
					// sent to the server.
					if (Owner_value.equalsIgnoreCase("Select")
							|| Username_value.matches("")
							|| Password_value.matches("")) {
						Toast.makeText(ActivityLoginONtime.this.getBaseContext(), "Please Enter All Values", Toast.LENGTH_SHORT).show();
					}

					else {

						// Left null when the box is unticked, which later keeps check_Box out of
						// the saved preferences.
						if (rememberMeCheckbox.isChecked())
						{
							chk_value = "true";
						}
						// Without a connection no task is started, and the form stays as it is.
						if (!Utils.isNetworkAvailable(ActivityLoginONtime.this))
						{
							Utils.isNetworkcheckback(ActivityLoginONtime.this);
						} 
						else
						{

							// A new task instance is needed on each click, because an AsyncTask
							// can be executed only once.
							new Loadlogindata().execute();
						}
					}

				}

			});

			forgot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}

			});
		} else {

			Intent homeintent = new Intent(getBaseContext(), IriShieldDemo.class);
			finish();
			startActivity(homeintent);
		}
	}

	/**
	 * Builds an AlertDialog around a ListView made in code. Tapping an item sets both the label
	 * and Owner_value, then closes the dialog.
	 */
	public void showUserTypePicker(Context context, final String[] items) {

		final AlertDialog show = new AlertDialog.Builder(ActivityLoginONtime.this)
				.create();

		show.setCancelable(true);
		 ListView lv = new ListView(context);
		
		// Creating the layout programatically for listView
		 LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(lv);

		 show.setView(ll);
		
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the state field rather than from items. The two agree only when the
				// picker is opened with state, as it is above.
				Owner_value = state[position].toString();
				tvUserType.setText("" + items[position]);
				show.dismiss();
			
			
			}
		});
		

		show.show();
		// Runs right after show(), so opening the picker resets the choice to "Select" until an
		// item is tapped.
		tvUserType.setText("" + items[0]);
		Owner_value = state[0].toString();

	}

	/**
	 * Saves the owner, user name and remember-me flag that onCreate checks, and drops any stored
	 * "Password". commit() writes synchronously, before the next screen starts.
	 */
	protected void sharedPrefernces() {
		sh_Pref = getSharedPreferences("Login Credentials", Context.MODE_PRIVATE);

		toEdit = sh_Pref.edit();
		toEdit.putString("Owner", Owner_value);
		toEdit.putString("Username", Username_value);
		toEdit.remove("Password");
		toEdit.putString("check_Box", chk_value);
		toEdit.commit();
	}

	/**
	 * Copies the fields parsed from the server reply into "Service Login Credentials". Readers
	 * must use the keys exactly as written here, including "Designatiom".
	 */
	public void shared_service_call() {

		sh_Pref = getSharedPreferences("Service Login Credentials", Context.MODE_PRIVATE);

		toEdit = sh_Pref.edit();
		toEdit.putString("Status", status);
		toEdit.putString("Username", username);
		toEdit.putString("Logtime", LogTime);
		toEdit.putString("UserId", Userid);
		toEdit.putString("USER_Type", user_type);
		toEdit.putString("LoginType", Logintype);
		toEdit.putString("Designatiom", designation);
		toEdit.putString("Image", image);
		toEdit.commit();
	}
	/**
	 * The background part sends the SOAP request off the UI thread. The pre and post parts show
	 * and handle the result on the UI thread.
	 */
	class Loadlogindata extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityLoginONtime.this);
			pDialog.setMessage("Please wait while login...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the form cannot be used again until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Arguments are added in the order strUserName, strPassword, strUserType, constr.
				// Each is typed as a String.
				SoapObject request = new SoapObject(Utils.NAMESPACE,
						USER_LOGIN_METHOD_NAME);
				PropertyInfo un_pro = new PropertyInfo();
				un_pro.setName("strUserName");
				un_pro.setValue(Username_value);
				un_pro.setType(String.class);
				request.addProperty(un_pro);

				// Property which holds the password
				PropertyInfo pass_pro = new PropertyInfo();
				pass_pro.setName("strPassword");
				pass_pro.setValue(Password_value);
				pass_pro.setType(String.class);
				request.addProperty(pass_pro);

				PropertyInfo str_Pro = new PropertyInfo();
				str_Pro.setName("strUserType");
				str_Pro.setValue(Owner_value);
				str_Pro.setType((String.class));
				request.addProperty(str_Pro);

				PropertyInfo con_str = new PropertyInfo();
				con_str.setName("constr");
				con_str.setValue(sh_value);
				con_str.setType(String.class);
				request.addProperty(con_str);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// ksoap2's dotNet flag makes the envelope serialize in the form expected by .NET
				// web services.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;

				// The SOAP action is the namespace joined directly to the method name, for example
				// NAMESPACE followed by "CanLogin".
				androidHttpTransport.call(Utils.NAMESPACE
						+ USER_LOGIN_METHOD_NAME, envelope);

				// Any transport, SOAP or cast failure lands in the catch below and yields null
				// instead of a reply.
				result = (SoapPrimitive) envelope.getResponse();
				results = result.toString();

			} catch (Exception e) {
				results = null;
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String r) {
			super.onPostExecute(r);

			if (pDialog.isShowing()) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
			try {
				// A null reply makes parsing throw, which is handled by the catch below and its
				// "Please Try Again." toast.
				JSONObject jo = new JSONObject(r);
				// getString throws if a key is absent, so the reply must carry every key read
				// here, or the whole result goes to the catch.
				status = jo.getString("STATUS");
				error = jo.getString("ERROR");
				username = jo.getString("USERNAME");
				LogTime = jo.getString("LOGTIME");
				Userid = jo.getString("USERID");
				Logintype = jo.getString("LOGINTYPE");
				user_type = jo.getString("USER_Type");
				// An empty user type is stored as "E" in the service preferences.
				if (user_type.equalsIgnoreCase("")){
					user_type = "E";
				}
					
				designation = jo.getString("DESIGNATION");
				image = jo.getString("IMGDATA");

				// Only "true" or "false" are acted on. Any other STATUS just closes the dialog and
				// leaves the form.
				if (status.equalsIgnoreCase("true")) {

					
						// Both preference writes finish before navigation, so the next launch sees
						// a saved login.
						sharedPrefernces();
						shared_service_call();
					
					if (Owner_value.contains("User")) {
						
					}

					// ActivitySplash reads this key to decide which screen to open on the next
					// start.
					getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
							.putString("Screen", "Deshboard").commit();
					Intent goToDetail = new Intent(ActivityLoginONtime.this
							.getBaseContext(), IriShieldDemo.class);
					startActivity(goToDetail);
					
					finish();
				}

				else if (status.equalsIgnoreCase("false")) {

					Toast.makeText(
							ActivityLoginONtime.this.getBaseContext(),
							"Please enter correct username or password",
							Toast.LENGTH_SHORT).show();

				}
			}

			catch (Exception e) {
				// Covers both a failed request (null reply) and a reply missing any expected key.
				Toast.makeText(ActivityLoginONtime.this.getBaseContext(), "Please Try Again.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}
	}

}
