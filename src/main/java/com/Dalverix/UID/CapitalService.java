/*
 * Uploads locally stored attendance records to a SOAP web service, one request per record, on the
 * IntentService worker thread. onHandleIntent opens the database helper and geocoder and reads the
 * endpoint and connection string from the "conString" preferences, then attendanceService walks
 * every record returned by getAllAttendance. Each record's values are copied into instance fields,
 * and a record with no stored address first gets one from downloadUrl. downloadUrl tries the
 * platform Geocoder and falls back to the Google geocoding web API through getLocationFormGoogle
 * and getCityAddress. Only after a reply whose STATUS is "true" is the record's unique id passed
 * to updateAttendence.
 */
package com.Dalverix.UID;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.Meeting;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

	/**
	 * Per-record scratch values. Each pass of the loop in attendanceService overwrites them before
	 * building its request, so they hold only the record being sent.
	 */
	String TAG, strEmpID, strLoginType, strDate, strtag, strRemarks,
			strApprovalRemarks;
	private Geocoder gcd;
	String distance;
	String Netlatitiude;
	String Netlongtitiude;
	String NetstrLocation;
	String address_att, att_latitude, att_longitude, att_idd;
	List<Meeting> attendanceDataList;
	int uniqe;
	String imageString;
	Databasehelper db;
	Context context;
	/**
	 * Both come from the "conString" preferences. conStr is sent in every request as the constr
	 * parameter, and URL is the SOAP endpoint.
	 */
	private String conStr, URL;

	public CapitalService() {
		super("Empty Constructor");
	}

	public CapitalService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// These must be set up before attendanceService runs. db supplies the records, gcd is used
		// by downloadUrl, and the preference values go into each request.
		context = this;
		db = new Databasehelper(context);
		gcd = new Geocoder(getBaseContext(), Locale.getDefault());
		getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
		SharedPreferences conStringPref = getSharedPreferences("conString", MODE_PRIVATE);
		conStr = conStringPref.getString("ConnString", null);
		URL = conStringPref.getString("URL", null);

		attendanceService();
	}

	/**
	 * Sends the records one after another. A failure inside one record's request is caught by the
	 * inner handler, so the loop moves on to the next record. An exception outside it ends the
	 * whole pass.
	 */
	private void attendanceService() {
		attendanceDataList = new ArrayList<Meeting>();

		try {
			attendanceDataList = db.getAllAttendance();

			for (int i = 0; i < attendanceDataList.size(); i++) {
				if (attendanceDataList.size() > 0) {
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
					imageString = attendanceDataList.get(i)
							.getContact_person();
					distance = attendanceDataList.get(i).getDistance();

					Netlatitiude = attendanceDataList.get(i).getNetlat();
					Netlongtitiude = attendanceDataList.get(i).getNetlong();
					NetstrLocation = attendanceDataList.get(i).getNetaddress();

					// Resolve the address from the coordinates when none was stored
					if (address_att == null) {

						address_att = downloadUrl(att_latitude,
								att_longitude);
						// The resolved text also becomes the network location. The check below
						// therefore passes whenever the lookup returned anything but null, even an
						// empty string.
						NetstrLocation = address_att;

					}

					// An empty image string tags the record "FINGER" and any other value tags it
					// "MOBILE". The tag is sent as strTag.
					if (imageString.equalsIgnoreCase("")) {
						TAG = "FINGER";
					} else {
						TAG = "MOBILE";
					}

					// When both the address and the network location are null, the record is
					// skipped and updateAttendence is not called for it.
					if (address_att != null || NetstrLocation != null) {
						try {
							// The fifteen string parameters below are sent under exactly these
							// names, spellings included, so renaming one changes the request.
							SoapObject request = new SoapObject(
									"http://microsoft.com/webservices/",
									"ESSAttRequest");

							PropertyInfo vlu1 = new PropertyInfo();
							vlu1.setName("strEmpID");
							vlu1.setValue(strEmpID);
							vlu1.setType(String.class);
							request.addProperty(vlu1);

							PropertyInfo vlu2 = new PropertyInfo();
							vlu2.setName("strLoginType");
							vlu2.setValue(strLoginType);
							vlu2.setType(String.class);
							request.addProperty(vlu2);

							PropertyInfo vlu3 = new PropertyInfo();
							vlu3.setName("strDate");
							vlu3.setValue(strDate);
							vlu3.setType(String.class);
							request.addProperty(vlu3);

							PropertyInfo vlu4 = new PropertyInfo();
							vlu4.setName("latitiude");
							vlu4.setValue(att_latitude);
							vlu4.setType(String.class);
							request.addProperty(vlu4);

							PropertyInfo vlu5 = new PropertyInfo();
							vlu5.setName("longtitiude");
							vlu5.setValue(att_longitude);
							vlu5.setType(String.class);
							request.addProperty(vlu5);

							PropertyInfo vlu6 = new PropertyInfo();
							vlu6.setName("strLocation");
							vlu6.setValue(address_att);
							vlu6.setType(String.class);
							request.addProperty(vlu6);

							PropertyInfo vlu7 = new PropertyInfo();
							vlu7.setName("strTag");
							vlu7.setValue(TAG);
							vlu7.setType(String.class);
							request.addProperty(vlu7);

							PropertyInfo vlu8 = new PropertyInfo();
							vlu8.setName("strRemarks");
							vlu8.setValue(strRemarks);
							vlu8.setType(String.class);
							request.addProperty(vlu8);

							// strApprovalRemarks is sent as an empty string rather than the
							// record's state.
							PropertyInfo vlu9 = new PropertyInfo();
							vlu9.setName("strApprovalRemarks");
							vlu9.setValue("");
							vlu9.setType(String.class);
							request.addProperty(vlu9);

							PropertyInfo vlu10 = new PropertyInfo();
							vlu10.setName("constr");
							vlu10.setValue(conStr);
							vlu10.setType(String.class);
							request.addProperty(vlu10);

							PropertyInfo vlu11 = new PropertyInfo();
							vlu11.setName("strImage");
							vlu11.setValue(imageString);
							vlu11.setType(String.class);
							request.addProperty(vlu11);

							// distance is sent empty as well.
							PropertyInfo vlu12 = new PropertyInfo();
							vlu12.setName("distance");
							vlu12.setValue("");
							vlu12.setType(String.class);
							request.addProperty(vlu12);

							// The three Net parameters carry the record's own coordinates and the
							// resolved address, not its stored network fields.
							PropertyInfo vlu13 = new PropertyInfo();
							vlu13.setName("Netlatitiude");
							vlu13.setValue(att_latitude);
							vlu13.setType(String.class);
							request.addProperty(vlu13);

							PropertyInfo vlu14 = new PropertyInfo();
							vlu14.setName("Netlongtitiude");
							vlu14.setValue(att_longitude);
							vlu14.setType(String.class);
							request.addProperty(vlu14);

							PropertyInfo vlu15 = new PropertyInfo();
							vlu15.setName("NetstrLocation");
							vlu15.setValue(address_att);
							vlu15.setType(String.class);
							request.addProperty(vlu15);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
									SoapEnvelope.VER11);
							// dotNet switches ksoap2 to .NET-style encoding. The SOAP action
							// passed to call is the namespace followed by the operation name.
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);

							@SuppressWarnings("deprecation")
							final HttpTransportSE httpTransport = new HttpTransportSE(
									URL);

							httpTransport.debug = true;
							httpTransport
									.call("http://microsoft.com/webservices/ESSAttRequest",
											envelope);

							// The reply is read as one primitive whose text is JSON. Only a STATUS
							// string equal to "true" counts as success. A reply that is not JSON
							// is caught below and leaves the record untouched.
							SoapPrimitive result = (SoapPrimitive) envelope
									.getResponse();

							String Result = result.toString();
							System.out.println("The result is: " + Result);
							try {
								JSONObject jsonObj = new JSONObject(Result);
								String status = jsonObj.getString("STATUS");
								if (status.equals("true")) {
									Toast.makeText(context,
											"Attendance Success..",
											Toast.LENGTH_SHORT).show();
									Databasehelper db = new Databasehelper(
											context);
									// The record is identified by its unique id, kept as text in
									// att_idd.
									db.updateAttendence(att_idd);

								} else {
									Toast.makeText(context,
											"Please Try Again.",
											Toast.LENGTH_SHORT).show();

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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first address line from the platform Geocoder, asking for at most one match.
	 * When the Geocoder is absent or throws, the web lookup is used instead. It throws, for
	 * example, on a coordinate Double cannot parse or on an empty match list. The result is ""
	 * when the web lookup throws, null when its reply has no results, and otherwise the address
	 * text.
	 */
	private String downloadUrl(String latitude, String longitude)
			throws IOException {
		String address = "";
		if (Geocoder.isPresent()) {
			try {
				double lati = Double.valueOf(latitude);
				double longi = Double.valueOf(longitude);
				List<Address> addresses = gcd.getFromLocation(lati, longi, 1);
				Address obj = addresses.get(0);
				address = new StringBuffer().append(obj.getAddressLine(0))
						.toString();
			} catch (Exception ex) {
				try {
					// The coordinates are joined as "lat,long", so "12.5" and "77.1" produce
					// latlng=12.5,77.1 in the query.
					address = getCityAddress(getLocationFormGoogle(new StringBuffer()
							.append(latitude).append(",").append(longitude)
							.toString()));
				} catch (Exception e) {
					Log.d("Excep data",
							e.toString());
				}
			}
		} else {
			try {
				address = getCityAddress(getLocationFormGoogle(new StringBuffer()
						.append(latitude).append(",").append(longitude)
						.toString()));
			} catch (Exception e) {
				Log.d("Excep data", e.toString());
			}
		}
		return address;
	}

	/**
	 * Makes a blocking GET to the geocoding endpoint and parses the body as JSON. When the request
	 * fails before any body is read, the empty text fails to parse and an empty JSONObject is
	 * returned, which getCityAddress turns into null.
	 */
	public JSONObject getLocationFormGoogle(String placesName) {
		String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
				+ placesName + "&key=YOUR_API_KEY";

		// create a instance of HTTPClient
		HttpGet get = new HttpGet(url);

		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			// Each byte read is appended as one char.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Returns the formatted_address of the first entry in results, or null when results is
	 * missing, empty or malformed.
	 */
	public String getCityAddress(JSONObject jsonObject) {

		if (jsonObject.has("results")) {
			JSONArray results;
			try {
				results = jsonObject.getJSONArray("results");
				if (results.length() > 0) {
					JSONObject firstResult = results.getJSONObject(0);
					return firstResult.getString("formatted_address");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;

	}

}
