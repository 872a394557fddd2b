/*
 * Restores employees' fingerprint enrolments from a SOAP web service. The constructor stores the
 * request inputs, onPreExecute shows a blocking progress dialog, doInBackground sends the request
 * off the UI thread and keeps the raw string reply, and onPostExecute parses that reply as JSON on
 * the UI thread. For each returned record, onPostExecute deletes any local row for the employee,
 * writes the decoded template to a file under the app's files directory, and inserts a row into
 * the ONTIMEBIOMATRIC table. The field arrDownloadList carries each parsed record from the parse
 * step to the insert step.
 */
package com.belbera.contractor;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.FindData;
import com.startek.fm210.tstlib;

import java.io.File;
import java.io.IOException;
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
 * The String params passed to execute are ignored, since every input comes from the constructor;
 * the String result is the service's reply text.
 */
public class RestoreAsyncTask extends AsyncTask<String, String, String> {

  
    /**
     * Endpoint address for HttpTransportSE, supplied per task by the caller.
     */
    private String URL ;
    /**
     * Stays null unless the service call and the cast of its response both succeed.
     */
    private String result;
    /**
     * The action string is the namespace used when building the request, followed by METHOD_NAME,
     * so all three must change together.
     */
    private String SOAP_ACTION = "http://microsoft.com/webservices/Get_Restore_Bio_Backup_API_NEW";
    private String METHOD_NAME = "Get_Restore_Bio_Backup_API_NEW";

    /**
     * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so the
     * screen stays blocked until the reply has been handled.
     */
    private ProgressDialog pDialog;
    Context context;

    private String strEmpIdd, strDCode, strTag, conStr;
    /**
     * Staging list between parsing a record and inserting it; it is cleared after each successful
     * insert pass.
     */
    private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();
   private String device_code;
    private String strDeviceCode;
    private Databasehelper db;

