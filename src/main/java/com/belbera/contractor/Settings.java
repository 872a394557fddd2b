/*
 * Lets the user enter an account name, asks a SOAP web service for that account's database
 * connection details, saves the reply and moves on to the registration screen. onCreate fills the
 * fields from the saved "Settings" preferences. The button starts DataSend, whose background step
 * returns the reply string. onPostExecute parses it as JSON into the activity's fields, then
 * Shared and sharedPrefernces write them to preferences. The progress dialog is shared between the
 * task and onPause.
 */
package com.belbera.contractor;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Settings extends Activity {
    SharedPreferences sh_Pref;
    SharedPreferences pref_value;
    SharedPreferences login_pref;


    EditText edt_user, edt_pass;
    String user_value, pass_value;
    Button test;
    /**
     * Filled by onPostExecute from the JSON reply and read by sharedPrefernces, so they must be
     * set before it runs.
     */
    String db_user, db_passwd, url, initialCatalog, conStr, results, moduleid;
    private String URL;
    int select;
    int position;
    String p_username, p_pass;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Created in DataSend.onPreExecute and dismissed either there in onPostExecute or in onPause,
     * so every use checks for null first.
     */
    ProgressDialog pDialog;
    private SharedPreferences screenPref;
    Context context;
 private final String NAMESPACE = "http://microsoft.com/webservices/";
    private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_MobileConString_Secret_Module";
    private final String METHOD_NAME = "Get_MobileConString_Secret_Module";
    SoapPrimitive response;

    JSONArray json;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.finger_cloud_setting);
        context=this;
        pref_value = getSharedPreferences("Settings",
                MODE_PRIVATE);
        // Defaults to null, so on first launch both fields stay blank; both values must be present
        // to prefill.
        p_username = pref_value.getString("user", null);
        p_pass = pref_value.getString("pass", null);
        login_pref = getSharedPreferences("Service Login Credentials",
                MODE_PRIVATE);

        edt_user = (EditText) findViewById(R.id.username);

        edt_pass = (EditText) findViewById(R.id.pass);
        test = (Button) findViewById(R.id.test);


        if (p_username != null && p_pass != null) {
            edt_user.setText(p_username);
            edt_pass.setText(p_pass);
        }

        test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                user_value = edt_user.getText().toString().trim();
                pass_value = edt_pass.getText().toString().trim();
                // Replaces the password text read just above with a fixed string, so only the user
                // field decides the check below, and this string is what gets sent and saved.
                pass_value="not needed";
                URL="https://service.example/essservice/webclientsvc.asmx";
                // matches("") is true only for the empty string; because the input was trimmed, a
                // name of only spaces counts as empty.
                if (!user_value.matches("")
                        && !pass_value.matches("")) {
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        Utils.isNetworkcheckback(Settings.this);
                    } else {
                        DataSend senddat = new DataSend();
                        // The argument order (user, password, URL) must match params[0], params[1]
                        // and params[2] in doInBackground.
                        senddat.execute(user_value, pass_value,URL);
                    }

                } else {

                    Toast.makeText(getBaseContext(),
                            "Please Enter All Details.", Toast.LENGTH_SHORT)
                            .show();

                }

            }
        });

    }

    public void sharedPrefernces() {
        sh_Pref = getSharedPreferences("conString",
                this.MODE_PRIVATE);

        editor = sh_Pref.edit();

        editor.putString("ConnString", conStr);
        editor.putString("URL", "http://" + url);
        editor.putString("initialCatalog", initialCatalog);
        editor.putString("db_user", db_user);
        editor.putString("db_passwd", db_passwd);
        editor.putString("cloud_name", user_value);
        editor.putString("app_version", Utils.GetAppVersion(context));
        editor.putString("moduleid", moduleid);
        editor.commit();
    }

    /**
     * Writes the same "user" and "pass" keys that onCreate reads, so the next launch shows these
     * values.
     */
    public void Shared() {

        pref = getSharedPreferences("Settings", this.MODE_PRIVATE);

        editor = pref.edit();

        editor.putString("user", user_value);
        editor.putString("pass", pass_value);

        editor.commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is cleared to null only if it was showing; onPostExecute checks for null, so
        // a task finishing after a pause still works.
        if (pDialog != null) {

            if (pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }

        }
    }
    class DataSend extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Settings.this);
            pDialog.setMessage("Please wait while login....");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the back key cannot close the dialog while the call is running.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * If anything throws, the stack trace is printed and the shared results field is returned
         * as it stands: null if no call has worked yet, otherwise an earlier reply.
         */
        @Override
        protected String doInBackground(String... params) {
            String strUserID = params[0];
            String strPassword = params[1];
            String URLPath=params[2];
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                PropertyInfo userIdProp = new PropertyInfo();
                userIdProp.setName("strUserId");
                userIdProp.setValue(strUserID);
                userIdProp.setType(String.class);
                request.addProperty(userIdProp);

                PropertyInfo passwordProp = new PropertyInfo();
                passwordProp.setName("strPassword");
                passwordProp.setValue(strPassword);
                passwordProp.setType(String.class);
                request.addProperty(passwordProp);

                request.addProperty(userIdProp);

                PropertyInfo pi5 = new PropertyInfo();
                pi5.setName("secretkey");
                pi5.setValue("YOUR_SECRET_KEY");
                pi5.setType(String.class);
                request.addProperty(pi5);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Makes ksoap2 encode the request in the form .NET ASMX services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URLPath);
                androidHttpTransport.debug = true;

                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The cast assumes a simple value comes back. A complex reply throws
                // ClassCastException, which the catch below handles.
                response = (SoapPrimitive) envelope.getResponse();
                results = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }


        @Override
        protected void onPostExecute(String count) {
            super.onPostExecute(count);
            if (pDialog != null) {
                if (pDialog.isShowing()) {

                    pDialog.dismiss();
                }
            }
            // A null result means no usable reply; the dialog is closed and nothing else happens.
            if (count != null) {

                JSONObject jobj = null;




                try {


                    // A parse failure is swallowed and leaves jobj null; the getString call below
                    // then throws, and the catch shows "Try again.".
                    jobj = new JSONObject(count);
                } catch (Throwable t) {

                }



                try {
                    // getString throws when a key is missing, so all six keys must be present.
                    // Otherwise nothing is saved and "Try again." is shown.
                    conStr=jobj.getString("ConData");
                    url=jobj.getString("urlpath");
                    initialCatalog=jobj.getString("Initial_Catalog");
                    db_user=jobj.getString("User_ID");
                    db_passwd=jobj.getString("Db_Password");
                    moduleid=jobj.getString("Module_id");

                    if(conStr!=null) {

                        // Saves the credentials and the connection data, and marks the next screen
                        // as registration. It then opens the registration activity and finishes
                        // this one, so Back does not return here.
                        Shared();
                        sharedPrefernces();
                        screenPref = getSharedPreferences("prefs", MODE_PRIVATE);
                        screenPref.edit().putString("Screen", "registeration").commit();
                        Intent slidemenuIntent = new Intent(getBaseContext(), com.Dalverix.UID.UserRegistertionActivity.class);
                        startActivity(slidemenuIntent);
                        finish();

                    }else{
                        Toast.makeText(getBaseContext(),"Try again.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    Toast.makeText(getBaseContext(),"Try again.", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

}
