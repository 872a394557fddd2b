/*
 * Runs once per start on the IntentService worker thread. It sends a SOAP request carrying the
 * stored connection string to the stored URL and parses the JSON text that comes back. For each
 * listed employee it deletes the finger templates and then the employee row. Any failure is caught
 * and printed, and the day is written only after a successful pass.
 */
package com.Dalverix.UID;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.Dalverix.UID.db.Databasehelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Started by VerifyActivity once a day: asks the cloud which employees have left, removes them
 * and their finger templates here, and records the day in EMP_DEL/Date.
 */
public class EmployeeLeftIntentService extends IntentService {

    private final String METHOD_NAME = "Get_Left_Employee_List_API_NEW";

    public EmployeeLeftIntentService() {
        super("EmployeeLeftIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences conString = getSharedPreferences("conString", MODE_PRIVATE);
        try {
            SoapObject request = new SoapObject(Utils.NAMESPACE, METHOD_NAME);
            PropertyInfo constr = new PropertyInfo();
            constr.setName("constr");
            // Both values come from the "conString" preferences; the URL is read the same way
            // below.
            constr.setValue(conString.getString("ConnString", null));
            constr.setType(String.class);
            request.addProperty(constr);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Serialises in the form a .NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            new HttpTransportSE(conString.getString("URL", null)).call(Utils.NAMESPACE + METHOD_NAME, envelope);
            JSONObject json = new JSONObject(((SoapPrimitive) envelope.getResponse()).toString());
            // Only a STATUS of "true", in any letter case, leads to deletions; anything else
            // leaves the database and the stored date untouched.
            if (json.getString("STATUS").equalsIgnoreCase("true")) {
                JSONArray left = new JSONArray(json.getString("DATA"));
                Databasehelper db = new Databasehelper(this);
                for (int i = 0; i < left.length(); i++) {
                    String empId = left.getJSONObject(i).getString("employee_id");
                    // Templates go first, then the employee row.
                    db.deleteEmployeeFingerData(empId);
                    db.deleteEmployee(empId);
                }
                // Written only after the loop finishes, so an exception leaves the date of the
                // last successful run; an empty DATA array still records the day.
                getSharedPreferences("EMP_DEL", MODE_PRIVATE).edit().putString("Date", Utils.GetCurrentDate()).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
