/*
 * Calls the Get_Bio_Device_Codes SOAP operation, parses its JSON reply, and replaces the device
 * table in the local database. doInBackground sends args[1] as "constr" to the endpoint in args[0]
 * and keeps the raw reply in the result field, which onPostExecute reads on the UI thread. A
 * STATUS of "true" with an empty DATA string only records a timestamp. Otherwise the stored
 * devices are deleted and each array entry is inserted in one transaction. After either branch
 * completes, the code stops GetDevicesListServices and saves the same timestamp and counter.
 */
package com.evbefen.iddk.demo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.db.Meeting;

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
	SharedPreferences loginPref;
	String o_name;
	
	/**
	 * Namespace, method name and action are sent in the SOAP request and must match those of the
	 * endpoint.
	 */
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	 private final String METHOD_NAME = "Get_Bio_Device_Codes";
	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_Bio_Device_Codes";
	private SoapPrimitive response;
	private String con_value;
	private String emp_id;
	String emp_id1,infitdevices,maxTeamid;
	Context context;
	IrisDatabasehelper db;
	Meeting meet;
	String Department,Employee_Name,Branch,mobile_no,email,employee_code,card_no,branch_id ;
	String userTypeCode,ImageData,Designation;

	

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			// Reads the result field that doInBackground set. It stays null when the call threw,
			// which leads to the retry toast.
			if (this.result != null) {
				JSONObject jsonObject = new JSONObject(this.result);
				Log.d("My App", jsonObject.toString());
				// getString throws if STATUS, ERROR or MESSAGE is missing; the outer catch then
				// skips every step below.
				String STATUS = jsonObject.getString("STATUS");
				String ERROR = jsonObject.getString("ERROR");
				String MESSAGE = jsonObject.getString("MESSAGE");
				// Any STATUS other than "true" ends processing with no toast and no saved values.
				if (STATUS.equals("true")) {
					String DATA = jsonObject.getString("DATA");
					if (DATA.equalsIgnoreCase("")) {
						SharedPreferences sh = context.getSharedPreferences(
								"FINDE VALUE", Context.MODE_PRIVATE);
						SharedPreferences.Editor toedit = sh.edit();
						infitdevices = "0";
						// infitdevices is set to "0" just above, so count is always 1 and the
						// stored counter is always "1".
						int count = Integer.valueOf(infitdevices) + 1;
						toedit.putString("datadownloadtime5", Utils.GetCurrentTimeStamp());
						toedit.putString("infitdevices", String.valueOf(count));
						toedit.commit();
						context.stopService(new Intent(context,
								GetDevicesListServices.class));
					}

					else {
						// Stored devices are removed before the reply is parsed, so an exception
						// later in this branch leaves the device table as emptied here.
						db.deleteallDevicesData();
						arrDownloadList.clear();

						JSONArray data = new JSONArray(DATA);
						for (int i = 0; i < data.length(); i++) {
							FindData rd = new FindData();
							JSONObject jsonobject = data.getJSONObject(i);

						// A missing Device_Code or serial_no key is ignored, leaving that FindData
						// field unset.
						try{
							rd.setDevice_Code(jsonobject
									.getString("Device_Code"));
						}catch (Exception e){

						}
							try{
							rd.setSerial_no(jsonobject.getString("serial_no"));
							}catch (Exception e){

							}

							arrDownloadList.add(rd);
						}

						IrisDatabasehelper obj = new IrisDatabasehelper(context);
						SQLiteDatabase sqldb = obj.getWritableDatabase();
						sqldb.beginTransaction();
						SQLiteStatement stmt;
						if (arrDownloadList.size() > 0) {

							try {
							for (int i = 0; i < arrDownloadList.size(); i++) {
								// bindString throws on a null value. The finally block then ends
								// the transaction without marking it successful, so none of this
								// batch is kept, and the outer catch skips stopping the service
								// and saving preferences.
								stmt = sqldb
										.compileStatement("insert into DeviceStatusTable (Device_Code, Serial_No, Device_NAME, Device_Status) values (?, ?, ?, ?);");
								stmt.bindString(1, arrDownloadList.get(i).getDevice_Code());
								stmt.bindString(2, arrDownloadList.get(i).getSerial_no());
								stmt.bindString(3, "");
								stmt.bindString(4, "");
								stmt.executeInsert();
								stmt.clearBindings();

							}
							sqldb.setTransactionSuccessful();
							} finally {
							sqldb.endTransaction();
							sqldb.close();
							}
						} else {
							// With an empty DATA array the transaction opened above is ended
							// without any inserts.
							sqldb.endTransaction();
							sqldb.close();
						}
						context.stopService(new Intent(context,
								GetDevicesListServices.class));

						SharedPreferences sh = context.getSharedPreferences(
								"FINDE VALUE", Context.MODE_PRIVATE);
						SharedPreferences.Editor toedit = sh.edit();
						infitdevices = "0";
						int count = Integer.valueOf(infitdevices) + 1;
						toedit.putString("datadownloadtime5", Utils.GetCurrentTimeStamp());
						toedit.putString("infitdevices", String.valueOf(count));
						toedit.commit();
				}

				}
			} else {
				Toast.makeText(context, "Please Try Again.",Toast.LENGTH_SHORT).show();

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();
	private ArrayList<FindData> arrFilterData = new ArrayList<FindData>();

	private String result;
	private String URL;
	public GetDevicesList(Context context) {
		super();
		this.context=context;
		db = new IrisDatabasehelper(context);
	}
	@Override
	protected String doInBackground(String... args) {

		// args[0] is the endpoint URL and args[1] is the value sent as the "constr" property.
		URL = args[0];
		con_value = args[1];
		
		 loginPref = context.getSharedPreferences("Login Credentials", Context.MODE_PRIVATE);
		 o_name = loginPref.getString("Owner", null);
		String con_string=o_name;

		try {
			
			SoapObject Request = new SoapObject(NAMESPACE,
					METHOD_NAME);

			// Set Property information
			PropertyInfo piConString = new PropertyInfo();
			piConString.setName("constr");
			piConString.setValue(con_value);
			piConString.setType(String.class);
			Request.addProperty(piConString);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the form that .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
			

			// Invoke web service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Get the result
			response = (SoapPrimitive) envelope.getResponse();
			// A reply that is not a SoapPrimitive fails the cast above; the catch leaves result
			// null, and null is returned.
			result = response.toString();
			System.out.println("value of spinner..: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
