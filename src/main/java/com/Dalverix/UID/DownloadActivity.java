/*
 * Lets the user narrow an employee download by branch, department, designation and area, fetch the
 * matching employees from a SOAP web service, tick some of them in a checklist and store the
 * ticked ones in the local SQLite database. Each picker is opened by an AsyncTask that posts a
 * SOAP call, parses the JSON reply into applist and then calls alertdialogopen, whose item clicks
 * record the chosen id in a field. Choosing an area starts DownloadAsync_Task, which fills
 * arrDownloadList with employees not yet stored locally and shows them through DownloadAdpter,
 * whose filter follows the search box. The Add button runs SaveEmployee, which inserts the ticked
 * rows that are still absent in one transaction and closes the screen. The tasks share the
 * pDialog, results and response fields, and they read the selection ids and credentials from the
 * activity's fields.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.belbera.contractor.R;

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

public class DownloadActivity extends Activity{

	/**
	 * SOAP namespace shared by all three web service calls; each action string below is this
	 * namespace followed by its method name.
	 */
	private final String NAMESPACE = "http://microsoft.com/webservices/";

	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String SOAP_ACTION_TEAM = "http://microsoft.com/webservices/Get_Branch_for_TeamLead";

	private final String METHOD_NAME = "Get_CommonList_From_EMP_COMMON_By_Tag";

	private final String METHOD_NAME_TEAM = "Get_Branch_for_TeamLead";

	private ProgressDialog pDialog;


	/**
	 * Holds the last SOAP reply and its string form, written from the worker thread of every task.
	 * results is reset to "" at the start of each call, so a failed call hands "" to
	 * onPostExecute.
	 */
	private SoapPrimitive response;
	private String results;


	/**
	 * Rows for the picker dialog, each a map with "ID" and "Name". Both list tasks rebuild it, and
	 * it always starts with an "ALL" row whose ID is "0".
	 */
	private ArrayList<HashMap<String, String>> applist;

	private TextView tvSelectBranch,tvSelectDepartment,tvSelectDesignation,tvSelectGrade;
	/**
	 * Selects which picker the next dialog serves: "BRANCH" or "emp". With "emp", strType
	 * ("Department", "designation" or "grade") selects the list. It starts as "BRANCH" because the
	 * first fetch in onCreate opens the branch dialog while strType is still null.
	 */
	private String strTag="BRANCH";
	private Spinner spSelectType,spSelectTag;
	private ListView llList;

	/**
	 * Ids chosen in the pickers, which DownloadAsync_Task sends as filters. Choosing the "ALL" row
	 * stores "0", and a picker the user never used leaves its id null.
	 */
	private String strBranchId,strDepartMentId,strDesignationId,strGradeId,strType;

	private String strConString;


	private SharedPreferences pref_value;
	private EditText search;
	private CheckBox checkAll;
	private Button btnAdd;

	SharedPreferences service_login;
	/**
	 * Read in onCreate from the login preferences and sent as App_id and User_Type by the branch
	 * call and the download call.
	 */
	private String user_type, app_id;


	/**
	 * Employees from the last download that are not yet stored locally. The row checkbox, the
	 * select-all box and SaveEmployee all read and change the check flag on these same objects.
	 */
	private ArrayList<FindData> arrDownloadList=new ArrayList<FindData>();

	private DownloadAdpter downloadAdapter;


	private final String DOWNLOAD_SOAP_ACTION = "http://microsoft.com/webservices/DownLoad_Employee_List_API_NEW_AREA_WISE";
	private final String DOWNLOAD_METHOD_NAME = "DownLoad_Employee_List_API_NEW_AREA_WISE";

	Databasehelper db;

	/**
	 * Rows SaveEmployee will insert. The Add button clears this list before each run, so picks
	 * from an earlier run are not inserted twice.
	 */
	private ArrayList<FindData> arrFilterData=new ArrayList<FindData>();

	private String URL;

	private LinearLayout llLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		Utils.CreateDirectory();


		// Replaces the action bar with a custom layout whose back arrow closes the screen and
		// whose settings icon is hidden.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		Drawable dr = new ColorDrawable(getResources().getColor(R.color.pink));
		getActionBar().setBackgroundDrawable(dr);
		View v = getActionBar().getCustomView();

		TextView title = (TextView) v.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) v.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);

		ivBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();

			}});

		ivSetting.setVisibility(View.GONE);

		title.setText("Download");


		service_login = this.getApplicationContext().getSharedPreferences(
				"Service Login Credentials", MODE_PRIVATE);
		user_type = service_login.getString("USER_Type", null);
		app_id = service_login.getString("UserId", null);



		db=new Databasehelper(DownloadActivity.this);
		spSelectType=(Spinner)findViewById(R.id.spSelectType);
		llList=(ListView)findViewById(R.id.llList);
		checkAll=(CheckBox)findViewById(R.id.checkAll);
		search=(EditText)findViewById(R.id.search);
		btnAdd=(Button)findViewById(R.id.btnAdd);
		tvSelectBranch=(TextView)findViewById(R.id.tvSelectBranch);
		tvSelectDepartment=(TextView)findViewById(R.id.tvSelectDepatment);
		tvSelectDesignation=(TextView)findViewById(R.id.tvSelectDesignation);
		tvSelectGrade=(TextView)findViewById(R.id.tvSelectGrade);
		llLinear=(LinearLayout)findViewById(R.id.llLinear);

		// ConnString defaults to "" and URL defaults to null when they were never saved; both are
		// passed to every SOAP call, as the constr argument and as the endpoint.
		pref_value = getSharedPreferences("conString", MODE_PRIVATE);
		strConString = pref_value.getString("ConnString", "");
		URL =pref_value.getString("URL", null);



		applist = new ArrayList<HashMap<String, String>>();

		// Fetches the branch list as soon as the screen opens, so the branch picker appears
		// without a tap when the network is up.
		if(Utils.isNetworkAvailable(DownloadActivity.this)){
			new Branch_Team().execute(URL,"BRANCH","");
		}else{
			Toast.makeText(DownloadActivity.this, "No network found.Please check your internet",Toast.LENGTH_SHORT).show();
		}

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When user changed the Text

				if(search.getText().length()>0){
					// With non-empty text, the adapter filters by employee name and replaces its
					// own list with the matches.
					if(downloadAdapter!=null){
						downloadAdapter.getFilter().filter(s.toString());
					}
				}else{
					// With empty text, a fresh adapter over the full arrDownloadList is needed,
					// because the filter replaced the old adapter's list with the last set of
					// matches.
					downloadAdapter=new DownloadAdpter(arrDownloadList);
					llList.setAdapter(downloadAdapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});


		// Each picker label resets strTag (and strType) before fetching, so alertdialogopen titles
		// the dialog and handles the click for that picker, whichever step the user is at.
		tvSelectBranch.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				strTag="BRANCH";
				if(Utils.isNetworkAvailable(DownloadActivity.this)){
					new Branch_Team().execute(URL,"BRANCH","");
				}else{
					Toast.makeText(DownloadActivity.this, "No network found.Please check your internet",Toast.LENGTH_SHORT).show();
				}

			}});

		// The department, designation and area lists all come from the same common-list call and
		// are told apart by the Type argument; Tag is "emp" for all three.
		tvSelectDepartment.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				strTag="emp";
				strType="Department";
				if(Utils.isNetworkAvailable(DownloadActivity.this)){
					new Branch_Desig_Department().execute(URL,"emp","Department");
				}else{
					Toast.makeText(DownloadActivity.this, "No network found.Please check your internet",Toast.LENGTH_SHORT).show();
				}

			}});

		tvSelectDesignation.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				strTag="emp";
				strType="designation";
				if(Utils.isNetworkAvailable(DownloadActivity.this)){
					new Branch_Desig_Department().execute(URL,"emp","designation");
				}else{
					Toast.makeText(DownloadActivity.this, "No network found.Please check your internet",Toast.LENGTH_SHORT).show();
				}

			}});

		tvSelectGrade.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				strTag="emp";
				strType="grade";
				if(Utils.isNetworkAvailable(DownloadActivity.this)){
					new Branch_Desig_Department().execute(URL,"emp","grade");
				}else{
					Toast.makeText(DownloadActivity.this, "No network found.Please check your internet",Toast.LENGTH_SHORT).show();
				}

			}});


		// Select-all sets the check flag on every downloaded row, including rows that a search is
		// currently hiding, then redraws the list.
		checkAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((CheckBox) v).isChecked()) {
					if (arrDownloadList.size() > 0) {
						for (int i = 0; i < arrDownloadList.size(); i++) {

							arrDownloadList.get(i).setCheck(true);
						}

						if(downloadAdapter!=null){
							downloadAdapter.notifyDataSetChanged();

						}

					}

				} else {
					if (arrDownloadList.size() > 0) {
						for (int i = 0; i < arrDownloadList.size(); i++) {
							arrDownloadList.get(i).setCheck(false);

						}

						if(downloadAdapter!=null){
							downloadAdapter.notifyDataSetChanged();
						}

					}

				}
			}
		});


		btnAdd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Cleared first because SaveEmployee only appends to arrFilterData.
				arrFilterData.clear();
				new SaveEmployee().execute();

			}});



	}


	/**
	 * Builds a dialog with an EditText above a list of applist. The title and the click handling
	 * depend on strTag and strType as they stand when the dialog opens. A click records the chosen
	 * id and label, and branch and department picks also move strTag and strType on to the next
	 * picker, so the order of taps matters.
	 */
	@SuppressWarnings("deprecation")
	public void alertdialogopen(String strflag) {
		final AlertDialog alert = new AlertDialog.Builder(DownloadActivity.this).create();
		if(strTag.equalsIgnoreCase("BRANCH")){
			alert.setTitle("Please Select Branch");

		}else if(strTag.equalsIgnoreCase("emp")){

			// strType is read only when strTag is "emp", so its null value before any department
			// pick is never dereferenced here.
			if(strType.equalsIgnoreCase("Department")){
				alert.setTitle("Please Select Department");
			}else if(strType.equalsIgnoreCase("grade")){
				// The "grade" list is shown to the user as Area, and its id is sent as Area_Id by
				// the download.
				alert.setTitle("Please Select Area");
			}else{
				alert.setTitle("Please Select Designation");
			}


		}

		// Not cancelable, so the dialog closes only through an item click or the Cancel button.
		alert.setCancelable(false);

		final EditText edittext = new EditText(DownloadActivity.this);
		edittext.setHint("  Search");
		edittext.setPadding(4, 1, 1, 1);
		final ListView lv = new ListView(DownloadActivity.this);
		final LinearLayout lLayout = new LinearLayout(DownloadActivity.this);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.addView(edittext);
		lLayout.addView(lv);

		alert.setView(lLayout);

		// Adapter is given applist itself, so the dialog shows whatever the task has just put
		// there.
		lv.setAdapter(new Adapter(DownloadActivity.this,applist));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// A branch pick stores its id and moves the state to the department step; nothing
				// is fetched until a label is tapped.
				if(strTag.equalsIgnoreCase("BRANCH")){
					strBranchId=applist.get(position).get("ID");

					tvSelectBranch.setText("Branch : "+applist.get(position).get("Name"));

					strTag="emp";
					strType="Department";



				}else if(strTag.equalsIgnoreCase("emp")){
					// A department pick moves the state on to designation.
					if(strType.equalsIgnoreCase("Department")){
						strDepartMentId=applist.get(position).get("ID");

						tvSelectDepartment.setText("Department : "+applist.get(position).get("Name"));

						strTag="emp";
						strType="designation";

					}else if(strType.equalsIgnoreCase("grade")){
						// Area is the last step. Its pick starts the employee download with
						// whatever ids are set so far, for example "0" for an "ALL" pick and null
						// for a picker never used.
						strGradeId=applist.get(position).get("ID");

						tvSelectGrade.setText("Area : "+applist.get(position).get("Name"));


						if (Utils.isNetworkAvailable(DownloadActivity.this)) {
							new DownloadAsync_Task().execute(URL);
						}

					}else{
						strDesignationId=applist.get(position).get("ID");

						tvSelectDesignation.setText("Designation : "+applist.get(position).get("Name"));

						if (Utils.isNetworkAvailable(DownloadActivity.this)) {
							
						}
					}


				}


				// Dismissed after every pick, whichever branch of the checks above ran.
				alert.dismiss();

			}
		});



		// setButton(String, listener) is the deprecated form that the annotation on this method
		// suppresses. Cancel leaves all ids and the picker state unchanged.
		alert.setButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		alert.show();




	}


	/**
	 * Picker list adapter that shows each row's "Name" in a country_state_city row and uses the
	 * position as the item id. alist and display refer to the same list.
	 */
	class Adapter extends BaseAdapter {

		Context context;
		ArrayList<HashMap<String, String>> alist;
		ArrayList<HashMap<String, String>> display;

		public Adapter(Context context,ArrayList<HashMap<String, String>> alist) {
			this.alist = alist;
			this.display = alist;
		}

		@Override
		public int getCount() {
			return display.size();
		}

		@Override
		public Object getItem(int pos) {
			return display.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {


			// A row is inflated only when no recycled view is offered.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(DownloadActivity.this);
				view = inflater.inflate(R.layout.country_state_city, arg2,
						false);
			}
			HashMap<String, String> map = display.get(pos);
			final String id = map.get("ID");
			final String city = map.get("Name");


			TextView name = (TextView) view.findViewById(R.id.textView1);
			name.setText(city);




			return view;
		}
	}




	/**
	 * Fetches the branches visible to the logged-in user (App_id, User_Type) and opens the branch
	 * picker. Its arguments are URL, tag and type. onPostExecute reads the activity's strTag
	 * field, not the tag argument, when choosing how to parse rows.
	 */
	public class Branch_Team extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each task replaces the shared pDialog, and its onPostExecute dismisses whichever
			// dialog the field holds at that time.
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			// Reset so that a call which throws returns "" rather than the previous task's reply.
			results = "";
			final String URL = strings[0];
			// These locals shadow the activity fields of the same names, but only inside this
			// method.
			final String strTag = strings[1];
			final String strType = strings[2];

			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_TEAM);
				PropertyInfo info1 = new PropertyInfo();
				info1.setName("App_id");
				info1.setValue(app_id);
				info1.setType(String.class);
				request.addProperty(info1);
				
				PropertyInfo info2 = new PropertyInfo();
				info2.setName("User_Type");
				info2.setValue(user_type);
				info2.setType(String.class);
				request.addProperty(info2);

				PropertyInfo info3 = new PropertyInfo();
				info3.setName("constr");
				info3.setValue(strConString);
				info3.setType(String.class);
				request.addProperty(info3);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;

				// The reply is read with getResponse and cast to SoapPrimitive, so the service
				// must return a single string value; any other reply type throws a
				// ClassCastException, which is caught below.
				androidHttpTransport.call(SOAP_ACTION_TEAM, envelope);
				// Then if there is no fault, this is how you get the answer:
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pDialog.dismiss();

			try {
				// Expects a JSON object with a boolean STATUS and a DATA string holding a JSON
				// array. An empty result from a failed call does not parse, so control ends in the
				// catch and nothing is shown.
				JSONObject jobj = new JSONObject(result);
				boolean status = jobj.getBoolean("STATUS");
				if (status) {

					String data = jobj.getString("DATA");
					// An empty DATA string means there are no rows, and the dialog is not opened.
					if(data.equals("")){
						Toast.makeText(DownloadActivity.this, "Record not found", Toast.LENGTH_SHORT).show();

					}else {
						JSONArray array = new JSONArray(data);
						// Tracks the last branch id kept, so only consecutive repeats are dropped:
						// ids 4, 4, 9, 4 give the rows 4, 9, 4.
						String strId="";
						applist.clear();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ID", "0");
						map.put("Name", "ALL");
						applist.add(map);
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> entry = new HashMap<String, String>();
							JSONObject jObject = array.getJSONObject(i);
							if(strTag.equalsIgnoreCase("BRANCH")){
								// skip rows repeating the branch of the previous row
								if(!strId.equalsIgnoreCase(jObject.getString("Branch_id"))){
									entry.put("ID", jObject.getString("Branch_id"));
									entry.put("Name", jObject.getString("Branch_Name"));
									applist.add(entry);
									strId=jObject.getString("Branch_id");
								}

							}else{
								entry.put("ID", jObject.getString("id"));
								entry.put("Name", jObject.getString("name"));
								applist.add(entry);
							}
						}	

						// Opened only after applist is fully rebuilt, because the dialog's adapter
						// shares that list.
						alertdialogopen( strTag);
					}

				}else{
					// A false STATUS shows a retry prompt, and the picker stays closed.
					Toast.makeText(DownloadActivity.this, "Try Again.", Toast.LENGTH_SHORT).show();

				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}



	/**
	 * Fetches one of the common lists (department, designation or grade) by Tag and Type and opens
	 * the matching picker, with the rows placed after the "ALL" row.
	 */
	public class Branch_Desig_Department extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			results = "";
			final String URL = strings[0];
			final String strTag = strings[1];
			final String strType = strings[2];

			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo info1 = new PropertyInfo();
				info1.setName("Tag");
				info1.setValue(strTag);
				info1.setType(String.class);
				request.addProperty(info1);

				PropertyInfo info2 = new PropertyInfo();
				info2.setName("Type");
				info2.setValue(strType);
				info2.setType(String.class);
				request.addProperty(info2);

				PropertyInfo info3 = new PropertyInfo();
				info3.setName("constr");
				info3.setValue(strConString);
				info3.setType(String.class);
				request.addProperty(info3);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION, envelope);
				// Then if there is no fault, this is how you get the answer:
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pDialog.dismiss();

			try {
				JSONObject jobj = new JSONObject(result);
				boolean status = jobj.getBoolean("STATUS");
				if (status) {

					String data = jobj.getString("DATA");
					if(data.equals("")){
						Toast.makeText(DownloadActivity.this, "Record not found", Toast.LENGTH_SHORT).show();

					}else {
						JSONArray array = new JSONArray(data);
						applist.clear();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ID", "0");
						map.put("Name", "ALL");
						applist.add(map);
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> entry = new HashMap<String, String>();
							JSONObject jObject = array.getJSONObject(i);
							// Every caller sets strTag to "emp" first, so the rows are read
							// through the else case with the lower-case "id" and "name" keys.
							if(strTag.equalsIgnoreCase("BRANCH")){
								entry.put("ID", jObject.getString("Id"));
								entry.put("Name", jObject.getString("name"));


							}else{
								entry.put("ID", jObject.getString("id"));
								entry.put("Name", jObject.getString("name"));

							}
							applist.add(entry);
						}	

						alertdialogopen( strTag);
					}

				}else{
					Toast.makeText(DownloadActivity.this, "Try Again.", Toast.LENGTH_SHORT).show();

				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}



	/**
	 * Downloads the employees that match the chosen branch, department, designation and area for
	 * the logged-in user, and lists those not yet stored locally with every row ticked.
	 */
	public class DownloadAsync_Task extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {

				results = "";
				final String URL = strings[0];


				SoapObject request = new SoapObject(NAMESPACE,
						DOWNLOAD_METHOD_NAME);
				PropertyInfo info1 = new PropertyInfo();
				info1.setName("Page");
				info1.setValue("0");
				info1.setType(String.class);
				request.addProperty(info1);

				PropertyInfo info12 = new PropertyInfo();
				info12.setName("PageSize");
				info12.setValue("0");
				info12.setType(String.class);
				request.addProperty(info12);

				// The ids are read from the activity fields when the request is sent, not when the
				// task was created.
				PropertyInfo info11 = new PropertyInfo();
				info11.setName("Desig_Type");
				info11.setValue(strDesignationId);
				info11.setType(String.class);
				request.addProperty(info11);

				PropertyInfo info2 = new PropertyInfo();
				info2.setName("Dept_Type");
				info2.setValue(strDepartMentId);
				info2.setType(String.class);
				request.addProperty(info2);

				PropertyInfo info3 = new PropertyInfo();
				info3.setName("Location_Type");
				info3.setValue(strBranchId);
				info3.setType(String.class);
				request.addProperty(info3);

				PropertyInfo info4 = new PropertyInfo();
				info4.setName("Area_Id");
				info4.setValue(strGradeId);
				info4.setType(String.class);
				request.addProperty(info4);
				
				PropertyInfo info5 = new PropertyInfo();
				info5.setName("App_id");
				info5.setValue(app_id);
				info5.setType(String.class);
				request.addProperty(info5);
				
				PropertyInfo info13 = new PropertyInfo();
				info13.setName("User_Type");
				info13.setValue(user_type);
				info13.setType(String.class);
				request.addProperty(info13);

				PropertyInfo info6 = new PropertyInfo();
				info6.setName("constr");
				info6.setValue(strConString);
				info6.setType(String.class);
				request.addProperty(info6);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;

				androidHttpTransport.call(DOWNLOAD_SOAP_ACTION, envelope);
				// Then if there is no fault, this is how you get the answer:
				response = (SoapPrimitive) envelope.getResponse();
				results = response.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			try {
				// The reply has the same shape as the list calls. When STATUS is false, nothing is
				// shown and the previous list stays on screen.
				JSONObject jobj = new JSONObject(result);
				boolean status = jobj.getBoolean("STATUS");
				if (status) {
					String data = jobj.getString("DATA");
					if(data.equals("")){
						Toast.makeText(DownloadActivity.this, "Record not found", Toast.LENGTH_SHORT).show();

					}else {
						JSONArray array = new JSONArray(data);
						// Cleared only after DATA parses as an array, so a malformed reply keeps
						// the previous list.
						arrDownloadList.clear();
						for (int i = 0; i < array.length(); i++) {

							FindData findData=new FindData();

							JSONObject jobject=array.getJSONObject(i);

							// Each field is read in its own try; a missing key leaves that field
							// empty instead of dropping the whole row.
							try{
								findData.setEmp_id(jobject.getString("employee_id"));
							}catch(Exception e){}

							try{
								// optString returns "" for an absent key, so these fields hold a
								// string rather than null when SaveEmployee binds them.
								findData.setCard_number(jobject.optString("EMP_CODE"));
							}catch(Exception e){}

							try{
								findData.setEmp_name(jobject.optString("EMP_NAME"));
							}catch(Exception e){}
							try{
								findData.setEmp_location(jobject.optString("Branch_Name"));
							}catch(Exception e){}

							try{
								findData.setEmp_department(jobject.optString("DEPARTEMNT"));
							}catch(Exception e){}
							try{
								findData.setEmp_designation(jobject.optString("DESIGNATION"));
							}catch(Exception e){}
							try{
								findData.setEmp_doj(jobject.optString("DOJ"));
							}catch(Exception e){}
							try{
								findData.setEmp_pic(jobject.optString("IMAGE"));
							}catch(Exception e){}

							try{
								findData.setEmp_status(jobject.optString("Grade_Name"));
							}catch(Exception e){}

							// Every downloaded row starts ticked, matching the select-all box that
							// is set below.
							findData.setCheck(true);
							// Only employees for which fetchrowscount returns 0 are listed, and
							// SaveEmployee repeats the same check. This getString is outside the
							// per-field tries, so a row without employee_id throws into the outer
							// catch, and the remaining rows and the list update are skipped.
							if(db.fetchrowscount(jobject.getString("employee_id"))==0){
								arrDownloadList.add(findData);

							}

						}

						// The list area is shown only when at least one new employee remains.
						// Otherwise it is hidden, even if the server returned rows that are all
						// stored already.
						if(arrDownloadList.size()>0){
							Utils.writeLog("Download of employee Successfully", "Download");
							llLinear.setVisibility(View.VISIBLE);
							downloadAdapter=new DownloadAdpter(arrDownloadList);
							llList.setAdapter(downloadAdapter);
							checkAll.setChecked(true);
						}else{

							llLinear.setVisibility(View.GONE);
						}


					}

				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Caches a row's child views, so getView looks them up only when the row is first inflated.
	 */
	private class ViewHolder {
		TextView tvName,tvEmpCode,tvDesignation;
		CheckBox teamCheckBox;
	}

	/**
	 * Checklist adapter over a list of FindData, with name search. The filter swaps arrDataSet for
	 * a list of matches whose elements are the same objects as in arrDownloadList, so ticks made
	 * while a search is active also reach SaveEmployee.
	 */
	public class DownloadAdpter extends BaseAdapter implements Filterable {
		ViewHolder holder = null;

		private ArrayList<FindData> arrDataSet;

		public DownloadAdpter(ArrayList<FindData> arrDataSet) {
			this.arrDataSet=arrDataSet;
		}

		public int getCount() {
			return arrDataSet.size();
		}

		/**
		 * Returns the position itself rather than the FindData at that position.
		 */
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View
						.inflate(DownloadActivity.this, R.layout.download_row, null);

				holder = new ViewHolder();

				holder.tvName = (TextView) convertView.findViewById(R.id.tvEmpName);
				holder.tvEmpCode = (TextView) convertView.findViewById(R.id.tvEmpCode);
				holder.tvDesignation = (TextView) convertView.findViewById(R.id.tvDesignation);


				holder.teamCheckBox = (CheckBox) convertView.findViewById(R.id.teamCheckBox);



				// The listener is attached once per inflated view. It finds its row through the
				// checkbox tag, which is reset to the current position on every bind below,
				// because recycled views move between rows.
				holder.teamCheckBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox mCheckBox = (CheckBox) v;
						// The position indexes arrDataSet, which is the filtered list while a
						// search is active.
						int getPosition = ((Integer) mCheckBox.getTag());
						arrDataSet.get(getPosition).setCheck(mCheckBox.isChecked());
						arrDataSet.set(getPosition, arrDataSet.get(getPosition));
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.teamCheckBox.setTag(position);


			holder.tvName.setText(arrDataSet.get(position).getEmp_name());
			holder.tvEmpCode.setText(arrDataSet.get(position).getCard_number());
			holder.tvDesignation.setText(arrDataSet.get(position).getEmp_designation());
			// The tick state is taken from the row's flag on every bind, so a recycled view never
			// keeps the previous row's tick.
			holder.teamCheckBox.setChecked(arrDataSet.get(position).isCheck());


			return convertView;
		}


		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<FindData> FilteredArrList;


					// The watcher calls the filter only with non-empty text; an empty constraint
					// would return the current list unchanged.
					if (constraint.length() == 0) {

						// set the Original result to return  
						results.values = arrDataSet;
					} else {
						// The constraint is lowercased here and each name is lowercased in
						// getFilteredResults, so typing "Ka" matches names containing "KA", "ka"
						// or "Ka".
						constraint = constraint.toString().toLowerCase();


						FilteredArrList = getFilteredResults((String) constraint);


						// set the Filtered result to return
						results.values = FilteredArrList;
					}
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Runs on the UI thread. It notifies through the downloadAdapter field, which
					// is this adapter when the watcher started the filter.
					arrDataSet = (ArrayList<FindData>) results.values;
					downloadAdapter.notifyDataSetChanged();
				}
			};
			return filter;
		}

		protected ArrayList<FindData> getFilteredResults(String constraint) {
			ArrayList<FindData> filterList = new ArrayList<FindData>();
			// Searches the full arrDownloadList, not the current arrDataSet, so each query starts
			// from all downloaded rows: typing "ab" and then deleting back to "a" widens the
			// matches again.
			for(FindData findData:arrDownloadList){
				if(findData.getEmp_name().toLowerCase().contains(constraint)){
					filterList.add(findData);
				}

			}
			return filterList;
		}

	}

	/**
	 * Inserts the ticked employees that are still absent locally and reports the outcome as a
	 * string. The result is "submit" after inserting, "not" when nothing is ticked, and "" when
	 * every ticked row is already stored.
	 */
	public class SaveEmployee extends AsyncTask<String, String, String> {
		ProgressDialog pDialo;
		boolean select = false;
		String rsponse = "";

		protected void onPreExecute() {
			pDialo = new ProgressDialog(DownloadActivity.this);
			pDialo.setMessage("Please wait while adding employee...");
			pDialo.setIndeterminate(false);
			pDialo.setCancelable(false);
			pDialo.show();

		}

		protected void onPostExecute(String result) {

			try {
				// The dismiss is wrapped so that a failure there does not stop the result
				// handling.
				pDialo.dismiss();
			} catch (Exception e) {

			}
			// An empty result shows no message and keeps the screen open; "submit" closes the
			// screen, and "not" asks the user to select.
			if (!result.equalsIgnoreCase("")) {
				if (result.equalsIgnoreCase("submit")) {
					
					Toast.makeText(DownloadActivity.this, "Selected Records Have Been Added Successfully", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(DownloadActivity.this,"please select employee to add or employee already downloaded", Toast.LENGTH_SHORT).show();
				}

			}
		}

		@Override
		protected String doInBackground(String... params) {

			if(arrDownloadList.size()>0){
				for (int i = 0; i < arrDownloadList.size(); i++) {

					if (arrDownloadList.get(i).isCheck()) {

						int intNo=db.fetchrowscount(arrDownloadList.get(i).getEmp_id());

						// Set for any ticked row, whether or not it is new; that is what separates
						// the "" outcome from "not".
						select = true;

						// Runs the same fetchrowscount test as the download did, this time at save
						// time.
						if(intNo==0){
							arrFilterData.add(arrDownloadList.get(i));
						}

					}
				}
			}



			if(select){
				if(arrFilterData.size()>0){
					// A fresh helper opens the writable database. All inserts share one
					// transaction, which setTransactionSuccessful commits before endTransaction,
					// and the database is then closed.
					SQLiteDatabase sqLiteDatabase = new Databasehelper(DownloadActivity.this).getWritableDatabase();
					sqLiteDatabase.beginTransaction();
					for (int i = 0; i < arrFilterData.size(); i++) {

						// The statement is compiled for each row, and its bindings are cleared
						// after each insert. bindString rejects null, so every FindData field
						// bound here must hold a string.
						SQLiteStatement stmt = sqLiteDatabase.compileStatement("insert into ONTIMEBIOMATRICSTARTAK (KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_LOCATION, KEY_DEPARTMENT, KEY_DESIGNATION, KEY_DOJ, KEY_PIC, KEY_STATUS, KEY_UPLOAD, KEY_ENROLL) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

						stmt.bindString(1,arrFilterData.get(i).getEmp_id());
						stmt.bindString(2,arrFilterData.get(i).getCard_number());
						stmt.bindString(3,arrFilterData.get(i).getEmp_name());
						stmt.bindString(4,arrFilterData.get(i).getEmp_location());
						stmt.bindString(5,arrFilterData.get(i).getEmp_department());
						stmt.bindString(6,arrFilterData.get(i).getEmp_designation());
						stmt.bindString(7,arrFilterData.get(i).getEmp_doj());
						stmt.bindString(8,arrFilterData.get(i).getEmp_pic());
						stmt.bindString(9,arrFilterData.get(i).getEmp_status());
						// New rows start with the upload column set to "false" and the enroll
						// column set to "0".
						stmt.bindString(10, "false");
						stmt.bindString(11, "0");

						stmt.executeInsert();
						stmt.clearBindings();

					}

					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
					rsponse="submit";
				}
			}else{
				rsponse="not";

			}

			return rsponse;
		}

	}


}