    /**
     * Only stores the arguments; the dialog and network work wait until execute runs the lifecycle
     * methods.
     */
    public RestoreAsyncTask(Context context, String strEmpIdd, String strDCode, String strTag, String conStr, String URL) {
        this.context = context;
        this.strEmpIdd = strEmpIdd;
        this.strTag = strTag;
        this.strDCode = strDCode;
        this.conStr = conStr;
        this.URL =URL;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Restoring Employee..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            // The service matches parameters by these names, including the spelling "Loaction";
            // each value is sent as a string.
            SoapObject request = new SoapObject("http://microsoft.com/webservices/", METHOD_NAME);

            PropertyInfo employeeList = new PropertyInfo();
            employeeList.setName("XML_EmployeeList");
            employeeList.setValue(strEmpIdd);
            employeeList.setType(String.class);
            request.addProperty(employeeList);

            PropertyInfo DeviceCode = new PropertyInfo();
            DeviceCode.setName("Device_Code");
            // The device code goes through Utils.replaceSpecilaChar before it is sent, while the
            // employee list and tag are sent unchanged.
            DeviceCode.setValue(com.evbefen.iddk.demo.Utils.replaceSpecilaChar(strDCode));
            DeviceCode.setType(String.class);
            request.addProperty(DeviceCode);

            PropertyInfo verifyMode = new PropertyInfo();
            verifyMode.setName("Verify_Mode");
            verifyMode.setValue("FINGER");
            verifyMode.setType(String.class);
            request.addProperty(verifyMode);

            PropertyInfo tag = new PropertyInfo();
            tag.setName("Tag");
            tag.setValue(strTag);
            tag.setType(String.class);
            request.addProperty(tag);

            // The paging and filter parameters are sent as empty strings, and the verify mode is
            // fixed to FINGER.
            PropertyInfo page = new PropertyInfo();
            page.setName("Page");
            page.setValue("");
            page.setType(String.class);
            request.addProperty(page);

            PropertyInfo pageSize = new PropertyInfo();
            pageSize.setName("PageSize");
            pageSize.setValue("");
            pageSize.setType(String.class);
            request.addProperty(pageSize);

            PropertyInfo Designation = new PropertyInfo();
            Designation.setName("Designation");
            Designation.setValue("");
            Designation.setType(String.class);
            request.addProperty(Designation);

            PropertyInfo Des_Type = new PropertyInfo();
            Des_Type.setName("Desig_Type");
            Des_Type.setValue("");
            Des_Type.setType(String.class);
            request.addProperty(Des_Type);

            PropertyInfo Department = new PropertyInfo();
            Department.setName("Department");
            Department.setValue("");
            Department.setType(String.class);
            request.addProperty(Department);

            PropertyInfo Dept_type = new PropertyInfo();
            Dept_type.setName("Dept_Type");
            Dept_type.setValue("");
            Dept_type.setType(String.class);
            request.addProperty(Dept_type);

            PropertyInfo Loaction = new PropertyInfo();
            Loaction.setName("Loaction");
            Loaction.setValue("");
            Loaction.setType(String.class);
            request.addProperty(Loaction);

            PropertyInfo Location_type = new PropertyInfo();
            Location_type.setName("Location_Type");
            Location_type.setValue("");
            Location_type.setType(String.class);
            request.addProperty(Location_type);

            // The caller's connection string is sent to the service as a request parameter named
            // constr.
            PropertyInfo connection = new PropertyInfo();
            connection.setName("constr");
            connection.setValue(conStr);
            connection.setType(String.class);
            request.addProperty(connection);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the style that ASP.NET web services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            System.out.println("REQUEST... " + METHOD_NAME);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;

            // A blocking network call, which is allowed here because doInBackground runs on a
            // worker thread.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The reply is expected to be a single primitive string; a complex reply would fail
            // this cast and fall into the empty catch.
            SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

            result = sa.toString();

            System.out.println("The result is received for " + METHOD_NAME);

        } catch (Exception ex) {
        }
        // When any step above throws, the exception is dropped and the task returns whatever
        // result held before, which is null for a new task.
        return result;
    }

    @Override

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try{

            // The dialog is closed before parsing, so it does not stay open if the reply cannot be
            // parsed.
            if(pDialog != null){
                pDialog.dismiss();
            }
        }catch (Exception E){
        }


        try {
            // Expected reply shape: an object whose STATUS is the text true and whose DATA holds a
            // JSON array serialised as a string.
            JSONObject c = new JSONObject(result);
            String status = c.getString("STATUS");
            // The comparison is exact and case-sensitive, so "True" counts as a failure and shows
            // the retry toast.
            if (status.equals("true")) {
                // DATA is read as text and parsed a second time into an array of employee records.
                String data = c.getString("DATA");

                Databasehelper dbhelper = new Databasehelper(context);
                JSONArray records = new JSONArray(data);

                for (int i = 0; i < records.length(); i++) {
                    FindData obj = new FindData();
                    JSONObject record = records.getJSONObject(i);

                    // Each field is read on its own, so a missing key leaves only that field empty
                    // instead of dropping the record.
                    try {
                        obj.setEmp_id(record.getString("employee_id"));
                    } catch (Exception e) {
                    }

                    try {
                        // optString gives an empty string for a missing key, so these fields reach
                        // bindString as empty text rather than null.
                        obj.setCard_number(record.optString("EMP_CODE"));
                    } catch (Exception e) {
                    }

                    try {
                        obj.setEmp_name(record.optString("EMP_NAME"));
                    } catch (Exception e) {
                    }

                    try {
                        obj.setEmp_location(record.optString("Branch_Name"));
                    } catch (Exception e) {
                    }

                    try {
                        obj.setEmp_department(record.optString("DEPARTEMNT"));
                    } catch (Exception e) {
                    }

                    try {
                        obj.setEmp_designation(record.optString("DESIGNATION"));
                    } catch (Exception e) {
                    }

                    try {
                        obj.setEmp_doj(record.optString("DOJ"));
                    } catch (Exception e) {
                    }

                    try {
                        obj.setEmp_pic(record.optString("IMAGE"));
                    } catch (Exception e) {
                    }

                    try {    obj.setEmp_enroll(record.optString("Index"));

                    } catch (Exception e) {  }

                    // This read of employee_id is outside any per-field try, so a record without
                    // that key throws to the outer catch, which stops the loop and skips the
                    // success dialog.
                    int cntData = dbhelper.fetchrowscount(record.getString("employee_id"));

                    // Replace any existing record of this employee
                    if (cntData > 0) {
                        try {
                            dbhelper.deleteEmployee(record.getString("employee_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    arrDownloadList.add(obj);

                    try {

                        // The native fingerprint library is pointed at the app's lib directory,
                        // the sibling of the files directory, and initialised again for every
                        // record.
                        String  licPath = context.getFilesDir().getParentFile().getPath()+"/lib/";
                        tstlib.SetFPLibraryPath(licPath);
                        tstlib.InitialSDK();

                        // Store the fingerprint template as an ISO minutia file
                        byte[] bytes = Base64.decode(record.getString("Image1"), Base64.DEFAULT);
                        // The file name joins "mp", the employee id and the Index value; for
                        // example, id 12 and index 1 give mp121.dat in the files directory.
                        File filesDir = context.getFilesDir();
                        File templateFile = new File(filesDir, "mp"+record.getString("employee_id")+record.getString("Index")+".dat");
                        String baseCanonical = filesDir.getCanonicalPath();
                        // Adding the trailing separator makes the prefix test match only paths
                        // inside the directory, not a sibling whose name merely starts the same,
                        // such as files2.
                        if (!baseCanonical.endsWith(File.separator)) {
                            baseCanonical = baseCanonical + File.separator;
                        }
                        // Canonical paths resolve parts like ../, so an id containing them cannot
                        // place the file outside the files directory.
                        if (!templateFile.getCanonicalPath().startsWith(baseCanonical)) {
                            throw new IOException("Invalid template file name");
                        }
                        String filePath=templateFile.getPath();
                        // The library writes the decoded bytes to filePath; the database row
                        // stores only the record fields, not this path.
                        tstlib.FP_SaveISOminutia(bytes,filePath);

                        Databasehelper dbHelper = new Databasehelper(context);
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        // The list always holds at least the current record at this point. The
                        // transaction is ended and the database closed even when an insert throws.
                        database.beginTransaction();

                        try {
                        if (arrDownloadList.size() > 0) {
                            // Each row binds the staged fields in column order, with a fixed
                            // "false" for KEY_STATUS and "true" for KEY_UPLOAD.
                            for (int i1 = 0; i1 < arrDownloadList.size(); i1++) {

                                String sql = "insert into ONTIMEBIOMATRIC (KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_LOCATION, KEY_DEPARTMENT, KEY_DESIGNATION, KEY_DOJ, KEY_PIC, KEY_STATUS, KEY_UPLOAD, KEY_ENROLL) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                                SQLiteStatement statement = database.compileStatement(sql);
                                statement.bindString(1, arrDownloadList.get(i1).getEmp_id());
                                statement.bindString(2, arrDownloadList.get(i1).getCard_number());
                                statement.bindString(3, arrDownloadList.get(i1).getEmp_name());
                                statement.bindString(4, arrDownloadList.get(i1).getEmp_location());
                                statement.bindString(5, arrDownloadList.get(i1).getEmp_department());
                                statement.bindString(6, arrDownloadList.get(i1).getEmp_designation());
                                statement.bindString(7, arrDownloadList.get(i1).getEmp_doj());
                                statement.bindString(8, arrDownloadList.get(i1).getEmp_pic());
                                statement.bindString(9, "false");
                                statement.bindString(10, "true");
                                statement.bindString(11, arrDownloadList.get(i1).getEmp_enroll());
                                statement.executeInsert();
                                statement.clearBindings();
                            }
                            database.setTransactionSuccessful();
                        }
                        } finally {
                            database.endTransaction();
                            database.close();
                        }
                        // Clearing the list here stops a record that was just inserted from being
                        // inserted again with the next one.
                        if (arrDownloadList.size() > 0) {
                            arrDownloadList.clear();
                        }


                    } catch (Exception e) {
                        // A failure in the file or insert steps for one record is logged and shown
                        // as a toast, and the loop then moves on to the next record.
                        Utils.CreateDirectory();
                        Utils.writeLog("Restore  unsuccessfully", "Restore");

                        Toast.makeText(context, "Restore  unsucessfull, Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                // A success message appears only for the employee tag, and it appears even if some
                // records failed above; other tags finish without any message.
                if (strTag.equalsIgnoreCase("employee")) {
                    Utils.CreateDirectory();
                    Utils.writeLog("Restore of employee successfully", "Restore");

                    Utils.showDialog(context, "Information", "Restore  Successfully");
                }
            }else {
                // Covers a STATUS other than true; parse errors and a null result instead end in
                // the catch below, with no message shown.
                Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
