/*
 * Downloads employee records from a SOAP web service into the local iris database and lists them
 * on screen. Branch_Desig_Department fetches a branch, department or designation list into
 * applist, and alertdialogopen shows it in a picker. Each pick stores an ID and moves
 * strTag/strType to the next step; picking a designation starts DownloadAsync_Task with all three
 * IDs. That task inserts the records not yet stored in a single transaction and shows them through
 * DownloadAdpter, which the search box filters by employee name. The service URL and connection
 * string come from the "conString" preferences and go with every call.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The three selections must be made in the order branch, department, designation, since only a
 * designation pick starts the download and it sends whatever branch and department IDs are stored
 * at that moment.
 */
public class DownloadActivity extends Activity {

	private Spinner spSelectType;
	private EditText search;
	private ListView llList;
	IrisDatabasehelper db;
	private TextView tvSelectBranch, tvSelectDepartment, tvSelectDesignation;
	/**
	 * These IDs stay null until picked in the dialog. strType only matters while strTag is "emp",
	 * where it chooses between the department and designation steps.
	 */
	private String strBranchId, strDesignationId, strDepartMentId, strType;
	private LinearLayout llLinear;
	/**
	 * arrDownloadList holds only records that were new when last downloaded, and it is what the
	 * list and the search filter read. arrFilterData collects every parsed record and is never
	 * cleared here.
	 */
	private ArrayList<FindData> arrDownloadList, arrFilterData;
	private DownloadAdpter downloadAdapter;

	/**
	 * results is reset to "" at the start of each background call, so a failed call hands "" to
	 * onPostExecute.
	 */
	private String results, URL;
	private SoapPrimitive response;
	/**
	 * Each task replaces this with its own dialog in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog pDialog;

	private SharedPreferences pref_value;
	private String strConString;

	/**
	 * Read by onPostExecute and alertdialogopen, not by the request itself, so it must match the
	 * tag of the call in flight for the right JSON keys and dialog title to be used.
	 */
	private String strTag = "BRANCH";
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = NAMESPACE
			+ "Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String METHOD_NAME = "Get_CommonList_From_EMP_COMMON_By_Tag";

