/*
 * Backs up the iris template of each enrolled employee to a SOAP web service, as one job on the
 * IntentService worker thread. onHandleIntent sets the order: get the shared API instance, open
 * the first scanned iris device, load its gallery, read the connection string, service URL and
 * device code from preferences, upload, then close the device. openDevice and loadgallery return
 * nothing and report problems only as toasts through handleError and showDialog, so the upload
 * step runs even if the device did not open. Each template the server accepts is marked as backed
 * up in the local database.
 */
package com.evbefen.iddk.demo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkDataBuffer;
import com.evbefen.iddk.android.IddkDeviceInfo;
import com.evbefen.iddk.android.IddkInteger;
import com.evbefen.iddk.android.IddkResult;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BackupService extends IntentService {

	 public BackupService() {
		super("Empty Constructor");
	}

	public BackupService(String name) {
		super(name);
	}
	/**
	 * Filled from the local database by backupService; each entry gives an employee ID and a card
	 * number.
	 */
	List<FindData> backupDataList;
	/**
	 * State flags: openDevice clears mIsCameraReady and mIsGalleryLoaded, loadgallery sets
	 * mIsGalleryLoaded on success, and handleError sets mIsJustError for connection errors.
	 */
	private boolean mIsGalleryLoaded = false;
	private boolean mIsCameraReady = false;
	private boolean mIsPermissionDenied = false;
	private boolean mIsJustError = false;
	Context context;
	private  HIRICAMM mDeviceHandle = null;
	/**
	 * Static, so every instance of the service shares the one API object assigned in
	 * onHandleIntent.
	 */
	private static Iddk2000Apis mApis;
	 String att_idd,strEmpID,strLoginType,strDate,att_latitude,att_longitude,address_att,strtag,strRemarks,strApprovalRemarks,imageString,distance,Netlatitiude,Netlongtitiude,NetstrLocation;
	 private String   conStr,device_code; 
	 private String URL;
	    private String SOAP_ACTION = "http://microsoft.com/webservices/Get_BioBackUp_API";
	 	private String METHOD_NAME = "Get_BioBackUp_API";
	  int uniqe;
	@Override
	protected void onHandleIntent(Intent intent) {
		mApis = Iddk2000Apis.getInstance(this);
		mDeviceHandle = new HIRICAMM();
		openDevice();
		loadgallery();
		// context is assigned only here, after the device steps, which use getApplicationContext
		// instead; backupService needs it for the database helper and the toasts.
		context=this;
		SharedPreferences spf=context.getSharedPreferences("conString", MODE_PRIVATE);
		conStr=spf.getString("ConnString", null);
		URL=spf.getString("URL", null);
		getshared();
		backupService();
		// The device is closed at the end of each intent, so the next intent reopens it and,
		// because openDevice resets the flag, reloads the gallery.
		mApis.closeDevice(mDeviceHandle);
	}
	// uploads the iris template of every enrolled employee to the server
	private void backupService(){
		
		backupDataList=new ArrayList<FindData>();
		final IrisDatabasehelper db=new IrisDatabasehelper(context);
		try {
			
			// An exception while reading this list ends the whole run through the outer catch.
			backupDataList=db.getEnrolledtemplates();
			
			for(int i=0;i<backupDataList.size();i++)
			{
				if (backupDataList.size() > 0) {
					strEmpID = backupDataList.get(i).getEmp_id();
					String strcardnumber=backupDataList.get(i).getCard_number();
					byte[] IrisImageFeatureBuffer = null;
					IddkDataBuffer buffer = new IddkDataBuffer();
					// Reads this employee's template from the device; a non-zero result logs and
					// moves on to the next employee without contacting the server.
					IddkResult result = mApis.getEnrolleeTemplate(
							mDeviceHandle, strEmpID, buffer);
					if (result.getValue() != 0) {
						
						Log.e("failled","failed");
						continue;
					} else {
						IrisImageFeatureBuffer = buffer.getData();

					}

					// Base64.DEFAULT inserts line breaks into long output, and the server receives
					// the text exactly as encoded.
					String base64 = Base64.encodeToString(IrisImageFeatureBuffer, Base64.DEFAULT);

					try {
						// Request for Get_BioBackUp_API with eight string properties: Index is
						// always "1" and Verify_Mode is always "IRIS", and the rest come from the
						// record, the device code, the current timestamp and the stored connection
						// string.
						SoapObject request = new SoapObject("http://microsoft.com/webservices/",METHOD_NAME);
							PropertyInfo Emp_id = new PropertyInfo();
							Emp_id.setName("Emp_id");
							Emp_id.setValue(strEmpID);
							Emp_id.setType(String.class);
							request.addProperty(Emp_id);

							PropertyInfo Device_Code = new PropertyInfo();
							Device_Code.setName("Device_Code");
							Device_Code.setValue(device_code);
							Device_Code.setType(String.class);
							request.addProperty(Device_Code);

							PropertyInfo Index = new PropertyInfo();
							Index.setName("Index");
							Index.setValue("1");
							Index.setType(String.class);
							request.addProperty(Index);

							PropertyInfo Card_Number = new PropertyInfo();
							Card_Number.setName("Card_Number");
							Card_Number.setValue(strcardnumber);
							Card_Number.setType(String.class);
							request.addProperty(Card_Number);

							PropertyInfo Verify_Mode = new PropertyInfo();
							Verify_Mode.setName("Verify_Mode");
							Verify_Mode.setValue("IRIS");
							Verify_Mode.setType(String.class);
							request.addProperty(Verify_Mode);

							PropertyInfo Auth_Data = new PropertyInfo();
							Auth_Data.setName("Auth_Data");
							Auth_Data.setValue(base64);
							Auth_Data.setType(String.class);
							request.addProperty(Auth_Data);

							PropertyInfo Trans_Date = new PropertyInfo();
							Trans_Date.setName("Trans_Date");
							Trans_Date.setValue(Utils.GetCurrentTimeStamp());
							Trans_Date.setType(String.class);
							request.addProperty(Trans_Date);

							PropertyInfo constr = new PropertyInfo();
							constr.setName("constr");
							constr.setValue(conStr);
							constr.setType(String.class);
							request.addProperty(constr);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

							// Makes ksoap2 serialize the request in the encoding a .NET web
							// service expects.
							envelope.dotNet = true;

							envelope.setOutputSoapObject(request);

							HttpTransportSE aht = new HttpTransportSE(URL);

							aht.debug = true;

							aht.call(SOAP_ACTION, envelope);

							// The response must be one primitive holding JSON text; any other
							// shape throws a ClassCastException, which is caught below and skips
							// only this employee.
							SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();

							String strResult = soapPrimitive.toString();
							System.out.println("The result is: " + strResult);

							try {

								JSONObject jsonObj = new JSONObject(strResult);

								// Only a STATUS of exactly "true" marks the employee as backed up;
								// any other value leaves the record unmarked, and a missing key
								// throws and is caught below.
								if (jsonObj.getString("STATUS").equals("true")) {
									Toast.makeText(context, "Backup Success..", Toast.LENGTH_SHORT).show();
									IrisDatabasehelper datahelper = new IrisDatabasehelper(context);
									
									datahelper.updatebackupstatus(strEmpID);
									
									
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
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	 public void getshared()
	    {
	    	SharedPreferences spf=getSharedPreferences("Profile",MODE_PRIVATE);
	    	device_code=spf.getString("Device_Code", null);
		}

	 void loadgallery(){
			
			if (!mIsGalleryLoaded) {
				
				ArrayList<String> EnrolleeIDs = new ArrayList<String>();
				IddkInteger TotalEnrollees = new IddkInteger();
				IddkInteger TotalSamples = new IddkInteger();

				// Only the result code is checked; on failure the flag stays false, so a later
				// call tries again.
				IddkResult result = mApis.loadGallery(mDeviceHandle, EnrolleeIDs, null, TotalEnrollees, TotalSamples);
				
				if (result.intValue() != 0) 
				{
					handleError(result);
					return;
				}
				
				mIsGalleryLoaded = true;
				
			}
		}
		/**
		 * Clears the camera flags and reports the failure as a toast, using a fixed connection
		 * message for codes 8 to 10 and the library's description for any other code.
		 */
		public void handleError(IddkResult result) 
		{
			
			mIsCameraReady = false;
			mIsPermissionDenied = false;
				
			// error codes 8, 9 and 10 are connection problems
			if (result.getValue() == 8
					|| result.getValue() == 10
					|| result.getValue() == 9
					) {

				showDialog("Error",
						"The program cannot run properly due to connection problem.We suggest to do the following actions:\n"+
						"\t1. Unplug and plugin the device.\n"+
						"\t2. Restart the application");
				
				mIsJustError = true;
				
			}
			else 
				showDialog("Warning", DemoUtility.getErrorDesc(result));
		}
		/**
		 * The title is ignored; only the message is shown, as a short toast.
		 */
		void showDialog(String title, String message) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	/**
	 * Opens the first device that scanDevices returns and rejects old kernel versions; on any
	 * failure it only shows a toast.
	 */
	private void openDevice(){
		
		IddkResult result = new IddkResult();
		
		mIsCameraReady = false;
		mIsGalleryLoaded = false;
		
		ArrayList<String> strDevices = new ArrayList<String>();
		result = mApis.scanDevices(strDevices);
		
		if (result.intValue() == 0) {

			if (strDevices.size() > 0) {

				// When several devices are attached, only the first one in the scan list is used.
				result = mApis.openDevice(strDevices.get(0), mDeviceHandle);

				// 5: device already opened
				if (result.intValue() == 0 || result.intValue() == 5) {

					// check device info
					IddkDeviceInfo deviceInfo = new IddkDeviceInfo();
					result = mApis.getDeviceInfo(mDeviceHandle, deviceInfo);

					if (result.getValue() == 0)
					{
						int major = deviceInfo.getKernelVersion();
						int minor = deviceInfo.getKernelRevision();
						
						// Versions up to 2.24 are rejected: 2.24, 1.10 and 1.30 are rejected, while
						// 2.25 passes.
						if (major < 2 || (major == 2 && minor <= 24)) 
						{
							showDialog("Error", "This application is not compatible with IriShield device version <= 2.24");
							return;
						}
						
						// A compatible device clears the error flag that handleError may have set
						// earlier.
						showDialog("", "Device connected.");
						
						mIsJustError = false;
					}
					else 
					{
						handleError(result);
						return;
					}
					
				}
				// 6: device access denied
				else if (result.getValue() == 6) {
						
						showDialog("", "Device access denied. Scanning device ...");
					}
					else
						showDialog("", "Open device failed. Scanning device ...");
				}
			else
				showDialog("", "Device not found. Scanning device ...");
		}
		else
			showDialog("", "Device not found. Scanning device ...");
	}
	
	}
