/*
 * Collects a cloud user name, sends it to a SOAP web service on a background AsyncTask, and on a
 * successful JSON reply stores the results in several SharedPreferences files before opening
 * ActivityLoginONtime and finishing. Those results are the returned database connection details,
 * the entered credentials, a screen marker, a device type and a set of default profile values. The
 * click handler fills user_value and the service URL, and DataSend.onPostExecute fills conStr,
 * url, initialCatalog, db_user, db_passwd and data. Only then are Shared and sharedPrefernces
 * called, because both read those fields. The progress dialog is shared between DataSend and
 * onPause, which dismisses it so it does not outlive the screen.
 */
package com.Dalverix.UID;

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

    /**
     * Reused by both Shared and sharedPrefernces, each of which reassigns it to an editor for its
     * own preferences file before writing.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    SharedPreferences pref_value;
    private SharedPreferences screenPref;
    SharedPreferences login_pref;
    String user_value, pass_value;
    String p_username, p_pass;
    Button test;
    String conStr;
    String initialCatalog;
    String db_user;
    String db_passwd;
    JSONArray json;
    String url;
    private String URL;
    EditText edt_user, edt_pass;
    Context context;
    SharedPreferences sh_Pref;

    /**
     * Holds the last SOAP reply text and is not cleared between calls, so a failed request returns
     * whatever a previous one left there, which is null on the first attempt.
     */
    String results;
    SoapPrimitive response;
    int select, position;
    String moduleid;
    String client_id = "";
    String data = "";
    ProgressDialog pDialog;

    /**
     * Namespace, action and method name must match the operation published by the web service,
     * since ksoap2 builds the request element and the SOAPAction header from them.
     */
    private final String NAMESPACE = "http://microsoft.com/webservices/";
    private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_MobileConString_Secret_Module";
    private final String METHOD_NAME = "Get_MobileConString_Secret_Module";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.finger_cloud_setting);
        context=Settings.this;
        // Prefills the form with the user and pass that Shared saved after an earlier successful
        // login; on first launch both default to empty strings.
        pref_value = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        p_username = pref_value.getString("user", "");
        p_pass = pref_value.getString("pass", "");
        login_pref = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);

        edt_user = (EditText) findViewById(R.id.username);
        edt_pass = (EditText) findViewById(R.id.pass);
        test = (Button) findViewById(R.id.test);

        if (p_username != null && p_pass != null) {
            edt_user.setText(p_username);
            edt_pass.setText(p_pass);
        }

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user_value = edt_user.getText().toString().trim();
                pass_value = edt_pass.getText().toString().trim();
                pass_value = "not needed";
                URL="https://ess.example/essservice/webclientsvc.asmx";
                // matches("") is true only for an empty string, and both values were trimmed, so
                // input made only of spaces is rejected as well.
                if (user_value.matches("") || pass_value.matches("")){
                    Toast.makeText(getBaseContext(), "Please Enter All Details.", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a network no request is sent and Utils.isNetworkcheckback handles
                    // the notice; otherwise DataSend receives user, password and URL in that
                    // order, matching param[0], param[1] and param[2] in doInBackground.
                    boolean connected = Utils.isNetworkAvailable(getApplicationContext());
                    if (!connected) {
                        Utils.isNetworkcheckback(Settings.this);
                    } else {

                        new DataSend().execute(user_value, pass_value, URL);
                    }
                }
            }
        });
    }
    /**
     * Writes the connection data from the last successful reply into the conString file; it must
     * run after onPostExecute has assigned conStr, url and the other fields, since url is
     * dereferenced here and a null url would throw.
     */
    public void sharedPrefernces(){

        sh_Pref = getSharedPreferences("conString", Context.MODE_PRIVATE);
        editor = sh_Pref.edit();
        editor.putString("ConnString", conStr);
        if (url.contains("ontime")) {
            editor.putString("URL", "https://" + url);
        } else {
            editor.putString("URL", "http://" + url);
        }
        editor.putString("initialCatalog", initialCatalog);
        editor.putString("db_user", db_user);
        editor.putString("db_passwd", db_passwd);
        editor.putString("cloud_name", user_value);
        // Stores the app version and client_id alongside the connection data, and cloud_name
        // records the user name that obtained these details.
        editor.putString("app_version", Utils.GetAppVersion(context));
        editor.putString("client_id",client_id);
        editor.commit();
    }

    /**
     * Saves user_value and pass_value in the Settings file that onCreate reads to prefill the form
     * on the next launch.
     */
    public void Shared() {

        pref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("user", user_value);
        editor.putString("pass", pass_value);
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Runs the SOAP call off the main thread and handles the reply back on it; it expects three
     * string parameters: user, password and service URL.
     */
    class DataSend extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Settings.this);

            pDialog.setMessage("Please wait while login....");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user stays in the wait state until onPostExecute or onPause
            // dismisses the dialog.
            pDialog.setCancelable(false);
           pDialog.show();

        }
        @Override
        protected String doInBackground(String... param) {
            String User = param[0];
            String Pass = param[1];
            String serviceUrl = param[2];
            // Builds a request with three string properties, strUserId, strPassword and secretkey;
            // only strUserId takes its value from the parameters, and the other two are filled
            // from literals in this method.
            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            try{
                PropertyInfo UserInfo = new PropertyInfo();
                UserInfo.setName("strUserId");
                UserInfo.setValue(User);
                UserInfo.setType(String.class);

                request.addProperty(UserInfo);

                PropertyInfo passInfo = new PropertyInfo();
                passInfo.setName("strPassword");
                passInfo.setValue("gy");
                passInfo.setType(String.class);

                request.addProperty(passInfo);

                PropertyInfo SecretkeyIngo = new PropertyInfo();
                SecretkeyIngo.setName("secretkey");
                SecretkeyIngo.setValue("YOUR_SECRET_KEY");
                SecretkeyIngo.setType(String.class);

                request.addProperty(SecretkeyIngo);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 serialise the parameters in the form that ASP.NET web
                // services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(request);

                HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl);
                httpTransport.debug = true;
                httpTransport.call(SOAP_ACTION,soapEnvelope);
                // The reply is expected to be a single primitive holding JSON text; any other
                // response type, a network error or a SOAP fault throws and is only logged below.
                response = (SoapPrimitive) soapEnvelope.getResponse();


                results = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing())
          pDialog.dismiss();
            // A null result, which a failed call on the first attempt produces, leaves the screen
            // unchanged with no message.
            if (result != null) {
                JSONObject object = null;

                // Text that is not JSON is swallowed here and object stays null, so a malformed
                // reply also ends silently.
                try {
                    object = new JSONObject(result);
                }catch (Throwable t) {

                }
                if(object != null) {
                    try {
                        // Any MESSAGE other than SUCCESS, ignoring case, is reported as bad
                        // credentials; a missing MESSAGE key throws and falls through to the
                        // generic retry toast.
                        if (object.getString("MESSAGE").equalsIgnoreCase("SUCCESS")) {
                            conStr = object.getString("ConData");
                            url = object.getString("urlpath");
                            initialCatalog = object.getString("Initial_Catalog");
                            db_user = object.getString("User_ID");
                            db_passwd = object.getString("Db_Password");
                            // getString throws on any absent key, so a reply lacking one of these
                            // six fields also ends in the catch below.
                            data = object.getString("DATA");

                            if (conStr == null || data.equalsIgnoreCase("")) {
                                Toast.makeText(getBaseContext(), "Try again.", Toast.LENGTH_SHORT).show();
                            } else {
                                // DATA must parse as a non-empty JSON array: for example [] shows
                                // Try again while [{...}] proceeds, and text that is not an array
                                // throws into the catch.
                                JSONArray jsonArray = new JSONArray(data);
                                if (jsonArray.length() > 0) {
                                    // Shared runs before sharedPrefernces, and both run only after
                                    // every field above is assigned, so neither stores values left
                                    // from an earlier reply.
                                    Shared();
                                    sharedPrefernces();
                                    // commit writes synchronously, so the screen marker, device
                                    // type and profile are on disk before the next activity starts
                                    // and reads them.
                                    screenPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                                    screenPref.edit ()
                                     .putString ("Screen", "Login")
                                     .commit ();
                             SharedPreferences.Editor editor = getSharedPreferences("DEVICE_TYPE", MODE_PRIVATE).edit();
                             editor.putString("DEVICE", "Startek");
                             editor.commit();
                             // Seeds the Profile file with default device details, overwriting any
                             // values already there on every successful login; the IMEI is the
                             // only value read from the device itself.
                             SharedPreferences.Editor profile_edit=getSharedPreferences("Profile",MODE_PRIVATE).edit();
                                    profile_edit.putString("Device_Code","");
                                    profile_edit.putString("Device_Name","Conractor_Device");
                                    profile_edit.putString("Contact_Person","ABC");
                                    profile_edit.putString("Mobile_Number","1234567890");
                                    profile_edit.putString("Branch","main");
                                    profile_edit.putString("Bio_Mode","Server");
                                    profile_edit.putString("Device_Type","Finger");
                                    profile_edit.putString("Serial_Number","");
                                    profile_edit.putString("IMEI", Utils.GetDeviceIMEI(Settings.this));
                                    profile_edit.commit();
                                         // finish removes this screen from the back stack, so
                                         // pressing Back on the login screen does not return here.
                                         Intent intent = new Intent(getBaseContext(), ActivityLoginONtime.class);
                                        startActivity(intent);
                                        finish();
                                } else {
                                    Toast.makeText(getBaseContext(), "Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {

                            Toast.makeText(getBaseContext(), "Invalid username or password", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getBaseContext(), "Try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
