/*
 * Uploads the locally stored attendance records to a SOAP web service, one request per record, on
 * the IntentService worker thread. onHandleIntent creates the database helper and reads the
 * connection string and service URL from preferences before attendanceService runs, so that order
 * must be kept. For each record, the location text is replaced by a reverse geocode of its
 * coordinates, fetched by getLocationFormGoogle and reduced by getCityAddress to the first
 * formatted address. Records whose lookup gives null are not sent. When the server answers with
 * STATUS "true", the record is marked in the database by its unique ID.
 */
package com.evbefen.iddk.demo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.db.Meeting;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CapitalService extends IntentService {

	 public CapitalService() {
		super("Empty Constructor");
	}

	public CapitalService(String name) {
		super(name);
	}
	/**
	 * The per-record values below are instance fields overwritten on each pass of the loop, so
	 * they only hold the current record's data.
	 */
	List<Meeting> attendanceDataList;
	Context context;
	 IrisDatabasehelper db;
	 String att_idd,strEmpID,strLoginType,strDate,att_latitude,att_longitude,address_att,strtag,strRemarks,strApprovalRemarks,imageString,distance,Netlatitiude,Netlongtitiude,NetstrLocation;
	 private String  conStr; 
	 private String URL;
	  int uniqe;
	@Override
	protected void onHandleIntent(Intent intent) {
		context=this;
		db=new IrisDatabasehelper(context);
		context.getSharedPreferences("Service Login Credentials",Context.MODE_PRIVATE);
		SharedPreferences spf=context.getSharedPreferences("conString", MODE_PRIVATE);
		conStr=spf.getString("ConnString", null);
		// Both values are null if they were never saved.
		URL=spf.getString("URL", null);
		attendanceService();
	}
	// sends every stored attendance record to the server
	private void attendanceService(){
		
		attendanceDataList=new ArrayList<Meeting>();
		
		try {
			
			// A failure while reading the records ends the run through the outer catch; failures
			// for a single record are caught inside the loop.
			attendanceDataList=db.getAllAttendance();
			for(int i=0;i<attendanceDataList.size();i++)
			{
				if (attendanceDataList.size() > 0) 
				{
					// The unique ID identifies the row to mark as sent, kept as a string in
					// att_idd.
					uniqe = attendanceDataList.get(i).getuniqueid();
					att_idd = String.valueOf(uniqe);
					strEmpID = attendanceDataList.get(i).getEmployee_id();
					strLoginType = attendanceDataList.get(i).getMetting_type();
					strDate = attendanceDataList.get(i).getMetting_date();
					att_latitude = attendanceDataList.get(i).getLatitude();
					att_longitude = attendanceDataList.get(i).getLongitude();
					address_att = attendanceDataList.get(i).getAdress();
					strtag = attendanceDataList.get(i).getCheck();
					strRemarks = attendanceDataList.get(i).getDescription();
					strApprovalRemarks = attendanceDataList.get(i).getState();
					imageString = attendanceDataList.get(i).getContact_person();
					distance = attendanceDataList.get(i).getDistance();
					Netlatitiude = attendanceDataList.get(i).getNetlat();
					Netlongtitiude = attendanceDataList.get(i).getNetlong();
					NetstrLocation = attendanceDataList.get(i).getNetaddress();

					// The stored address is dropped in favor of a fresh geocode, and
					// NetstrLocation takes the same value, so the check below skips a record
					// exactly when address_att is null, for example when the lookup fails or finds
					// no results; downloadUrl returns an empty string, which is not null, only
					// when an exception reaches it.
					address_att = downloadUrl(att_latitude, att_longitude);
					NetstrLocation=address_att;
					if (address_att == null && NetstrLocation == null) {

					} else {
						try {

						// Builds ESSAttRequest with fifteen string properties; strTag is always
						// "IRIS" and strApprovalRemarks is always empty, and the Net coordinate
						// and location properties repeat the record coordinates and the geocoded
						// address rather than the stored net values.
						SoapObject request = new SoapObject("http://microsoft.com/webservices/","ESSAttRequest");

							PropertyInfo empIdProp = new PropertyInfo();
							empIdProp.setName("strEmpID");
							empIdProp.setValue(strEmpID);
							empIdProp.setType(String.class);
							request.addProperty(empIdProp);

							PropertyInfo loginTypeProp = new PropertyInfo();
							loginTypeProp.setName("strLoginType");
							loginTypeProp.setValue(strLoginType);
							loginTypeProp.setType(String.class);
							request.addProperty(loginTypeProp);

							PropertyInfo dateProp = new PropertyInfo();
							dateProp.setName("strDate");
							dateProp.setValue(strDate);
							dateProp.setType(String.class);
							request.addProperty(dateProp);

							PropertyInfo latitude = new PropertyInfo();
							latitude.setName("latitiude");
							latitude.setValue(att_latitude);
							latitude.setType(String.class);
							request.addProperty(latitude);

							PropertyInfo longtitiude = new PropertyInfo();
							longtitiude.setName("longtitiude");
							longtitiude.setValue(att_longitude);
							longtitiude.setType(String.class);
							request.addProperty(longtitiude);

							PropertyInfo strLocation = new PropertyInfo();
							strLocation.setName("strLocation");
							strLocation.setValue(address_att);
							strLocation.setType(String.class);
							request.addProperty(strLocation);
							
							PropertyInfo strTag = new PropertyInfo();
							strTag.setName("strTag");
							strTag.setValue("IRIS");
							strTag.setType(String.class);
							request.addProperty(strTag);

							PropertyInfo remarksProp = new PropertyInfo();
							remarksProp.setName("strRemarks");
							remarksProp.setValue(strRemarks);
							remarksProp.setType(String.class);
							request.addProperty(remarksProp);

							PropertyInfo approvalRemarksProp = new PropertyInfo();
							approvalRemarksProp.setName("strApprovalRemarks");
							approvalRemarksProp.setValue("");
							approvalRemarksProp.setType(String.class);
							request.addProperty(approvalRemarksProp);

							PropertyInfo constr = new PropertyInfo();
							constr.setName("constr");
							constr.setValue(conStr);
							constr.setType(String.class);
							request.addProperty(constr);

							PropertyInfo strImage = new PropertyInfo();
							strImage.setName("strImage");
							strImage.setValue(imageString);
							strImage.setType(String.class);
							request.addProperty(strImage);
							
							PropertyInfo strdistance = new PropertyInfo();
							strdistance.setName("distance");
							strdistance.setValue(distance);
							strdistance.setType(String.class);
							request.addProperty(strdistance);

							PropertyInfo strLatitude = new PropertyInfo();
							strLatitude.setName("Netlatitiude");
							strLatitude.setValue(att_latitude);
							strLatitude.setType(String.class);
							request.addProperty(strLatitude);

							PropertyInfo strLongitude = new PropertyInfo();
							strLongitude.setName("Netlongtitiude");
							strLongitude.setValue(att_longitude);
							strLongitude.setType(String.class);
							request.addProperty(strLongitude);

							PropertyInfo strLocationadress = new PropertyInfo();
							strLocationadress.setName("NetstrLocation");
							strLocationadress.setValue(address_att);
							strLocationadress.setType(String.class);
							request.addProperty(strLocationadress);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

							envelope.dotNet = true;

							envelope.setOutputSoapObject(request);

							HttpTransportSE aht = new HttpTransportSE(URL);

							aht.debug = true;

							// The SOAP action is the namespace followed by the method name.
							aht.call("http://microsoft.com/webservices/ESSAttRequest", envelope);

							// A response that is not a primitive throws a ClassCastException,
							// which is caught below, so the loop moves on to the next record.
							SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();

							String strResult = soapPrimitive.toString();
							System.out.println("The result is: " + strResult);

							try {

								JSONObject jsonObj = new JSONObject(strResult);

								// Any STATUS other than "true" leaves the record unmarked in the
								// database; a missing key throws and is caught just below.
								if (jsonObj.getString("STATUS").equals("true")) {
									Toast.makeText(context, "Attendance Success..", Toast.LENGTH_SHORT).show();
									IrisDatabasehelper datahelper = new IrisDatabasehelper(context);
									datahelper.updateAttendence(att_idd);
								} else {

									Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Joins the pair as "lat,long", for example "12.97,77.59", for the latlng parameter; a null
	 * from getCityAddress is passed through, while an exception gives the empty string.
	 */
	private String downloadUrl(String latitude, String logitude) throws IOException
	{
		String Googlecity = "";
		try {
			Googlecity = getCityAddress(getLocationFormGoogle(latitude + "," + logitude));

		} catch (Exception e) {
			Log.d("Excep data", e.toString());
		}
		return Googlecity;
	}
	/**
	 * Makes a blocking HTTP GET to the Google Geocoding API, so it must stay off the main thread,
	 * as it does when called from onHandleIntent.
	 */
	public JSONObject getLocationFormGoogle(String placesName) 
	{
		String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+ placesName
				+ "&key=YOUR_API_KEY";
		HttpGet httpGet = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			// Reads one byte at a time until read returns -1 at the end of the stream, appending
			// each byte as one char.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the request failed, the builder is empty, parsing throws, and the empty object is
		// returned; getCityAddress then finds no "results" and returns null, so the record is
		// skipped.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	/**
	 * Returns the formatted_address of the first result, or null when "results" is missing or
	 * empty or a value cannot be read.
	 */
	public String getCityAddress(JSONObject jsonobject)
	{
		String city = null;
		if (jsonobject.has("results"))
		{
			try
			{
				JSONArray array = jsonobject.getJSONArray("results");
				if (array.length() > 0) 
				{
					JSONObject place = array.getJSONObject(0);
					city = place.getString("formatted_address");
				}

			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return city;
	}
}