	private final String DOWNLOAD_SOAP_ACTION = NAMESPACE
			+ "DownLoad_Employee_List_API";
	private final String DOWNLOAD_METHOD_NAME = "DownLoad_Employee_List_API";
	/**
	 * Shared with the picker's Adapter by reference: rebuilding this list changes what an open
	 * dialog shows.
	 */
	private ArrayList<HashMap<String, String>> applist = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);

		View cView = getActionBar().getCustomView();

		TextView tvTitle = (TextView) cView.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) cView.findViewById(R.id.ivSetting);
		ivSetting.setVisibility(View.GONE);

		ImageView ivBack = (ImageView) cView.findViewById(R.id.ivBack);

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		tvTitle.setText("Download");

		arrDownloadList = new ArrayList<FindData>();
		arrFilterData = new ArrayList<FindData>(); 
		db = new IrisDatabasehelper(this);

		spSelectType = (Spinner) findViewById(R.id.spSelectType);

		llList = (ListView) findViewById(R.id.llList);
		search = (EditText) findViewById(R.id.search);
		tvSelectBranch = (TextView) findViewById(R.id.tvSelectBranch);
		tvSelectDepartment = (TextView) findViewById(R.id.tvSelectDepatment);
		tvSelectDesignation = (TextView) findViewById(R.id.tvSelectDesignation);

		llLinear = (LinearLayout) findViewById(R.id.llLinear);

		// URL stays null if it was never saved.
		pref_value = getSharedPreferences("conString", Context.MODE_PRIVATE);
		// A missing connection string is sent to the server as "".
		strConString = pref_value.getString("ConnString", "");

		URL = pref_value.getString("URL", null);

		// The branch list is requested once at start; without a network nothing is fetched until a
		// selector is tapped.
		if (Utils.isNetworkAvailable(DownloadActivity.this)) {
			new Branch_Desig_Department().execute(URL, "BRANCH", ""); 
		} 

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A non-empty query narrows the current adapter through its Filter. An empty one
				// replaces the adapter with a fresh one over the full arrDownloadList, undoing any
				// earlier filtering.
				if (search.getText().length() > 0) {
					if (downloadAdapter != null)
						downloadAdapter.getFilter().filter(s.toString());
				} else {
					downloadAdapter = new DownloadAdpter(arrDownloadList);
					llList.setAdapter(downloadAdapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvSelectBranch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// strTag is set before the task starts because onPostExecute reads it to pick the
				// JSON keys and the dialog title.
				strTag = "BRANCH";
				if (Utils.isNetworkAvailable(DownloadActivity.this)) {
					new Branch_Desig_Department().execute(URL, "BRANCH", "");
				}

			}
		});

		tvSelectDepartment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "emp" plus the type parameter asks the same service method for the department
				// list, and strType tells the picker which ID to fill.
				strTag = "emp";
				strType = "Department";
				if (Utils.isNetworkAvailable(DownloadActivity.this)) {
					new Branch_Desig_Department().execute(URL, "emp",
							"Department");
				}

			}
		});

		tvSelectDesignation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strTag = "emp";
				strType = "designation";
				if (Utils.isNetworkAvailable(DownloadActivity.this)) {
					new Branch_Desig_Department().execute(URL, "emp",
							"designation");
				}

			}
		});

	}

	/**
	 * Shows applist in a non-cancelable dialog. The title and what a tap does both depend on
	 * strTag and strType as they stand when the dialog opens or the tap happens.
	 */
	public void alertdialogopen(final String tag) {

		final AlertDialog alert = new AlertDialog.Builder(this).create();

		if (strTag.equalsIgnoreCase("BRANCH")) {
			alert.setTitle("Please Select Branch");
		} else if (strTag.equalsIgnoreCase("emp")) {

			// strType is only read when strTag is "emp"; a null strType here would throw.
			if (strType.equalsIgnoreCase("Department")) {
				alert.setTitle("Please Select Department");
			} else {
				alert.setTitle("Please Select Designation");
			}

		}
		alert.setCancelable(false);

		final EditText textview = new EditText(this);
		textview.setHint("  Search");
		textview.setPadding(4, 1, 1, 1);

		ListView lvstate = new ListView(this);

		LinearLayout lnView = new LinearLayout(this);
		lnView.setOrientation(LinearLayout.VERTICAL);
		lnView.addView(textview);
		lnView.addView(lvstate);

		alert.setView(lnView);

		// The dialog's search EditText has no listener, so it does not filter this list.
		Adapter adapter = new Adapter(this, applist);
		lvstate.setAdapter(adapter);
		lvstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A branch pick stores its ID and moves the state to the department step, but the
				// department list is fetched only when its selector is tapped. For example,
				// tapping "ALL" stores ID "0" and shows "Branch : ALL".
				if (strTag.equalsIgnoreCase("BRANCH")) {

					strBranchId = applist.get(position).get("ID");
					tvSelectBranch.setText("Branch : "
							+ applist.get(position).get("Name"));
					strTag = "emp";
					strType = "Department";

				} else if (strTag.equalsIgnoreCase("emp")) {

					// The department step moves on to designation. The designation step keeps its
					// state, so tapping the designation selector again repeats it.
					if (strType.equalsIgnoreCase("Department")) {
						strDepartMentId = applist.get(position).get("ID");
						tvSelectDepartment.setText("Department : "
								+ applist.get(position).get("Name"));

						strTag = "emp";
						strType = "designation";
					} else {

						strDesignationId = applist.get(position).get("ID");
						tvSelectDesignation.setText("Designation : "
								+ applist.get(position).get("Name"));

						// The download runs only after a designation is chosen, using the branch
						// and department IDs already stored, which may still be null if those
						// steps were skipped.
						if (Utils.isNetworkAvailable(DownloadActivity.this)) {
							new DownloadAsync_Task().execute(URL);
						}

					}

				}

				// The dialog is dismissed after every pick, including the one that starts the
				// download.
				alert.dismiss();

			}
		});

		alert.setButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();

	}

	/**
	 * Row adapter for the picker, showing each map's "Name". The "ID" value is read but not shown.
	 */
	class Adapter extends BaseAdapter {
		Context mcontext;

		ArrayList<HashMap<String, String>> alist;
		ArrayList<HashMap<String, String>> display;

		public Adapter(Context b,
				ArrayList<HashMap<String, String>> alistHashMap) {
			this.alist = alistHashMap;

			// display and alist are the same list, so the count and rows always follow applist.
			this.display = alist;

		}

		@Override
		public int getCount() {
			return display.size();
		}

		@Override
		public Object getItem(int position) {
			return display.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = LayoutInflater.from(DownloadActivity.this).inflate(
						R.layout.country_state_city, arg2, false);
			}

			TextView tv = (TextView) arg1.findViewById(R.id.textView1);

			HashMap<String, String> list = display.get(position);
			String id = list.get("ID");
			String name = list.get("Name");
			tv.setText(name);
			return arg1;
		}
	}

	/**
	 * Adapter for the downloaded employees, showing name, ID and designation per row. Its data set
	 * is replaced by the filter's results.
	 */
	public class DownloadAdpter extends BaseAdapter implements Filterable {

		private ArrayList<FindData> arrDataSet;

		public DownloadAdpter(ArrayList<FindData> listData) {
			this.arrDataSet = listData;
		}

		@Override
		public int getCount() {
			return arrDataSet.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the FindData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DownloadActivity.this,
						R.layout.download_row, null);
			}

			TextView tvEmpName = (TextView) convertView
					.findViewById(R.id.tvEmpName);
			TextView tvEmpCode = (TextView) convertView
					.findViewById(R.id.tvEmpCode);
			TextView tvDesignation = (TextView) convertView
					.findViewById(R.id.tvDesignation);

			tvEmpName.setText(arrDataSet.get(position).getEmp_name());
			tvEmpCode.setText(arrDataSet.get(position).getEmp_id());
			tvDesignation.setText(arrDataSet.get(position)
					.getEmp_designation());

			return convertView;
		}

		@Override
		public Filter getFilter() {

			// A new Filter is built on each call. The search box calls this for every keystroke
			// while text is present.
			return new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					final FilterResults oReturn = new FilterResults();
					ArrayList<FindData> arrDataList;
					// An empty constraint keeps the current set as it is. Otherwise matching is
					// case-insensitive, because the query is lowercased here and names are
					// lowercased in getFilteredResults.
					if (constraint.length() == 0) {
						arrDataList = arrDataSet;
					} else {
						String str = constraint.toString().toLowerCase();

						arrDataList = getFilteredResults(str);
					}

					oReturn.values = arrDataList;
					return oReturn;

				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The visible set is swapped and the adapter held in downloadAdapter is
					// refreshed, which is this adapter when the search box started the filter.
					arrDataSet = (ArrayList<FindData>) results.values;
					downloadAdapter.notifyDataSetChanged();
				}

			};

		}

		/**
		 * Always searches the full arrDownloadList rather than the current set, so deleting
		 * letters widens the result again. Typing "an" and then "a" both match against every
		 * downloaded name, and "an" matches "Anand" and "Joan".
		 */
		protected ArrayList<FindData> getFilteredResults(String constraint) {
			ArrayList<FindData> list = new ArrayList<FindData>();
			for (FindData item : arrDownloadList) {
				if (item.getEmp_name().toLowerCase().contains(constraint)) {
					list.add(item);
				}
			}
			return list;
		}

	}

	/**
	 * Fetches one pick list. The parameters are the URL, the Tag and the Type: "BRANCH" with "",
	 * or "emp" with "Department" or "designation".
	 */
	public class Branch_Desig_Department extends
			AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * The locals URL and strType shadow the fields. Here strType holds the Tag parameter, not
		 * the field's department/designation value.
		 */
		protected String doInBackground(String... params) {

			results = "";
			String URL = params[0];
			String strType = params[1];
			String strparams = params[2];

			try {
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

				// Tag
				PropertyInfo pi = new PropertyInfo();
				pi.setName("Tag");
				pi.setValue(strType);
				pi.setType(String.class);
				Request.addProperty(pi);

				// Type
				PropertyInfo type = new PropertyInfo();
				type.setName("Type");
				type.setValue(strparams);
				type.setType(String.class);
				Request.addProperty(type);

				// Connection String
				PropertyInfo constr = new PropertyInfo();
				constr.setName("constr");
				constr.setValue(strConString);
				constr.setType(String.class);
				Request.addProperty(constr);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// dotNet mode and the SOAPAction built from NAMESPACE are needed for the server to
				// route the call to the named method.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(Request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);

				// The reply is expected as a single string holding JSON. Any failure, including a
				// non-primitive reply, leaves results as "".
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();

			} catch (Exception e) {
				e.printStackTrace();

			}

			return results;

		}

		/**
		 * Expects {"STATUS":true,"DATA":"<JSON array text>"}. An empty or non-JSON result throws
		 * into the catch, so the user sees nothing beyond the closed progress dialog.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			try {
				JSONObject object = new JSONObject(result);
				boolean strStatus = object.getBoolean("STATUS");
				if (strStatus) {

					String strData = object.getString("DATA");
					if (strData.equals("")) {
						Toast.makeText(DownloadActivity.this,
								"Record not found", Toast.LENGTH_SHORT).show();
					} else {

						JSONArray jsonArray = new JSONArray(strData);

						// The list is rebuilt with a leading "ALL" entry whose ID is "0". For DATA
						// '[{"Id":"5","name":"North"}]' under BRANCH, applist becomes [ALL/0,
						// North/5].
						applist.clear();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ID", "0");
						map.put("Name", "ALL");
						applist.add(map);

						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> entry = new HashMap<String, String>();
							JSONObject item = jsonArray.getJSONObject(i);
							// Branch items use the key "Id" and other lists use "id". A wrong or
							// missing key throws, and the dialog is not opened.
							if (strTag.equalsIgnoreCase("BRANCH")) {

								entry.put("ID", item.getString("Id"));
								entry.put("Name", item.getString("name"));

							} else {
								entry.put("ID", item.getString("id"));
								entry.put("Name", item.getString("name"));

							}

							applist.add(entry);
						}
						alertdialogopen(strTag);

					}

				} else {

					// STATUS false only shows a retry message; an empty DATA string shows "Record
					// not found".
					Toast.makeText(DownloadActivity.this, "Try Again.",
							Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * Downloads the employees for the chosen branch, department and designation. Only the URL is
	 * passed in; the IDs and the connection string are read from fields when the background call
	 * runs.
	 */
	public class DownloadAsync_Task extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... params) {

			try {
				results = "";
				String URL = params[0];

				SoapObject Request = new SoapObject(NAMESPACE,
						DOWNLOAD_METHOD_NAME);

				// page
				PropertyInfo page = new PropertyInfo();
				// Page and PageSize are both sent as "0".
				page.setName("Page");
				page.setValue("0");
				page.setType(String.class);
				Request.addProperty(page);

				// pageSize
				PropertyInfo pageSize = new PropertyInfo();
				pageSize.setName("PageSize");
				pageSize.setValue("0");
				pageSize.setType(String.class);
				Request.addProperty(pageSize);

				// Designation
				PropertyInfo pi = new PropertyInfo();
				pi.setName("Designation");
				pi.setValue("Designation");
				pi.setType(String.class);
				Request.addProperty(pi);

				// Designation Type
				PropertyInfo desigType = new PropertyInfo();
				desigType.setName("Desig_Type");
				// Each filter is sent as a fixed label property followed by its chosen ID, so a
				// skipped step sends a null value.
				desigType.setValue(strDesignationId);
				desigType.setType(String.class);
				Request.addProperty(desigType);

				// Department
				PropertyInfo dept = new PropertyInfo();
				dept.setName("Department");
				dept.setValue("Department");
				dept.setType(String.class);

				Request.addProperty(dept);

				// Department Type
				PropertyInfo deptType = new PropertyInfo();
				deptType.setName("Dept_Type");
				deptType.setValue(strDepartMentId);
				deptType.setType(String.class);

				Request.addProperty(deptType);

				// Location
				PropertyInfo loc = new PropertyInfo();
				loc.setName("Loaction");
				loc.setValue("Location");
				loc.setType(String.class);

				Request.addProperty(loc);

				// Location Type
				PropertyInfo location = new PropertyInfo();
				location.setName("Location_Type");
				location.setValue(strBranchId);
				location.setType(String.class);

				Request.addProperty(location);

				// Connection String
				PropertyInfo constr = new PropertyInfo();
				constr.setName("constr");
				constr.setValue(strConString);
				constr.setType(String.class);

				Request.addProperty(constr);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(Request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(DOWNLOAD_SOAP_ACTION, envelope);

				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();

			} catch (Exception e) {
				e.printStackTrace();

			}

			return results;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			try {
				// Same STATUS/DATA envelope as the list call. A false STATUS shows nothing here.
				JSONObject object = new JSONObject(result);
				boolean strStatus = object.getBoolean("STATUS");
				if (strStatus) {

					String strData = object.getString("DATA");
					if (strData.equals("")) {
						Toast.makeText(DownloadActivity.this,
								"Record not found", Toast.LENGTH_SHORT).show();
					} else {

						JSONArray jsonArray = new JSONArray(strData);

						// Cleared before parsing, so after a later failure the list may hold only
						// part of the new records.
						arrDownloadList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {

							FindData finddata = new FindData();

							JSONObject record = jsonArray.getJSONObject(i);
							// A missing key other than employee_id is stored as an empty text.
							try {
								// getString throws when employee_id is missing, which leaves the
								// ID unset. The record then fails again at the fetchrowscount call
								// below.
								finddata.setEmp_id(record
										.getString("employee_id"));
							} catch (Exception e) {

							}
							try {
								finddata.setCard_number(record
										.optString("EMP_CODE"));
							} catch (Exception e) {

							}
							try {
								finddata.setEmp_name(record
										.optString("EMP_NAME"));
							} catch (Exception e) {

							}
							try {
								finddata.setEmp_location(record
										.optString("Branch_Name"));
							} catch (Exception e) {

							}
							try {
								finddata.setEmp_department(record
										.optString("DEPARTEMNT"));
							} catch (Exception e) {

							}
							try {
								finddata.setEmp_designation(record
										.optString("DESIGNATION"));
							} catch (Exception e) {

							}
							try {
								finddata.setEmp_doj(record.optString("DOJ"));
							} catch (Exception e) {

							}
							try {
								finddata.setEmp_pic(record.optString("IMAGE"));
							} catch (Exception e) {

							}

							// getString throws on a missing employee_id, ending the whole loop in
							// the outer catch before any insert.
							int introw;
							introw = db.fetchrowscount(record
									.getString("employee_id"));
							// Only records for which fetchrowscount returns 0 are queued for
							// insert and display, so a repeated download adds nothing already
							// stored.
							if (introw == 0) {
								arrDownloadList.add(finddata);
							}
							arrFilterData.add(finddata);

						}

						IrisDatabasehelper getData = new IrisDatabasehelper(
								DownloadActivity.this);
						SQLiteDatabase sqldb = getData.getWritableDatabase();

						// The transaction starts before the size check, so both branches below
						// must end it and close the database.
						sqldb.beginTransaction();

						if (arrDownloadList.size() > 0) {

							try {
							for (int i = 0; i < arrDownloadList.size(); i++) {
								// Placeholders are bound by position in the column order listed,
								// and the last three columns start as the text "false". Binding a
								// null value throws, which aborts the loop.
								SQLiteStatement insert = sqldb
										.compileStatement("insert into ONTIMEIRIS (KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_LOCATION, KEY_DEPARTMENT, KEY_DESIGNATION, KEY_DOJ, KEY_PIC, KEY_STATUS, KEY_UPLOAD, KEY_ENROLL) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

								insert.bindString(1, arrDownloadList.get(i)
										.getEmp_id());
								insert.bindString(2, arrDownloadList.get(i)
										.getCard_number());
								insert.bindString(3, arrDownloadList.get(i)
										.getEmp_name());
								insert.bindString(4, arrDownloadList.get(i)
										.getEmp_location());
								insert.bindString(5, arrDownloadList.get(i)
										.getEmp_department());
								insert.bindString(6, arrDownloadList.get(i)
										.getEmp_designation());
								insert.bindString(7, arrDownloadList.get(i)
										.getEmp_doj());
								insert.bindString(8, arrDownloadList.get(i)
										.getEmp_pic());
								insert.bindString(9, "false");
								insert.bindString(10, "false");
								insert.bindString(11, "false");

								insert.executeInsert();
								insert.clearBindings();
							}
							// Marked successful only after every insert has run. If any insert
							// throws, endTransaction in the finally rolls back all of them and the
							// exception skips the list update.
							sqldb.setTransactionSuccessful();
							} finally {
							sqldb.endTransaction();
							sqldb.close();
							}

							// The list area is shown only when at least one new record was stored.
							// The adapter is then bound to the same arrDownloadList the filter
							// searches.
							llLinear.setVisibility(View.VISIBLE);

							downloadAdapter = new DownloadAdpter(
									arrDownloadList);
							llList.setAdapter(downloadAdapter);
						} else {
							// No new records: the list area is hidden. The transaction ends
							// without being marked successful, which is harmless because nothing
							// was written.
							llLinear.setVisibility(View.GONE);
							sqldb.endTransaction();
							sqldb.close();

						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

}
