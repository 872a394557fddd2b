/*
 * Background worker that uploads locally stored attendance records to a SOAP web service, one call
 * per record. onHandleIntent reads the endpoint URL and connection string from the "conString"
 * preferences. attendanceService then loads records from Databasehelper, reverse-geocodes each
 * record's coordinates through helpers that fetch and parse a geocoding JSON reply, and sends an
 * ESSAttRequest. When the reply is JSON whose STATUS is the string "true", the record is marked
 * via updateAttendence. Per-record values live in instance fields that each loop pass overwrites,
 * and a failure on one record is printed and skipped without stopping the rest.
 */
package com.belbera.contractor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.Meeting;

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
    /**
     * SOAP endpoint read from preferences in onHandleIntent; it must be set before
     * attendanceService runs because HttpTransportSE is built from it.
     */
    private String URL;
    List<Meeting> attendanceDataList;
    Context context;
    Databasehelper db;

    /**
     * Id of the record being sent; its string form att_idd is what updateAttendence receives on
     * success.
     */
    int uniqe;
    String imageString;
    String strEmpID, strLoginType, strDate, att_latitude, att_longitude, att_idd, address_att, strRemarks, strApprovalRemarks, distance;
    String strtag;
    private String conStr;
    String Netlatitiude, Netlongtitiude, NetstrLocation;

    /**
     * The platform creates services through a no-argument constructor; the name passed to
     * IntentService names its worker thread.
     */
    public CapitalService() {
        super("Empty Constructor");
    }

    public CapitalService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService worker thread, so the blocking HTTP and SOAP
        // calls below stay off the UI thread.
        context = this;
        db = new Databasehelper(context);

        SharedPreferences myPreferences = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
        SharedPreferences shConString = getSharedPreferences("conString", MODE_PRIVATE);
        // Both values default to null when the preferences were never written; conStr is sent as
        // the "constr" property of each request.
        conStr = shConString.getString("ConnString", null);
        URL=shConString.getString("URL",null);


        attendanceService();
    }

    private void attendanceService() {
        SoapObject request;
        attendanceDataList = new ArrayList<Meeting>();
        try {
            // Replaces the empty list with whatever db.getAllAttendance returns; an exception here
            // jumps to the outer catch and nothing is sent.
            attendanceDataList = db.getAllAttendance();
            for (int iii = 0; iii < attendanceDataList.size(); iii++) {
                if (attendanceDataList.size() > 0) {
                    uniqe = attendanceDataList.get(iii).getuniqueid();
                    att_idd = String.valueOf(uniqe);
                    strEmpID = attendanceDataList.get(iii).getEmployee_id();
                    strLoginType = attendanceDataList.get(iii).getMetting_type();
                    strDate = attendanceDataList.get(iii).getMetting_date();
                    att_latitude = attendanceDataList.get(iii).getLatitude();
                    att_longitude = attendanceDataList.get(iii).getLongitude();
                    address_att = attendanceDataList.get(iii).getAdress();
                    strtag = attendanceDataList.get(iii).getCheck();
                    strRemarks = attendanceDataList.get(iii).getDescription();
                    strApprovalRemarks = attendanceDataList.get(iii).getState();
                    // The image payload sent as strImage comes from getContact_person().
                    imageString = attendanceDataList.get(iii).getContact_person();
                    distance = attendanceDataList.get(iii).getDistance();
                    Netlatitiude = attendanceDataList.get(iii).getNetlat();
                    Netlongtitiude = attendanceDataList.get(iii).getNetlong();
                    NetstrLocation = attendanceDataList.get(iii).getNetaddress();
                    // A failed or empty geocoding keeps the stored addresses.
                    String geocoded = downloadUrl(att_latitude, att_longitude);
                    // downloadUrl yields the first formatted address, null, or an empty string;
                    // any non-null result replaces both address fields.
                    address_att = geocoded != null ? geocoded : address_att;
                    NetstrLocation = geocoded != null ? geocoded : NetstrLocation;
                    // A record with neither address is skipped without a call and is not marked as
                    // sent.
                    if (address_att == null && NetstrLocation == null) {
                        continue;
                    } else {
                        try {
                            // Namespace and method name must agree with the SOAP action passed to
                            // call below, which is this namespace followed by ESSAttRequest.
                            request = new SoapObject("http://microsoft.com/webservices/", "ESSAttRequest");
                            PropertyInfo propInfo = new PropertyInfo();
                            propInfo.setName("strEmpID");   //key
                            propInfo.setValue(strEmpID);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("strLoginType");   //key
                            propInfo.setValue(strLoginType);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("strDate");   //key
                            propInfo.setValue(strDate);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("latitiude");   //key
                            propInfo.setValue(att_latitude);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("longtitiude");   //key
                            propInfo.setValue(att_longitude);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("strLocation");   //key
                            propInfo.setValue(address_att);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("strTag");   //key
                            // strTag is always sent as the constant "FINGER".
                            propInfo.setValue("FINGER");    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END


                            propInfo = new PropertyInfo();
                            propInfo.setName("strRemarks");   //key
                            propInfo.setValue(strRemarks);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("strApprovalRemarks");   //key
                            // Approval remarks always go out as an empty string.
                            propInfo.setValue("");    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("constr");   //key
                            propInfo.setValue(conStr);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("strImage");   //key
                            propInfo.setValue(imageString);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);

                            propInfo = new PropertyInfo();
                            propInfo.setName("distance");   //key
                            propInfo.setValue(distance);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            // The three Net properties carry the record's primary latitude,
                            // longitude and resolved address.
                            propInfo.setName("Netlatitiude");   //key
                            propInfo.setValue(att_latitude);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("Netlongtitiude");   //key
                            propInfo.setValue(att_longitude);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);
                            //END

                            propInfo = new PropertyInfo();
                            propInfo.setName("NetstrLocation");   //key
                            propInfo.setValue(address_att);    //value
                            propInfo.setType(String.class);
                            request.addProperty(propInfo);

                            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            // dotNet switches ksoap2 to the parameter encoding that .NET web
                            // services expect.
                            envelope.dotNet = true;
                            envelope.setOutputSoapObject(request);
                            System.out.println("REQUEST... " + request);


                            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                            // debug makes the transport keep raw request and response dumps.
                            androidHttpTransport.debug = true;
                            androidHttpTransport.call("http://microsoft.com/webservices/ESSAttRequest", envelope);
                            // The reply must be a primitive string; a complex SOAP reply fails
                            // this cast and lands in the outer per-record catch, leaving the
                            // record unmarked.
                            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                            String result = response.toString();
                            System.out.println("The result is: " + result);
                            try {
                                // Non-JSON text or a missing STATUS key throws into the inner
                                // catch, and the record stays unmarked.
                                JSONObject jsonObject = new JSONObject(result);
                                // STATUS is compared as the exact, case-sensitive string "true";
                                // anything else takes the try-again branch.
                                if (jsonObject.getString("STATUS").equals("true")) {
                                    // Mark the record as sent before the toast, which may fail on this worker thread
                                    new Databasehelper(context).updateAttendence(att_idd);
                                    Toast.makeText(context, "Attendance Success..", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Any SOAP or network failure for this record is printed and the loop
                            // moves on to the next one.
                            e.printStackTrace();
                        }
                    }

                }

            }
        } catch (Exception e) {
            // Reached only by failures outside the per-record try, such as reading the records or
            // their fields, and these end the whole run.
            e.printStackTrace();
        }
    }


    /**
     * Builds a "lat,long" query (e.g. "12.9" and "77.6" become "12.9,77.6"), fetches and parses
     * the geocoding reply, and returns the first result's formatted address. getCityAddress gives
     * null when there is no result. An exception from either helper is logged, and the initial
     * empty string is returned instead. Despite its throws clause, the method catches everything
     * itself.
     */
    private String downloadUrl(String route_lat, String route_long) throws IOException {

        String cityname = "";
        try {
            cityname = getCityAddress(getLocationFormGoogle(route_lat + "," + route_long));

        } catch (Exception e) {

            Log.d("Excep data", e.toString());
        }
        return cityname;

    }


    public JSONObject getLocationFormGoogle(String placesName) {
        // The coordinate pair goes into the latlng query parameter of the geocoding endpoint.
        HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + placesName + "&key=YOUR_GOOGLE_MAPS_API_KEY");
        // A new client is created for every call.
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // A protocol error is dropped silently and an I/O error is printed; either way the
            // builder stays empty or partial, and the parse below decides the result.
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Reads the body one byte at a time, appending each byte as a single char until read
            // returns -1 at end of stream.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts from an empty object, so a parse failure returns an object with no "results" key,
        // which getCityAddress turns into null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getCityAddress(JSONObject jsonObject) {
        // Only the first entry of "results" is used; a missing key, an empty array or a JSON error
        // each return null.
        if (jsonObject.has("results")) {

            try {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                if (jsonArray.length() > 0) {
                    JSONObject subArray = jsonArray.getJSONObject(0);
                    return subArray.getString("formatted_address");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
