/*
 * Restores employees' records and finger templates from a SOAP service into the local database.
 * onPreExecute shows a blocking progress dialog. doInBackground sends one request with the
 * employee ids, device code, tag and connection string, and keeps the raw reply text.
 * onPostExecute parses that reply as JSON on the UI thread. When STATUS is true, it first deletes
 * the requested employees' stored finger data, then for each DATA row it stores the template,
 * counts fingers and updates the employee row inside a transaction, using arrDownloadList to carry
 * parsed rows between loop passes.
 */
package com.Dalverix.UID;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The varargs params are ignored; all input comes through the constructor, and the String result
 * is the raw reply text handed to onPostExecute.
 */
public class RestoreAsyncTask  extends AsyncTask<String, String, String>
{
    Context context;
    private String URL,SOAP_ACTION = "http://microsoft.com/webservices/Get_Restore_Bio_Backup_API_NEW", METHOD_NAME = "Get_Restore_Bio_Backup_API_NEW",
            device_code,strEmpIdd,strTag,strDeviceCode, strDCode,conStr,result;
    private int idex;
    /**
     * Holds parsed rows across passes of the restore loop; every entry still in it is updated
     * again on each pass, and it is emptied only when the tag equals employee, ignoring case.
     */
    private ArrayList<FindData> arrDownloadList = new ArrayList();
    private ProgressDialog pDialog;
    private Databasehelper db;
    /**
     * finDevice is sent as the Tag parameter, strDevicecode as Device_Code, and serverAddress is
     * the endpoint URL the transport posts to.
     */
    public RestoreAsyncTask(Context context, String strEmpId, String strDevicecode, String finDevice, String connectionString, String serverAddress){
        this.context=context;
        this.strEmpIdd=strEmpId;
        this.strTag=finDevice;
        this.strDCode=strDevicecode;
        this.conStr=connectionString;
        this.URL = serverAddress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built from the passed context, so that context must be able to show a dialog.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Restoring Employee..");

        pDialog.setIndeterminate(false);
        // Not cancelable, so it stays up until onPostExecute dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected String doInBackground(String... params) {
        // Any failure here, whether network, SOAP fault or cast, is swallowed and leaves result
        // null; onPostExecute then fails to parse it and shows the no finger data dialog.
        try
        {

            // The namespace matches the prefix of SOAP_ACTION, as the service expects.
            SoapObject request = new SoapObject("http://microsoft.com/webservices/",METHOD_NAME);
            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("XML_EmployeeList");
            // May hold one id or a comma-separated list; onPostExecute splits it on commas to
            // clear old finger data.
            pi4.setValue(strEmpIdd);
            pi4.setType(String.class);
            request.addProperty(pi4);
            PropertyInfo pi5 = new PropertyInfo();
            pi5.setName("Device_Code");
            pi5.setValue(com.evbefen.iddk.demo.Utils.replaceSpecilaChar(strDCode));
            pi5.setType(String.class);
            request.addProperty(pi5);
            PropertyInfo pi6 = new PropertyInfo();
            pi6.setName("Verify_Mode");
            pi6.setValue("FINGER");
            pi6.setType(String.class);
            request.addProperty(pi6);
            PropertyInfo pi7= new PropertyInfo();
            pi7.setName("Tag");
            pi7.setValue(strTag);
            pi7.setType(String.class);
            request.addProperty(pi7);
            // The paging and filter parameters are all sent empty.
            PropertyInfo pi8= new PropertyInfo();
            pi8.setName("Page");
            pi8.setValue("");
            pi8.setType(String.class);
            request.addProperty(pi8);
            PropertyInfo pi9= new PropertyInfo();
            pi9.setName("PageSize");
            pi9.setValue("");
            pi9.setType(String.class);
            request.addProperty(pi9);
            PropertyInfo pi10= new PropertyInfo();
            pi10.setName("Designation");
            pi10.setValue("");
            pi10.setType(String.class);
            request.addProperty(pi10);
            PropertyInfo pi11= new PropertyInfo();
            pi11.setName("Desig_Type");
            pi11.setValue("");
            pi11.setType(String.class);
            request.addProperty(pi11);
            PropertyInfo pi12= new PropertyInfo();
            pi12.setName("Department");
            pi12.setValue("");
            pi12.setType(String.class);
            request.addProperty(pi12);
            PropertyInfo pi13= new PropertyInfo();
            pi13.setName("Dept_Type");
            pi13.setValue("");
            pi13.setType(String.class);
            request.addProperty(pi13);
            PropertyInfo pi14= new PropertyInfo();
            pi14.setName("Loaction");
            pi14.setValue("");
            pi14.setType(String.class);
            request.addProperty(pi14);
            PropertyInfo pi16= new PropertyInfo();
            pi16.setName("Location_Type");
            pi16.setValue("");
            pi16.setType(String.class);
            request.addProperty(pi16);
            PropertyInfo pi15= new PropertyInfo();
            pi15.setName("constr");
            pi15.setValue(conStr);
            pi15.setType(String.class);
            request.addProperty(pi15);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 serialize in the .NET style, without xsi type attributes, which an
            // ASMX-style service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Only the method name is logged; the request carries the connection string
            System.out.println("REQUEST... " +request.getName());
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            httpTransport.debug = true;
            // A blocking network call, allowed here because doInBackground runs off the UI thread.
            httpTransport.call(SOAP_ACTION, envelope);
            // Assumes the service returns a single string; a complex response throws
            // ClassCastException into the silent catch below.
            SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
            result=response.toString();
            // Only the reply's length is logged; it carries personal data and finger templates
            System.out.println("The result is: " + result.length() + " characters");
        }
        catch (Exception e) {

        }

        // Delivered to onPostExecute on the UI thread.
        return result;

    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Dismissal is guarded on its own so a failure there does not stop the reply from being
        // processed.
        try {
            if (pDialog != null)  {
                pDialog.dismiss();
            }
        }

        catch (Exception e) {
        }
        try {

            JSONObject jsonRootObject = new JSONObject(result);
            String Str_Values=jsonRootObject.getString("STATUS");
            // Compared exactly with "true"; org.json's getString turns a JSON boolean true into
            // that text, so either form passes, while any other value shows the retry toast.
            if (Str_Values.equals("true")) {

                String Str_JsonArray=jsonRootObject.getString("DATA");
                Databasehelper conn = new Databasehelper(context);
                JSONArray jsonArray = new JSONArray(Str_JsonArray);
                // Remove the old finger data of the requested employees before restoring
                if(jsonArray.length()>0)
                {
                    // For "12,15" the finger data of 12 and 15 is deleted; for "12" only 12.
                    // Nothing is deleted when DATA is empty, so an empty reply keeps the old data.
                    if(strEmpIdd.contains(","))
                    {
                        String[] empArray=strEmpIdd.split(",");
                        if (empArray!=null && empArray.length>0)
                        {
                            for (int i = 0; i < empArray.length; i++)
                            {
                                conn.deleteEmployeeFingerData(empArray[i]);
                            }
                        }
                    }
                    else
                    {
                        conn.deleteEmployeeFingerData(strEmpIdd);
                    }
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    FindData objBeanPageDetails = new FindData();
                    JSONObject jsonChildNode = jsonArray.getJSONObject(i);
                    // Each field is read in its own try so that a missing key leaves only that
                    // field unset instead of dropping the row.
                    try{
                        objBeanPageDetails.setEmp_id(jsonChildNode.getString("employee_id"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setCard_number(jsonChildNode.getString("EMP_CODE"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_name(jsonChildNode.getString("EMP_NAME"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_location(jsonChildNode.getString("Branch_Name"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_department(jsonChildNode.getString("DEPARTEMNT"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_designation(jsonChildNode.getString("DESIGNATION"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_doj(jsonChildNode.getString("DOJ"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_pic(jsonChildNode.getString("IMAGE"));
                    }
                    catch (Exception e) {
                    }

                    try{
                        objBeanPageDetails.setEmp_enroll(jsonChildNode.getString("Index"));
                    }
                    catch (Exception e) {
                    }

                    // Added before the update loop, so the current row is included in this pass.
                    arrDownloadList.add(objBeanPageDetails);

                    // These three keys are read without guards: a missing key or a non-integer
                    // Enrolled_id throws to the outer catch and abandons all remaining rows.
                    conn.addAuthData(jsonChildNode.getString("employee_id"), jsonChildNode.getString("Image1"),String.valueOf(jsonChildNode.getInt("Enrolled_id")));

                    // Taken after addAuthData, so the count includes the template just stored; it
                    // is bound as KEY_ENROLL for every entry currently in the list.
                    int txt_finger =conn.fetchFingerscount(jsonChildNode.getString("employee_id"));

                    try
                    {
                        // A new helper and writable database are opened for each row and closed in
                        // the finally below.
                        Databasehelper dm = new Databasehelper(context);
                        SQLiteDatabase db = dm.getWritableDatabase();
                        // An UPDATE matched on KEY_EMPID, so only employees already in the table
                        // are changed and no new row is created.
                        String sqlInsert = "UPDATE ONTIMEBIOMATRICSTARTAK SET KEY_EMPID=?,KEY_CARDNO=?,KEY_NAME=?,KEY_LOCATION=?,KEY_DEPARTMENT=?,KEY_DESIGNATION=?,KEY_DOJ=?,KEY_PIC=?,KEY_STATUS=?,KEY_UPLOAD=?,KEY_ENROLL=? WHERE KEY_EMPID=?";
                        // One transaction spans the whole list, so either every entry is updated
                        // or none is.
                        db.beginTransaction();
                        try {
                        if(arrDownloadList.size() > 0)
                        {
                            for (int i1 = 0; i1 < arrDownloadList.size(); i1++)
                            {
                                SQLiteStatement stmt = db.compileStatement(sqlInsert);

                                // Android's bindString throws IllegalArgumentException on null, so
                                // if a getter returns null for a field left unset above, the whole
                                // batch fails.
                                stmt.bindString(1,arrDownloadList.get(i1).getEmp_id());
                                stmt.bindString(2, arrDownloadList.get(i1).getCard_number());
                                stmt.bindString(3, arrDownloadList.get(i1).getEmp_name());
                                stmt.bindString(4, arrDownloadList.get(i1).getEmp_location());
                                stmt.bindString(5,arrDownloadList.get(i1).getEmp_department());
                                stmt.bindString(6, arrDownloadList.get(i1).getEmp_designation());
                                stmt.bindString(7, arrDownloadList.get(i1).getEmp_doj());
                                stmt.bindString(8, arrDownloadList.get(i1).getEmp_pic());
                                // Fixed flag values written for every restored row.
                                stmt.bindString(9, "false");
                                stmt.bindString(10, "true");
                                stmt.bindString(11, String.valueOf(txt_finger));
                                // The WHERE id must parse as a long. A non-numeric employee_id
                                // throws, the transaction is rolled back, and the catch below
                                // shows the failure toast for that row. The loop then continues
                                // with the next row.
                                stmt.bindLong(12,Long.parseLong(arrDownloadList.get(i1).getEmp_id()));
                                stmt.executeInsert();
                                stmt.clearBindings();
                            }

                            // Reached only if every statement ran; otherwise endTransaction below
                            // rolls the batch back.
                            db.setTransactionSuccessful();

                        }
                        } finally {
                            // Runs even when a bind throws, so the transaction is ended and the
                            // database closed before the catch shows its toast.
                            db.endTransaction();
                            db.close();
                        }

                        // Only for the employee tag is the list cleared, so each row is updated
                        // once; for other tags it grows, and with three rows the passes update 1,
                        // 2 and then 3 entries.
                        if(strTag.equalsIgnoreCase("employee")) {
                            if(arrDownloadList.size() > 0)
                            {

                                arrDownloadList.clear();
                            }
                        }

                    }

                    catch (Exception e) {
                        // A failure is logged and reported per row, and the outer loop goes on to
                        // the next row.
                        Utils.CreateDirectory();
                        Utils.writeLog("Restore  unsuccessfully","Restore");
                        Toast.makeText(context, "Restore  unsucessfull, Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                // The success dialog depends only on the tag and is shown even when some rows
                // failed with a toast.
                if(strTag.equalsIgnoreCase("employee")) {

                    Utils.CreateDirectory();
                    Utils.writeLog("Restore of employee successfully","Restore");
                    Utils.showDialog(context,"Information","Restore  Successfully");

                }
            }
            else
            {
                // Nothing has been deleted or written in this branch.
                Toast.makeText(context, "Please Try Again.",Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Reached on a null reply, malformed JSON, a missing STATUS or DATA, or a missing
            // unguarded key, all shown with the same message.
            Utils.showDialog(context,"Information","No finger data to restore");
            e.printStackTrace();
        }
    }

}
