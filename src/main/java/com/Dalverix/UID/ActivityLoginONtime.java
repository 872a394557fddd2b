/*
 * Signs a user in against a SOAP web service and then hands off to VerifyActivity. onCreate reads
 * the stored connection string and service URL, and skips the form entirely when a remembered
 * login is stored. Otherwise it wires up the user-type picker and the login button. The button
 * checks the three inputs and starts Loadlogindata, whose background step sends the credentials,
 * chosen type and connection string, and whose UI step parses the JSON reply. On a "true" STATUS
 * the reply fields and the remembered-login entry are written to two SharedPreferences files
 * before moving on.
 */
package com.Dalverix.UID;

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
    Context context;
    private String u_name;
    private String o_name;
    private String Owner_value;
    private String p_name;
    private TextView button;
    private EditText Username;
    private String URL;
    private EditText Password;

    String error;
    String designation;
    JSONArray json;
    CheckBox rememberMeCheckbox;
    private String checkBoxValue;
    ArrayAdapter<String> adapter;
    private Button login;

    private String Username_value;
    private String Password_value;
    private String chk_value;

    /**
     * Written by doInBackground on a worker thread; onPostExecute sees the text only through the
     * value that method returns.
     */
    private SoapPrimitive result;
    private String results;
    private ProgressDialog pDialog;

    private SharedPreferences.Editor toEdit;
    private SharedPreferences sh_Pref;

    private TextView forgot;
    /**
     * Index 0 is a placeholder: the login button refuses to proceed while the picker label still
     * reads "Select".
     */
    private String[] state = { "Select", "User", "Employee" };
    private ArrayAdapter<String> mAdapter;
    private final String USER_LOGIN_METHOD_NAME = "CanLogin";
    public static int klogin = 1;

    String status;
    /**
     * Static, so these reply values outlive this activity and can be read by other classes without
     * a reference to it.
     */
    public static String username;
    String LogTime;
    public static String Userid;
    public static String Logintype;
    String user_type;
    String image;

    private SharedPreferences loginPref;
    private String sh_value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.finger_login_activity);

        // The connection string saved here is sent with every login as "constr", and URL is the
        // endpoint for the SOAP call.
        final SharedPreferences preferences = getSharedPreferences("conString", MODE_PRIVATE);
        sh_value = preferences.getString("ConnString", null);
        URL = preferences.getString("URL", null);
        try {
            // Settings is opened on top, but this method keeps going, so the form is still built
            // with a possibly null URL.
            if (sh_value == null) {
                Intent intent = new Intent(getBaseContext(), Settings.class);
                startActivity(intent);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        context = this;

        loginPref = this.getSharedPreferences("Login Credentials", Context.MODE_PRIVATE);
        o_name = loginPref.getString("Owner", null);
        u_name = loginPref.getString("Username", null);
        p_name = loginPref.getString("Password", null);
        checkBoxValue = loginPref.getString("check_Box", null);

        // Remembered credentials: go straight to verification
        if (checkBoxValue != null && o_name != null && p_name != null && u_name != null) {

            Intent intent = new Intent(getBaseContext(), VerifyActivity.class);
            // Finishing removes the login screen from the back stack, so Back from the
            // verification screen does not return here.
            this.finish();
            startActivity(intent);
        }
        else {
            forgot = (TextView) findViewById(R.id.forgotpwd_textView);
            button = (TextView) findViewById(R.id.employee_selection_spinner);
            login = (Button) findViewById(R.id.login_btn);
            Username = (EditText) findViewById(R.id.username_edt);
            Password = (EditText) findViewById(R.id.password_edt);
            rememberMeCheckbox = (CheckBox) findViewById(R.id.rememberMeCheckbox);

            mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, state);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // This TextView stands in for a spinner; its text is what the login button later sends
            // as the user type.
            button.setText("" + state[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showUserTypePicker(ActivityLoginONtime.this, state);
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taking the type from the label keeps it equal to whatever the picker last
                    // showed.
                    Owner_value = button.getText().toString();
                    Username_value = Username.getText().toString();
                    Password_value = Password.getText().toString();

                    // matches("") is true only for an empty string, so input made only of spaces
                    // still passes.
                    if (Owner_value.equalsIgnoreCase("Select") || Username_value.matches("") || Password_value.matches("")) {
                        Toast.makeText(getBaseContext(), "Please Enter All Values", Toast.LENGTH_SHORT).show();
                    } else {
                        // A null value makes the later putString remove "check_Box", so an
                        // unchecked box turns off the automatic skip on the next launch.
                        chk_value = rememberMeCheckbox.isChecked() ? "true" : null;

                        // The request is started only when a network is reported, so with no
                        // network nothing is sent.
                        if (!Utils.isNetworkAvailable(ActivityLoginONtime.this)) {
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
    }

    // Shows the given options as a list in a dialog; picking one sets the user type
    public void showUserTypePicker(Context context, final String[] items) {
        final AlertDialog alert = new AlertDialog.Builder(this).create();

        alert.setCancelable(true);
        ListView lv = new ListView(context);

        LinearLayout ll = new LinearLayout(this);

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(lv);
        alert.setView(ll);
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // This indexes state rather than items; the one call in this class passes state,
                // so both give the same entry.
                Owner_value = state[position].toString();
                button.setText("" + items[position]);
                alert.dismiss();
            }
        });

        alert.show();
        // Runs right after show(), so opening the picker resets the choice to "Select"; cancelling
        // the dialog leaves it there and the login check rejects it.
        button.setText("" + items[0]);
        Owner_value = state[0].toString();
    }

    /**
     * Called only after a successful reply. Because "Password" is stored as an empty, non-null
     * string, onCreate's remembered-login test can still pass on the next launch.
     */
    protected void sharedPrefernces() {
        sh_Pref = getSharedPreferences("Login Credentials", MODE_PRIVATE);

        toEdit = sh_Pref.edit();
        toEdit.putString("Owner", Owner_value);
        toEdit.putString("Username", Username_value);
        // The password itself is not kept; the remembered login only needs the entry
        toEdit.putString("Password", "");
        // A null chk_value removes the key, so the remembered-login test in onCreate then fails.
        toEdit.putString("check_Box", chk_value);
        toEdit.commit();

    }

    /**
     * Must run after onPostExecute has parsed the reply, since every value written here comes from
     * that parse; a key missing from the reply keeps the field's earlier value.
     */
    public void shared_service_call() {
        sh_Pref = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);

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

    class Loadlogindata extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancellable, so the user cannot act on the form until onPostExecute dismisses
            // it.
            pDialog = new ProgressDialog(ActivityLoginONtime.this);
            pDialog.setMessage("Please wait while login...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds a CanLogin request with four string parameters in a fixed order, sends it,
            // and returns the reply text.
            try {
                SoapObject request = new SoapObject(Utils.NAMESPACE, USER_LOGIN_METHOD_NAME);

                PropertyInfo sap = new PropertyInfo();
                sap.setName("strUserName");
                sap.setValue(Username_value);
                sap.setType(String.class);
                request.addProperty(sap);

                PropertyInfo sap1 = new PropertyInfo();
                sap1.setName("strPassword");
                sap1.setValue(Password_value);
                sap1.setType(String.class);
                request.addProperty(sap1);

                PropertyInfo sap2 = new PropertyInfo();
                sap2.setName("strUserType");
                sap2.setValue(Owner_value);
                sap2.setType(String.class);
                request.addProperty(sap2);


                PropertyInfo s1 = new PropertyInfo();
                s1.setName("constr");
                s1.setValue(sh_value);
                s1.setType(String.class);
                request.addProperty(s1);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 encode the request in the style ASP.NET services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE(URL);
                // The SOAPAction header is the namespace joined directly to the method name.
                final String action = Utils.NAMESPACE + USER_LOGIN_METHOD_NAME;
                transport.debug = true;
                transport.call(action, envelope);
                // The reply must be a single primitive value; its string form is the JSON that
                // onPostExecute parses.
                result = (SoapPrimitive) envelope.getResponse();
                results = result.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a reply that is not a primitive, yields null, which
                // onPostExecute then receives.
                results = null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (pDialog.isShowing() && pDialog != null)
                pDialog.dismiss();

            try {
                // A null or non-JSON response makes this constructor throw; the outer catch then
                // only prints the trace, so no message is shown.
                JSONObject jsonObject = new JSONObject(response);


                // Each key is read separately, so one missing key does not stop the others; a
                // missing key leaves the field with its earlier value.
                try { status = jsonObject.getString("STATUS"); } catch (Exception e) { }
                try { error = jsonObject.getString("ERROR"); } catch (Exception e) { }
                try { username = jsonObject.getString("USERNAME"); } catch (Exception e) { }
                try { LogTime = jsonObject.getString("LOGTIME"); } catch (Exception e) { }
                try { Userid = jsonObject.getString("USERID"); } catch (Exception e) { }
                try { Logintype = jsonObject.getString("LOGINTYPE"); } catch (Exception e) { }
                try {
                    user_type = jsonObject.getString("USER_Type");

                    // An empty USER_Type is replaced with "U" before it is saved.
                    if(user_type.equalsIgnoreCase("")){
                        user_type = "U";
                    }
                } catch (Exception e) { }
                try { designation = jsonObject.getString("DESIGNATION"); } catch (Exception e) { }
                try { image = jsonObject.getString("IMGDATA"); } catch (Exception e) { }

                // Only "true" or "false" lead anywhere; any other STATUS leaves the user on this
                // screen with no message.
                if (status.equalsIgnoreCase("true")){
                    sharedPrefernces();
                    shared_service_call();

                    String getUserType = Owner_value;

                    getUserType.contains("User");

                    // Records the "Deshboard" screen name in the "prefs" file before moving on.
                    SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Screen", "Deshboard");
                    editor.commit();

                    // Same destination as the remembered-login path in onCreate, so both ways in
                    // lead to verification.
                    Intent intent = new Intent(getBaseContext(), VerifyActivity.class);
                    startActivity(intent);
                    finish();
                }else if (status.equalsIgnoreCase("false")) {
                    Toast.makeText(getBaseContext(), "Please enter correct username or password", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

}
