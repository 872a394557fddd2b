/*
 * Restores employees' iris templates from a SOAP service onto a connected iris device and into the
 * local ONTIMEIRIS table. onPreExecute runs on the UI thread: it opens the first device found,
 * loads its gallery, reads a saved preference and shows a progress dialog that cannot be
 * cancelled. doInBackground sends the SOAP request and keeps the response text. onPostExecute
 * parses that text as JSON and, for each record, unenrolls the old template, deletes any local
 * row, enrolls the decoded template, commits the gallery and inserts one row. All of these steps
 * share mApis and mDeviceHandle, and onPostExecute closes the device on both its success and its
 * failure paths.
 */
package com.evbefen.iddk.demo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Base64;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RestoreAsyncTask extends AsyncTask<String, String, String> {

	/**
	 * Holds the SOAP response text; it stays null if the call fails, and the JSON parse in
	 * onPostExecute then fails and takes the "Please Try Again." path.
	 */
	private String result;

	private String strEmpIdd;
	/**
	 * Compared with "employee" to choose between a dialog for each record and one summary dialog
	 * after the loop.
	 */
	private String strTag;
	private String strDeviceCode;
	private ProgressDialog pDialog;
	private String strDCode;
	private String conStr;
	/**
	 * Set to true only by handleError for connection errors; successful device steps set it back
	 * to false.
	 */
	private boolean mIsJustError = false;
	private HIRICAMM mDeviceHandle = null;

	/**
	 * url is the SOAP endpoint, and constr is sent unchanged as the "constr" request property.
	 */
	public RestoreAsyncTask(Context context, String strEmpId, String strDCode,
			String TAG, String constr, String url) {
		this.context = context;
		strEmpIdd = strEmpId;
		strTag = TAG;
		this.strDCode = strDCode;
		conStr = constr;
		URL = url;

	}

	private static final String STATUS = "STATUS";
	private static final String DATA = "DATA";

	Context context;
	private boolean mIsGalleryLoaded = false;
	private boolean mIsCameraReady = false;
	private boolean mIsPermissionDenied = false;

	private String SOAP_ACTION = "http://microsoft.com/webservices/Get_Restore_Bio_Backup_API_NEW";

	private String METHOD_NAME = "Get_Restore_Bio_Backup_API_NEW";

	/**
	 * Static, so it is shared by every instance; each onPreExecute assigns it again before it is
	 * used.
	 */
	private static Iddk2000Apis mApis;
	private String URL;
	private IrisDatabasehelper db;
	/**
	 * Cleared before each add, so it holds at most the current record.
	 */
	private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mApis = Iddk2000Apis.getInstance(context);
		mDeviceHandle = new HIRICAMM();
		// The device must be opened before the gallery is loaded, because loadGallery works on the
		// same handle.
		openDevice();
		loadgallery();
		getshared();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Restoring Employee..");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	@Override
	protected String doInBackground(String... arg0) {

		try {
			// The namespace, METHOD_NAME and SOAP_ACTION together name the remote operation.
			SoapObject Request = new SoapObject("http://microsoft.com/webservices/", METHOD_NAME);

			PropertyInfo PIEmp = new PropertyInfo();
			PIEmp.setName("XML_EmployeeList");
			PIEmp.setValue(strEmpIdd);
			PIEmp.setType(String.class);
			Request.addProperty(PIEmp);

			PropertyInfo PIDC = new PropertyInfo();
			PIDC.setName("Device_Code");
			PIDC.setValue(strDCode);
			PIDC.setType(String.class);
			Request.addProperty(PIDC);

			PropertyInfo PIVM = new PropertyInfo();
			PIVM.setName("Verify_Mode");
			PIVM.setValue("IRIS");
			PIVM.setType(String.class);
			Request.addProperty(PIVM);

			PropertyInfo PITag = new PropertyInfo();
			PITag.setName("Tag");
			PITag.setValue(strTag);
			PITag.setType(String.class);
			Request.addProperty(PITag);

			PropertyInfo PIPage = new PropertyInfo();
			PIPage.setName("Page");
			// Paging and filter fields are sent as empty strings; only the employee list, device
			// code, verify mode "IRIS", tag and constr carry values.
			PIPage.setValue("");
			PIPage.setType(String.class);
			Request.addProperty(PIPage);

			PropertyInfo PIPS = new PropertyInfo();
			PIPS.setName("PageSize");
			PIPS.setValue("");
			PIPS.setType(String.class);
			Request.addProperty(PIPS);

			PropertyInfo PIDes = new PropertyInfo();
			PIDes.setName("Designation");
			PIDes.setValue("");
			PIDes.setType(String.class);
			Request.addProperty(PIDes);

			PropertyInfo PIDT = new PropertyInfo();
			PIDT.setName("Desig_Type");
			PIDT.setValue("");
			PIDT.setType(String.class);
			Request.addProperty(PIDT);

			PropertyInfo PIDept = new PropertyInfo();
			PIDept.setName("Department");
			PIDept.setValue("");
			PIDept.setType(String.class);
			Request.addProperty(PIDept);

			PropertyInfo PIDeptT = new PropertyInfo();
			PIDeptT.setName("Dept_Type");
			PIDeptT.setValue("");
			PIDeptT.setType(String.class);
			Request.addProperty(PIDeptT);

			PropertyInfo PILoc = new PropertyInfo();
			PILoc.setName("Loaction");
			PILoc.setValue("");
			PILoc.setType(String.class);
			Request.addProperty(PILoc);

			PropertyInfo PILT = new PropertyInfo();
			PILT.setName("Location_Type");
			PILT.setValue("");
			PILT.setType(String.class);
			Request.addProperty(PILT);

			PropertyInfo PIConStr = new PropertyInfo();
			PIConStr.setName("constr");
			PIConStr.setValue(conStr);
			PIConStr.setType(String.class);
			Request.addProperty(PIConStr);

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// With dotNet set, ksoap2 writes the request in the form that .NET SOAP services
			// expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(Request);

			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.debug = true;

			// this is the actual part that will call the webservice
			httpTransport.call(SOAP_ACTION, soapEnvelope);
			// Get the SoapResult from the envelope body.
			SoapPrimitive soapObject = (SoapPrimitive) soapEnvelope
					.getResponse();

			result = soapObject.toString();

			System.out.println("The result is: " + result);
		} catch (Exception e) {

			// On any failure the device is closed here and the method returns the earlier value of
			// result, which is null on a first run.
			mApis.closeDevice(mDeviceHandle);

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (pDialog != null) {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}

		try {
			// STATUS must be the text "true"; getString turns DATA into text whether it holds an
			// array or a string, and that text is parsed again as an array.
			JSONObject jObj = new JSONObject(result);
			if (jObj.getString(STATUS).equals("true")) {
				String data = jObj.getString(DATA);
				IrisDatabasehelper db = new IrisDatabasehelper(context);
				JSONArray jJArray = new JSONArray(data);
				for (int i = 0; i < jJArray.length(); i++) {

					FindData record = new FindData();

					JSONObject jCObject = jJArray.getJSONObject(i);

					// A missing key other than employee_id is stored as an empty text.
					try {
						record.setEmp_id(jCObject.getString("employee_id"));
					} catch (Exception e) {

					}
					try {
						record.setCard_number(jCObject.optString("EMP_CODE"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_name(jCObject.optString("EMP_NAME"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_location(jCObject.optString("Branch_Name"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_department(jCObject.optString("DEPARTEMNT"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_designation(jCObject.optString("DESIGNATION"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_doj(jCObject.optString("DOJ"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_pic(jCObject.optString("IMAGE"));
					} catch (Exception e) {

					}
					try {
						record.setEmp_enroll(jCObject.optString("Index"));
					} catch (Exception e) {

					}

					// The old template under this ID is removed first; an unknown ID (16389) only
					// shows a toast, and the loop goes on.
					unenroll(jCObject.getString("employee_id"));

					if (db.fetchrowscount(jCObject.getString("employee_id")) > 0) {

						try {
							db.deleteEmployee(jCObject.getString("employee_id"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// With one record in the list, the insert loop below writes exactly one row
					// for each record that enrolls and commits.
					arrDownloadList.clear();
					arrDownloadList.add(record);

					try {
						// If Image1 is missing or is not valid Base64, the catch at the end of
						// this block skips the record without a message, after its device template
						// and local row were already removed.
						byte[] raw = Base64.decode(jCObject.getString("Image1"),
								Base64.DEFAULT);

						IddkDataBuffer inTemplate = new IddkDataBuffer(raw);

						IddkResult ret = mApis.enrollTemplate(mDeviceHandle,
								jCObject.getString("employee_id"), inTemplate);

						// A non-zero result writes no row; only 16393 with the "employee" tag
						// shows a dialog.
						if (ret.getValue() != 0) {

							// 16393: template already enrolled under another ID
							if (ret.getValue() == 16393 && strTag.equalsIgnoreCase("employee")) {

								Utils.showDialog("Error", "Restore Unsucessfull this employee has been enrolled with another ID", context);

							}
						} else {
							try {
								IddkResult commitResult = mApis
										.commitGallery(mDeviceHandle);

								// A local row is written only after the device has committed the
								// gallery.
								if (commitResult.getValue() != 0) {

								} else {

									// A new database connection is opened for each record and
									// closed in the finally block below.
									SQLiteDatabase dbb = new IrisDatabasehelper(context)
									.getWritableDatabase();

									dbb.beginTransaction();

									if (arrDownloadList.size() > 0) {

										try {
										for (int j = 0; j < arrDownloadList
												.size(); j++) {

											// bindString throws on a null value, so a record with
											// no employee_id fails here, the transaction rolls
											// back and the catch below shows the "unsucessfull"
											// toast.
											SQLiteStatement insert = dbb.compileStatement("insert into ONTIMEIRIS (KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_LOCATION, KEY_DEPARTMENT, KEY_DESIGNATION, KEY_DOJ, KEY_PIC, KEY_STATUS, KEY_UPLOAD, KEY_ENROLL) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
											insert.bindString(
													1,
													arrDownloadList.get(j)
															.getEmp_id());
											insert.bindString(
													2,
													arrDownloadList.get(j)
															.getCard_number());
											insert.bindString(
													3,
													arrDownloadList.get(j)
															.getEmp_name()
													);
											insert.bindString(
													4,
													arrDownloadList.get(j)
															.getEmp_location());
											insert.bindString(
													5,
													arrDownloadList.get(j)
															.getEmp_department());
											insert.bindString(
													6,
													arrDownloadList.get(j)
															.getEmp_designation());
											insert.bindString(
													7,
													arrDownloadList.get(j)
															.getEmp_doj());
											insert.bindString(8,arrDownloadList.get(j).getEmp_pic());
											// KEY_STATUS is stored as "false" and KEY_UPLOAD as
											// "true" for every restored row.
											insert.bindString(9, "false");
											insert.bindString(10,
													"true");
											insert.bindString(
													11,
													arrDownloadList.get(j)
															.getEmp_enroll());
											insert.executeInsert();
											insert.clearBindings();
										}
										// Marking the transaction successful before endTransaction
										// commits it; a throw earlier skips this line, so the
										// insert is rolled back.
										dbb.setTransactionSuccessful();
										} finally {
										dbb.endTransaction();
										dbb.close();
										}
									}
									if (strTag
									.equalsIgnoreCase("employee")) {
										Utils.showDialog("Information",
										"Restore Successfully",context);
									}
								}
							} catch (Exception e) {
								Toast.makeText(
										context,
										"Restore  unsucessfull, Please try again",
										Toast.LENGTH_LONG).show();
							}

						}
					} catch (Exception e) {

					}

				}

				// For tags other than "employee", one success dialog appears after the loop, even
				// if records failed or the array was empty.
				if (!strTag.equalsIgnoreCase("employee")) {
					Utils.showDialog("Information",
							"Restore Successfully",context);
				}

				mApis.closeDevice(mDeviceHandle);
			} else {
				Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT)
						.show();
				mApis.closeDevice(mDeviceHandle);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Please Try Again.", Toast.LENGTH_SHORT).show();
			mApis.closeDevice(mDeviceHandle);

		}

	}

	/**
	 * After a successful unenroll, the gallery is committed so that the removal is kept on the
	 * device.
	 */
	private void unenroll(String id) {
		IddkResult ret = mApis.unenrollTemplate(mDeviceHandle, id);
		if (ret.intValue() == 0) {
			showDialog("Information", "Unenroll successfully");
			IddkResult commitResult = mApis.commitGallery(mDeviceHandle);

			if (commitResult.getValue() != 0) {
				handleError(commitResult);
			} else {
				mIsJustError = false;
			}
		} else {
			// 16389: enroll ID not found on the device
			if (ret.getValue() == 16389) {
				showDialog("Information",
						"The enroll ID does not exist. Please select another one !");
				mIsJustError = false;
			} else
				handleError(ret);
		}
	}

	/**
	 * Open specific device.
	 */
	private void openDevice() {
		// Uses the first serial that the scan returns; open results 0 and 5 go on to read device
		// info, and any other code shows a toast and stops.
		IddkResult result = new IddkResult();
		mIsCameraReady = false;
		mIsGalleryLoaded = false;

		ArrayList<String> serials_temp = new ArrayList<String>();
		if ((mApis.scanDevices(serials_temp).intValue() == 0)
				&& (serials_temp.size() > 0)) {
			result = mApis.openDevice(serials_temp.get(0), mDeviceHandle);
			if (result.intValue() != 0
					&& result.intValue() != 5) {

				// 6: system call denied
				if (result.getValue() == 6) {
					showDialog("",
							"Device access denied. Scanning device ...");
				} else {
					showDialog("", "Open device failed. Scanning device ...");
				}
			} else {

				IddkDeviceInfo deviceInfo = new IddkDeviceInfo();

				result = mApis.getDeviceInfo(mDeviceHandle, deviceInfo);

				if (result.getValue() != 0) {
					handleError(result);
				} else {
					int kernelVer = deviceInfo.getKernelVersion();
					int kernelRev = deviceInfo.getKernelRevision();

					// Rejects a version at or below 2.24: for example, 2.24, 2.10 and 1.30 are
					// rejected, while 2.25 and 3.0 pass.
					if (kernelVer < 2 || (kernelVer == 2 && kernelRev <= 24)) {
						showDialog(
								"Error",
								"This application is not compatible with IriShield device version <= 2.24");
					} else {

						showDialog("", "Device connected.");
						mIsJustError = false;
					}
				}

			}
		} else {
			showDialog("", "Device not found. Scanning device ...");
		}
	}

	private String device_code;

	public void getshared() {

		SharedPreferences set = context.getSharedPreferences("Profile", Context.MODE_PRIVATE);
		// Holds null when no "Device_Code" preference is saved.
		device_code = set.getString("Device_Code", null);

	}

	/**
	 * openDevice resets the flag, so each task loads the gallery once; a failed load leaves the
	 * flag false.
	 */
	void loadgallery() {
		if (!mIsGalleryLoaded) {
			ArrayList<String> seqs = new ArrayList<String>();
			IddkInteger totalEnrolledCount = new IddkInteger();
			IddkInteger totalDbCount = new IddkInteger();
			IddkResult ret = mApis.loadGallery(mDeviceHandle, seqs, null,
					totalEnrolledCount, totalDbCount);
			if (ret.intValue() != 0) {
				handleError(ret);
			} else {
				mIsGalleryLoaded = true;
			}
		}
	}

	/**
	 * Clears the camera and permission flags, then reports either the fixed connection message or
	 * the text from DemoUtility.getErrorDesc.
	 */
	public void handleError(IddkResult ret) {
		mIsCameraReady = false;
		mIsPermissionDenied = false;

		// 8, 10, 9: connection-related errors
		if (ret.getValue() == 8
				|| ret.getValue() == 10
				|| ret.getValue() == 9) {
			showDialog(
					"Error",
					"The program cannot run properly due to connection problem."
							+ "We suggest to do the following actions:\n"
							+ "\t1. Unplug and plugin the device.\n"
							+ "\t2. Restart the application");
			mIsJustError = true;
		} else {
			showDialog("Warning", DemoUtility.getErrorDesc(ret));
		}
	}

	/**
	 * Only msg is shown, as a short Toast; title is not used.
	 */
	void showDialog(String title, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
