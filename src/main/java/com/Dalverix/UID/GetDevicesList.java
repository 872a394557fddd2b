/*
 * Fetches the list of fingerprint devices from a SOAP web service and stores it in the local
 * DeviceStatusTable. doInBackground sends the call off the main thread and keeps the raw reply in
 * the field result. onPostExecute then parses it as JSON with STATUS, ERROR, MESSAGE and DATA
 * keys. On success it replaces the table contents in one transaction and records a download time
 * and counter in the "FINDE VALUE" preferences. Each path through onPostExecute stops
 * GetDevicesListServices, which started the task.
 */
package com.Dalverix.UID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.Dalverix.UID.db.Meeting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDevicesList extends AsyncTask<String, String, String> {

    /**
     * SOAP_ACTION is NAMESPACE followed by METHOD_NAME; all three must change together.
     */
    private final String NAMESPACE = "http://microsoft.com/webservices/";
    private  final String METHOD_NAME = "Get_Bio_Device_Codes_NEW";
    private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_Bio_Device_Codes_NEW";
    String Branch, Department, Designation, Employee_Name,email, mobile_no;

    private String URL;
    private String con_value;
    Context context;
    Databasehelper db;
    private String emp_id;
    private String result;
    String o_name, card_no, employee_code,branch_id,emp_id1,maxTeamid,infitdevices;
    String ImageData;
    Meeting meet;
    private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();
    SharedPreferences loginPref;
    private ArrayList<FindData> arrFilterData = new ArrayList<FindData>();
    String usertype1;
    private SoapPrimitive response;

    /**
     * The helper built here is the one used to clear the device table before new rows are written.
     */
    public GetDevicesList(Context context) {
        this.context = context;
        db = new Databasehelper(context);
    }

    @Override
    protected String doInBackground(String... params) {

        // params[0] is the endpoint URL and params[1] the connection string sent as "constr".
        URL = params[0];
        con_value = params[1];

        loginPref = context.getSharedPreferences("Login Credentials", Context.MODE_PRIVATE);
        o_name = loginPref.getString("Owner", null);
        try {
            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo piDeviceType = new PropertyInfo();
            piDeviceType.setName("Device_Type");
            piDeviceType.setValue("FINGER");
            piDeviceType.setType(String.class);

            soapObject.addProperty(piDeviceType);

            PropertyInfo piConString = new PropertyInfo();
            piConString.setName("constr");
            piConString.setValue(con_value);
            piConString.setType(String.class);
            soapObject.addProperty(piConString);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request in the form .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);

            final HttpTransportSE transport = new HttpTransportSE(URL);
            transport.debug = true;
            transport.call(SOAP_ACTION, envelope);
            // A reply that is not a SoapPrimitive throws ClassCastException; it is caught, and
            // result stays null.
            response = (SoapPrimitive) envelope.getResponse();

            result = response.toString();
            System.out.println("value of spinner..: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);

        try {

            // Checks the field result, which holds the same value that doInBackground returned as
            // string.
            if (result == null) {

                try {
                    context.stopService(new Intent(context, GetDevicesListServices.class));
                } catch (Exception ex) {

                }
                Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonObject = new JSONObject(result);

            Log.d("My App", jsonObject.toString());
            // getString throws JSONException when a key is missing; the outer catch stops the
            // service without a toast.
            String Status = jsonObject.getString("STATUS");
            String Error = jsonObject.getString("ERROR");
            String message = jsonObject.getString("MESSAGE");
            if (Status.equals("true")) {
                String Data = jsonObject.getString("DATA");
                // An empty DATA string leaves the table untouched, but the time and counter are
                // still recorded below.
                if (!Data.equalsIgnoreCase("")) {

                    // Rows are deleted before DATA is parsed, so a DATA value that is not a valid
                    // array leaves the table empty.
                    db.deleteallDevicesData();
                    arrDownloadList.clear();
                    JSONArray jsonArr;
                    jsonArr = new JSONArray(Data);
                    for (int n = 0; n < jsonArr.length(); n++) {
                        FindData finddata = new FindData();
                        JSONObject deviceObject = jsonArr.getJSONObject(n);
                        try {
                            // A missing Device_Code or serial_no is stored empty, since
                            // bindString rejects a null value.
                            finddata.setDevice_Code(deviceObject.optString("Device_Code"));
                        } catch (Exception e) {

                        }
                        try {
                            finddata.setSerial_no(deviceObject.optString("serial_no"));
                        } catch (Exception e) {

                        }
                        arrDownloadList.add(finddata);
                    }

                    SQLiteDatabase sqLiteDatabase = new Databasehelper(context).getWritableDatabase();

                    // The inserts take effect together only when setTransactionSuccessful has run
                    // before endTransaction; with an empty list, success is never marked and
                    // nothing is written.
                    sqLiteDatabase.beginTransaction();

                    if (arrDownloadList.size() > 0) {

                        for (int j = 0; j < arrDownloadList.size(); j++) {

                            // A statement is compiled for each row; the name and status columns
                            // get empty strings.
                            SQLiteStatement insertStatement = sqLiteDatabase.compileStatement("insert into DeviceStatusTable (Device_Code, Serial_No, Device_NAME, Device_Status) values (?, ?, ?, ?);");

                            insertStatement.bindString(1, arrDownloadList.get(j).getDevice_Code());
                            insertStatement.bindString(2, arrDownloadList.get(j).getSerial_no());
                            insertStatement.bindString(3, "");
                            insertStatement.bindString(4, "");

                            insertStatement.executeInsert();
                            insertStatement.clearBindings();
                        }

                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();

                    Toast.makeText(context, "device downloaded successfully", Toast.LENGTH_SHORT).show();

                    context.stopService(new Intent(context, GetDevicesListServices.class));
                    SharedPreferences FINDValue = context.getSharedPreferences("FINDE VALUE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor conEditor = FINDValue.edit();
                    // The counter is reset to "0" before the increment, so "infitdevices" is
                    // stored as "1" after every download.
                    infitdevices = "0";
                    int count = Integer.valueOf(infitdevices) + 1;
                    conEditor.putString("datadownloadtime5", Utils.GetCurrentTimeStamp());
                    conEditor.putString("infitdevices", String.valueOf(count));
                    conEditor.commit();

                }else{
                    // The same bookkeeping as the non-empty branch, so a download with no devices
                    // still counts as done.
                    SharedPreferences FINDValue = context.getSharedPreferences("FINDE VALUE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor conEditor = FINDValue.edit();
                    infitdevices = "0";
                    int count = Integer.valueOf(infitdevices) + 1;
                    conEditor.putString("datadownloadtime5", Utils.GetCurrentTimeStamp());
                    conEditor.putString("infitdevices", String.valueOf(count));
                    conEditor.commit();

                }
            } else {

                try {
                    context.stopService(new Intent(context, GetDevicesListServices.class));
                } catch (Exception ex) {

                }
                Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT).show();
                return;

            }

        } catch (Exception e) {

            e.printStackTrace();

            context.stopService(new Intent(context, GetDevicesListServices.class));
            return;

        }

        // Reached only after the STATUS "true" branches; stopping a service that has already
        // stopped does nothing further.
        try {
            context.stopService(new Intent(context, GetDevicesListServices.class));
        } catch (Exception ex) {

        }

    }

}
