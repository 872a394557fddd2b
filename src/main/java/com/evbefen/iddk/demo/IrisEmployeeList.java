/*
 * Lists employees stored in the local database, with a branch picker and a name search, and acts
 * on a tapped employee according to the "screen" extra: it checks enrollment with the server and
 * opens the enroll screen, opens a monthly report, or opens a profile. onCreate loads branches and
 * members into the parallel branch arrays and the shared data list, which is both the adapter's
 * source and the table a tap is looked up in. For enrollment, CheckEmployee asks a SOAP service
 * whether the employee is already enrolled, and its JSON reply decides whether to go straight to
 * enrolling, offer continue or restore, or offer restore only. Each of those paths opens the iris
 * device and reads its info before leaving. A receiver registered in onCreate and removed in
 * onDestroy turns "com.iddk.alert" broadcasts into dialogs.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkDeviceInfo;
import com.evbefen.iddk.android.IddkResult;
import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.db.Meeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class IrisEmployeeList extends Activity {
	/**
	 * Three preference files, each read once in onCreate: "Service Login Credentials", "conString"
	 * and "Login Credentials".
	 */
	private SharedPreferences sh, conStringPref, loginPref;
	private TextView branch_spinner;
	/**
	 * sh_value holds the ConnString preference and is sent unchanged as the constr parameter of
	 * the web call and passed to RestoreAsyncTask.
	 */
	public String sh_value, selectenroll;
	/**
	 * Every row built by CheckTeamMemberList; openEmployee searches it by card number and the
	 * adapter's filter searches it by name.
	 */
	ArrayList<DataModel> data;
	private ProgressDialog pDialog;
	public String status,
			message, userType, emplyId, validateResults,
			o_name, error, loginType,
			selectimagedata, selectBranch, teamResultString, teamStatus,
			teamMessage, selectedBranchId, teamError;
	int chkcount = 0;
	private CheckBox checkAll, check;
	RecyclerView recyclerView;
	private ArrayAdapter<String> arrayAdaptor;
	private HashMap<String, String> details;
	SoapPrimitive teamResult, validateResult;
	CustomAdapter customAdapter;
	LinearLayout linear_branch;
	View.OnClickListener mOnClickListener;
	private ListView lv;
	private String userTypeCode, tag, URL;
	private JSONArray json;
	/**
	 * Namespace of the one SoapObject built in CheckEmployee; the endpoint address comes from the
	 * URL preference instead.
	 */
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	private final String SOAP_ACTION = "http://microsoft.com/webservices/GetTeamBranch";
	private final String SOAP_ACTION1 = "http://microsoft.com/webservices/GetTeam_Member";
	private final String METHOD_NAME = "GetTeamBranch";
	private final String METHOD_NAME1 = "GetTeam_Member";
	private SoapPrimitive response;
	/**
	 * branch_name and branch_id are parallel arrays: one index names one branch, and index 0 is
	 * the added "All" entry with id "0".
	 */
	private String[] branch_image, branch_name, branch_id;
	private String strScreen,row_num;
	private String emp_id,employee_code,Employee_Name,card_no,code,Branch;
	private String Department,Designation,check_value,email,mobile_no,branch_id_com,emp;
	/**
	 * Action and method name of the web call that CheckEmployee makes.
	 */
	private final String SOAP_ACTION_CHECK_EMPLYEE = "http://microsoft.com/webservices/Get_Is_Employee_AlreadyEnrolled_API_NEW";
	private final String METHOD_CHECK_EMPOLYEE = "Get_Is_Employee_AlreadyEnrolled_API_NEW";
	private AlertBroadCast alertBroadCast;
	String results;
	private EditText textsearch;
	List<Meeting> addmeet = new ArrayList<Meeting>();
	List<Meeting> addmeetteam = new ArrayList<Meeting>();
	IrisDatabasehelper dbHelper;
	Meeting meet;
	private Button trackBtn,date;
	private ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();

	private boolean mIsGalleryLoaded = false;
	/**
	 * Static handle to the device API; it is fetched again through getInstance before each device
	 * use in CheckEmployee.
	 */
	private static Iddk2000Apis mApis = null;
	/**
	 * Replaced with a new handle each time a dialog button or the not-enrolled path opens the
	 * device.
	 */
	private HIRICAMM mDeviceHandle = null;
	private boolean mIsCameraReady = false;
	private boolean mIsPermissionDenied = false;
	private boolean mIsJustError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irisemployeelist);
		// custom action bar with title and back button
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		View v = getActionBar().getCustomView();
		TextView tv = (TextView) v.findViewById(R.id.mytext);
		ImageView imgsetng = (ImageView) v.findViewById(R.id.ivSetting);
		imgsetng.setVisibility(View.GONE);
		ImageView iv = (ImageView) v.findViewById(R.id.ivBack);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv.setText("Employee List");

		// getExtras() must not be null here; "screen" is later compared to "enroll" and "report",
		// and any other value opens the profile.
		strScreen = getIntent().getExtras().getString("screen");
		// This is done for alertBroadcast

		alertBroadCast = new AlertBroadCast();
		// Registered for the whole life of the activity; onDestroy unregisters the same instance,
		// so the two calls must stay paired.
		IntentFilter intentf = new IntentFilter("com.iddk.alert");
		registerReceiver(alertBroadCast, intentf);

		data = new ArrayList<>();
		// One listener instance, attached to every card in onCreateViewHolder.
		mOnClickListener = new MyOnClickListener(getApplicationContext());
		conStringPref = getApplicationContext().getSharedPreferences("conString",
				Context.MODE_PRIVATE);
		// Both values are null when the preference was never written; they are still passed as
		// they are to the web call.
		sh_value = conStringPref.getString("ConnString", null);
		URL = conStringPref.getString("URL", null);
		sh = getApplicationContext().getSharedPreferences(
				"Service Login Credentials", Context.MODE_PRIVATE);
		emplyId = sh.getString("UserId", null);

		loginPref = getApplicationContext().getSharedPreferences("Login Credentials",
				Context.MODE_PRIVATE);

		// "Login Credentials" must hold an Owner entry: a null here throws before the try block
		// below and stops onCreate.
		o_name = loginPref.getString("Owner", null);
		if (o_name.equalsIgnoreCase("Employee")) {
			userTypeCode = "E";

		} else {
			userTypeCode = "U";

		}

		branch_spinner = (TextView) findViewById(R.id.spinner_branch);

		recyclerView = (RecyclerView) findViewById(R.id.listViewTeam);

		trackBtn = (Button) findViewById(R.id.trackButton);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		linear_branch = (LinearLayout) findViewById(R.id.linear_branch);
		textsearch = (EditText) findViewById(R.id.search_emp);

		// Empty until the database load fills them; the click handlers below test the length to
		// choose between the picker and a toast.
		branch_name = new String[0];
		branch_id = new String[0];

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mLayoutManager);

		// A non-empty search filters the current adapter; clearing the text builds a fresh adapter
		// over the full data, which undoes the filter because the filter had replaced the
		// adapter's list.
		textsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (textsearch.getText().length() > 0) {
					// Before any member has been loaded there is no adapter, so typing has no
					// effect.
					if (customAdapter != null) {
						int textlength = textsearch.getText().length();

						System.out.print(" " + textlength);

						// Android's Filter runs performFiltering on a worker thread and
						// publishResults on the main thread.
						customAdapter.getFilter().filter(s.toString());
					}
				} else {
					customAdapter = new CustomAdapter(data);
					recyclerView.setAdapter(customAdapter);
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

		branch_name = new String[0];
		branch_id = new String[0];

		// The row and its label open the same picker, so a tap anywhere on the branch bar works.
		linear_branch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (branch_name.length > 0) {
					showBranchPicker(getApplicationContext(), branch_name);
				} else {
					Toast.makeText(
							getApplicationContext(),
							" Trying to fetching data from server.Please Try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		branch_spinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (branch_name.length > 0) {
					showBranchPicker(getApplicationContext(), branch_name);
				} else {
					Toast.makeText(
							getApplicationContext(),
							" Trying to fetching data from server.Please Try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Any failure while loading from the database is only logged, and the list stays empty.
		try {
			dbHelper = new IrisDatabasehelper(getApplicationContext());
			addmeet = dbHelper.getAllTeam_Branch();

			if (addmeet.size() != 0) {
				// One extra slot for "All" at index 0: with 3 branch rows the arrays have length 4
				// and rows 0..2 fill indexes 1..3.
				branch_id = new String[addmeet.size() + 1];
				branch_name = new String[addmeet.size() + 1];

				branch_name[0] = "All";
				branch_id[0] = "0";

				for (int i = 0; i < addmeet.size(); i++) {
					String branch = addmeet.get(i).getBranch();
					// WordUtils.capitalize uppercases the first letter after each whitespace, so
					// "NORTH ZONE" becomes "North Zone".
					branch = WordUtils.capitalize(branch.toLowerCase());

					branch_name[i + 1] = branch;

					branch_id[i + 1] = addmeet.get(i).getBranch_id();
				}
				// The first display is the "All" entry, so the list opens with the members of
				// every branch.
				selectedBranchId = branch_id[0];
				selectBranch = branch_name[0];
				branch_spinner.setText(branch_name[0] + "");

				selectedBranchId = branch_id[0];
				selectBranch = branch_name[0];
				checkAll.setChecked(false);

				meet = new Meeting();
				// "All" loads every branch's members, and any other choice queries members by
				// branch name rather than by id.
				if (selectBranch.equalsIgnoreCase("All")) {
					addmeetteam = dbHelper.getAllTeam_Member_Branch();

				} else {

					addmeetteam = dbHelper.getAllTeam_Member(selectBranch);

				}
				CheckTeamMemberList(addmeetteam);

			} else {
				Toast.makeText(getApplicationContext(), "No Record Found.",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds data from the given members and installs a new adapter; an empty list leaves both
	 * data and the adapter unchanged and only shows a toast.
	 */
	public void CheckTeamMemberList(List<Meeting> memberList) {

		if (memberList.size() != 0) {
			// Cleared in place: this is the same list object the current adapter and its filter
			// read, so they see the new contents.
			data.clear();

			for (int i = 0; i < memberList.size(); i++) {

				// These activity fields are overwritten on each pass, so after the loop they hold
				// the last member's values.
				emp_id = memberList.get(i).getEmployee_id();
				employee_code = memberList.get(i).getEmployee_code();
				card_no = memberList.get(i).getCard_no();
				Employee_Name = memberList.get(i).getPerson_name();
				Branch = memberList.get(i).getBranch();
				Department = memberList.get(i).getDepartment();
				Designation = memberList.get(i).getDesignation();
				mobile_no = memberList.get(i).getPerson_mob();
				email = memberList.get(i).getEmail_id();
				branch_id_com = memberList.get(i).getBranch_id();
				selectimagedata = memberList.get(i).getImageData();
				selectenroll = memberList.get(i).getEnroll();

				// The argument order differs from the field order: name, code, dept, desig,
				// select, emp_id, imagedata, enroll, card_no.
				data.add(new DataModel(Employee_Name, employee_code,
						Department, Designation, false, emp_id, selectimagedata,selectenroll,card_no));

			}
			// A new adapter also drops any filter that was applied before.
			customAdapter = new CustomAdapter(data);
			recyclerView.setAdapter(customAdapter);
			

		} else {
			Toast.makeText(getApplicationContext(), "No Records Founds.",
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * The dialog lists team by position, and a tap at position i reads branch_id[i] and
	 * branch_name[i], so team must be branch_name or a list with the same order.
	 */
	public void showBranchPicker(Context con, String[] team) {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(true);
		ListView lv = new ListView(con);
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(lv);
		alert.setView(ll);

		arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, team);
		arrayAdaptor
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lv.setAdapter(arrayAdaptor);
		arrayAdaptor.notifyDataSetChanged();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into the parallel arrays, so position 0 picks "All" with
				// id "0".
				selectedBranchId = branch_id[position];
				selectBranch = branch_name[position];

				branch_spinner.setText(branch_name[position] + "");
				meet = new Meeting();

				if (selectBranch.equalsIgnoreCase("All")) {
					addmeetteam = dbHelper.getAllTeam_Member_Branch();

				} else {

					addmeetteam = dbHelper.getAllTeam_Member(selectBranch);

				}

				// The list and adapter are rebuilt for the chosen branch before the dialog closes.
				CheckTeamMemberList(addmeetteam);

				alert.dismiss();
			}
		});

		alert.show();

		selectedBranchId = branch_id[0];
		selectBranch = branch_name[0];
		branch_spinner.setText(branch_name[0] + "");

	}

	/**
	 * One card's data; enroll is compared with "0", "1" and "2" by the card colour and by the tap
	 * handling.
	 */
	public class DataModel {
		String name, code, dept, desig,enroll,card_no;
		boolean select;
		String emp_id, imagedata;

		public String getEnroll() {
			return enroll;
		}

		
		public DataModel(String name, String code, String dept, String desig,
				boolean select, String emp_id, String imagedata,String enroll,String card_no) {
			this.name = name;
			this.code = code;
			this.dept = dept;
			this.desig = desig;
			this.select = select;
			this.emp_id = emp_id;
			this.imagedata = imagedata;
			this.enroll = enroll;
			this.card_no = card_no;
		}

		public boolean isStatus() {
			return select;
		}

		public void setStatus(boolean select) {
			this.select = select;
		}

		/**
		 * Base64 text of the photo, or null when none is stored.
		 */
		public String getimage() {
			return this.imagedata;
		}

		public String getname() {
			return this.name;
		}

		public String getemp_id() {
			return this.emp_id;
		}

		public String getcode() {
			return this.code;
		}

		public String getdept() {
			return this.dept;
		}

		public String getemail() {
			return email;
		}

		public String getdesig() {
			return this.desig;
		}

		public String getCard_no() {
			return this.card_no;
		}
	}

	/**
	 * Shows dataSet, which starts as the list it was built with and is replaced by whatever list
	 * the filter publishes.
	 */
	public class CustomAdapter extends
			RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements
			Filterable {
		private ArrayList<DataModel> dataSet;

		@Override
		public Filter getFilter() {

			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					ArrayList<DataModel> filteredResults = null;
					if (charSequence.length() == 0) {
						filteredResults = dataSet;
					} else {
						filteredResults = getFilteredResults(charSequence
								.toString().toLowerCase());
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = filteredResults;
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence charSequence,
						FilterResults filterResults) {
					// The adapter now shows the filtered list; customAdapter is this adapter when
					// the filter was obtained through customAdapter.getFilter().
					dataSet = (ArrayList<DataModel>) filterResults.values;
					customAdapter.notifyDataSetChanged();
				}
			};
		}

		/**
		 * Case-insensitive substring match on the name against the full data list, not the current
		 * dataSet, so each keystroke filters from all loaded members: "an" keeps both "Anita" and
		 * "Rohan". The caller lowercases the constraint.
		 */
		protected ArrayList<DataModel> getFilteredResults(String constraint) {

			ArrayList<DataModel> results = new ArrayList<>();

			for (DataModel item : data) {
				if (item.getname().toLowerCase().contains(constraint)) {
					results.add(item);
				}
			}
			return results;
		}

		public CustomAdapter(ArrayList<DataModel> dataSet) {
			this.dataSet = dataSet;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.teamstatuscardview, parent, false);

			// The click lands on the card's root view, which is what openEmployee uses to find the
			// row's position.
			view.setOnClickListener(mOnClickListener);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
			TextView id = holder.cID;
			TextView code = holder.code;
			TextView depart = holder.department;
			TextView designation = holder.designation;
			final CardView card_view = holder.card_view;

			TextView c_name = holder.c_name;

			// card colour shows how many eyes are enrolled
			if (dataSet.get(listPosition).getEnroll()
					.equalsIgnoreCase("1")) {
				card_view.setCardBackgroundColor(Color.parseColor("#f829a3"));
			} else if (dataSet.get(listPosition).getEnroll()
					.equalsIgnoreCase("2")) {
				card_view.setCardBackgroundColor(Color.parseColor("#ce1883"));
			} else {
				card_view.setCardBackgroundColor(Color.parseColor("#ffffff"));
			}

			// The card-number text set here is what openEmployee reads back to find the tapped
			// employee.
			id.setText(dataSet.get(listPosition).getCard_no());
			c_name.setText(dataSet.get(listPosition).getname());
			String dept = dataSet.get(listPosition).getdept();
			dept = WordUtils.capitalize(dept.toLowerCase());
			depart.setText(dept);
			String email = dataSet.get(listPosition).getemail();
			email = WordUtils.capitalize(email.toLowerCase());
			designation.setText(WordUtils.capitalize(dataSet.get(listPosition)
					.getdesig().toLowerCase()));

			// The checkbox state is still set, though the holder hides the checkbox on every card.
			holder.checkBox
					.setChecked(dataSet.get(listPosition).isStatus() == true);

			code.setText(dataSet.get(listPosition).getcode());

			try {
				String strImage = dataSet.get(listPosition).getimage();
				// A null image string or a malformed Base64 string shows the profile placeholder.
				if (strImage != null) {

					// When the bytes are not an image, decodeByteArray returns null and
					// setImageBitmap clears the view instead of showing the placeholder.
					byte[] bytearray = Base64.decode(strImage, Base64.DEFAULT);
					Bitmap bmp = BitmapFactory.decodeByteArray(bytearray, 0,
							bytearray.length);
					holder.imag.setImageBitmap(bmp);
				} else {
					holder.imag.setImageResource(R.drawable.profile_img);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.imag.setImageResource(R.drawable.profile_img);
			}

		}

		@Override
		public int getItemCount() {
			// Counts the current list, so the size after filtering.
			return dataSet.size();
		}

		/**
		 * Every holder hides the checkbox and shows the arrow, so a card can only be tapped, not
		 * selected.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder  {

			private TextView c_name, cID, show_arrow_left, code,
					designation, department;
			private CheckBox checkBox;
			ImageView imag;
			LinearLayout linearcheck;
			public CardView card_view;

			public MyViewHolder(View itemView) {

				super(itemView);
				this.c_name = (TextView) itemView.findViewById(R.id.name);
				this.cID = (TextView) itemView.findViewById(R.id.emp_id);
				this.show_arrow_left = (TextView) itemView
						.findViewById(R.id.show_arrow_left);
				this.code = (TextView) itemView.findViewById(R.id.emp_code);
				this.designation = (TextView) itemView
						.findViewById(R.id.design_emp);
				this.department = (TextView) itemView
						.findViewById(R.id.depart_emp);
				this.imag = (ImageView) itemView.findViewById(R.id.imageView4);
				this.checkBox = (CheckBox) itemView
						.findViewById(R.id.teamCheckBox);
				this.linearcheck = (LinearLayout) itemView
						.findViewById(R.id.linear_checkbox);
				this.checkBox.setVisibility(View.GONE);
				this.show_arrow_left.setVisibility(View.VISIBLE);
				this.card_view = (CardView) itemView.findViewById(R.id.card_view);

			}

		}
	}

	/**
	 * Routes a tapped card to enrollment, report or profile; it looks up the activity's fields and
	 * ignores the stored context.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private final Context context;

		private MyOnClickListener(Context context) {
			this.context = context;

		}

		@Override
		public void onClick(View v) {
			openEmployee(v);
		}

		private void openEmployee(View v) {
			// Adapter position of the tapped card, used to fetch its holder and read the card
			// number it displays.
			int selectedItemPosition = recyclerView.getChildPosition(v);
			RecyclerView.ViewHolder viewHolder = recyclerView
					.findViewHolderForPosition(selectedItemPosition);
			TextView textViewName = (TextView) viewHolder.itemView
					.findViewById(R.id.emp_id);
			String card_no = (String) textViewName.getText();
			String selectedName = (String) textViewName.getText();
			// Scans the full data list, not the filtered one, so the match works while a search is
			// active; each row with an equal card number triggers its action, so a duplicated card
			// number would act more than once.
			for (int i = 0; i < data.size(); i++) {

				String id = data.get(i).getCard_no();
				if (card_no.equals(id)
						&& card_no.trim().equalsIgnoreCase(id.trim())) {
					if (strScreen.equalsIgnoreCase("enroll")) {
						
						String enroll=data.get(i).getEnroll();
						
						// "2" means both eyes are already enrolled, so enrollment stops here; any
						// other value goes to the server check.
						if(enroll.equalsIgnoreCase("2")){
							Toast.makeText(getApplicationContext(), "This employee has been registered with two iris you cannot enroll more", Toast.LENGTH_LONG).show();
						}else {
						String emp_id = data.get(i).getemp_id();
						String name = data.get(i).getname();
						String emp_code = data.get(i).getcode();
						String dept = data.get(i).getdept();
						String desig = data.get(i).getdesig();
						String cardNo=data.get(i).getCard_no();
									// The date of joining is not known in this list, so an empty
									// string is passed.
									CheckEmployee mchk = new CheckEmployee(emp_id, name,"",emp_code, dept,desig,cardNo);
							mchk.execute();
						}
					}else if(strScreen.equalsIgnoreCase("report")){
						
						String enroll=data.get(i).getEnroll();
						
						// "0" means not enrolled, so there is no log to report.
						if(enroll.equalsIgnoreCase("0")){
							Toast.makeText(IrisEmployeeList.this, "This employee is not enrolled,therefore no attendance log", Toast.LENGTH_SHORT).show();
							
						}else {
							Intent intent = new Intent(IrisEmployeeList.this,
									MonthWiseReport.class);

							intent.putExtra("emp_id", data.get(i).getemp_id());
							intent.putExtra("emp_name", data.get(i).getname());
							intent.putExtra("emp_doj", "");
							intent.putExtra("emp_code", data.get(i).getcode());
							intent.putExtra("emp_department", data.get(i).getdept());
							intent.putExtra("emp_designation",
									data.get(i).getdesig());
							intent.putExtra("emp_pic",
									data.get(i).getimage());

							startActivity(intent);
							// Finishing means the back button does not return to this list.
							finish();	
						}
						
					}
					
					else {

						// Any screen value other than "enroll" or "report" opens the profile by
						// employee id.
						Intent intent = new Intent(IrisEmployeeList.this,
								ProfileActivity.class);
						intent.putExtra("emp_id", data.get(i).getemp_id());

						startActivity(intent);
						finish();
					}

				}
			}
			customAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Scans for devices, opens only the first one into mDeviceHandle and checks its kernel
	 * version; every outcome is reported as a short toast through showDialog, and nothing is
	 * returned to the caller.
	 */
	private void openDevice() {
		IddkResult result = new IddkResult();
		mIsCameraReady = false;
		mIsGalleryLoaded = false;

		ArrayList<String> lst = new ArrayList<String>();

		// Scan result 0 with at least one device listed is needed to try opening.
		Integer iRet = mApis.scanDevices(lst).intValue();
		if (iRet == 0 && lst.size() > 0) {

			result = mApis.openDevice(lst.get(0), mDeviceHandle);
			// 0: opened, 5: already opened
			if (result.intValue() == 5
					|| result.intValue() == 0) {
				
				IddkDeviceInfo lgInfo = new IddkDeviceInfo();

				result = mApis.getDeviceInfo(mDeviceHandle, lgInfo);
				// Failing to read device info after opening goes to handleError instead of the
				// version check.
				if (result.getValue() != 0) {
					handleError(result);
					return;
				}

				int nKernelMajor = lgInfo.getKernelVersion();
				int nKernelMinor = lgInfo.getKernelRevision();

				// Versions up to 2.24 are rejected: 2.24 and 1.30 are rejected, 2.25 is accepted.
				if (nKernelMajor < 2 || (nKernelMajor == 2 && nKernelMinor <= 24)) {
					showDialog("Error","This application is not compatible with IriShield device version <= 2.24");
					return;
				}

				
				showDialog("",
						"Device connected.");

				mIsJustError = false;
			} else if (result.getValue() == 6) {
				showDialog("",
						"Device access denied. Scanning device ...");
			} else {
				showDialog("",
						"Open device failed. Scanning device ...");
			}
		} else {
			showDialog("",
					"Device not found. Scanning device ...");
		}
	}
	
	
	/**
	 * Results 8, 9 and 10 get the unplug and restart advice and set mIsJustError; any other result
	 * is shown with DemoUtility's description.
	 */
	public void handleError(IddkResult result) {
		mIsCameraReady = false;
		mIsPermissionDenied = false;

		if (result.getValue() == 8
				|| result.getValue() == 10
				|| result.getValue() == 9) {
			// Connection problem: the device needs to be unplugged and plugged in again
			showDialog(
					"Error",
					"The program cannot run properly due to connection problem.We suggest to do the following actions:"
							+ "\n\t1. Unplug and plugin the device.\n\t2. Restart the application");

			mIsJustError = true;
		} else
			showDialog("Warning", DemoUtility.getErrorDesc(result));
	}
	
	/**
	 * The title is ignored: the message is shown as a short toast.
	 */
	void showDialog(String title,String message){
		Toast.makeText(IrisEmployeeList.this, message, Toast.LENGTH_SHORT).show();
	}
	
	// This is done for Alert broadcast
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(alertBroadCast);
	}

	/**
	 * Maps the broadcast's "alert" extra to a dialog; the extras and that string must be present,
	 * since the comparisons are outside the try blocks.
	 */
	private class AlertBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.iddk.alert")) {
				if (intent.getExtras().getString("alert")
						.equalsIgnoreCase("not connected")) {

					try {

						// Any exception from showing the dialog is dropped, so a failed dialog
						// does not crash the receiver.
						Utils.showDialog("Alert", "Device Not Connected",
								context);
					} catch (Exception e) {

					}

				} else if (intent.getExtras().getString("alert")
						.equalsIgnoreCase("error")) {

					try {

						Utils.showDialog("Error", "", context);
					} catch (Exception e) {

					}
				} else if (intent.getExtras().getString("alert")
						.equalsIgnoreCase("success")) {

					try {

						Utils.showDialog("Information", "Restore Successfully",
								context);
					} catch (Exception e) {

					}
				}

				else if (intent.getExtras().getString("alert")
						.equalsIgnoreCase("service error")) {

					try {

						Utils.showDialog("Error", "Please try again", context);
					} catch (Exception e) {

					}
				}

				else if (intent.getExtras().getString("alert")
						.equalsIgnoreCase("iris error")) {

					try {

						Utils.showDialog(
								"Error",
								"The program cannot run properly due to connection problem.We suggest to do the following actions:"
										+ "\n\t1. Unplug and plugin the device.\n\t2. Restart the application",
								context);
					} catch (Exception e) {

					}
				}

				else {

					// Any alert value not matched above lands here.
					try {

						Utils.showDialog(
								"Information",
								"this device has not been downloaded or not registered to the app",
								context);
					} catch (Exception e) {

					}
				}

			}

		}

	}
	/**
	 * Asks the server whether the employee is already enrolled: onPreExecute blocks the screen
	 * with a progress dialog, doInBackground makes the SOAP call, and onPostExecute reads the JSON
	 * reply on the main thread. Its inputs come from the constructor, so the execute arguments are
	 * unused.
	 */
	class CheckEmployee extends AsyncTask<String, String, String> {
		String strId, strName,strDoj, strCode, strdept, strdesig,card_no;

		public CheckEmployee(String strId, String strName,
				String strDoj,String strCode, String strdept,String strdesig,String card_no) {

			this.strCode = strCode;
			this.strdept = strdept;
			this.strdesig = strdesig;
			this.strDoj = strDoj;
			

			this.strId = strId;
			this.strName = strName;
			this.card_no=card_no;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Held in the activity field so onPostExecute can dismiss it; because it cannot be
			// cancelled, the user waits for the reply.
			pDialog = new ProgressDialog(IrisEmployeeList.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Three string parameters, EMP_Id, constr and Verify_Mode "IRIS"; their names must
				// match what the service reads.
				SoapObject request = new SoapObject(NAMESPACE,
						METHOD_CHECK_EMPOLYEE);

				PropertyInfo EMP_Id = new PropertyInfo();

				EMP_Id.setName("EMP_Id");
				EMP_Id.setValue(strId);
				EMP_Id.setType(String.class);

				request.addProperty(EMP_Id);

				PropertyInfo con = new PropertyInfo();

				con.setName("constr");
				con.setValue(sh_value);
				con.setType(String.class);

				request.addProperty(con);
				
				PropertyInfo Verify_Mode = new PropertyInfo();

				Verify_Mode.setName("Verify_Mode");
				Verify_Mode.setValue("IRIS");
				Verify_Mode.setType(String.class);

				request.addProperty(Verify_Mode);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet makes ksoap2 write the request in the form ASP.NET services read.
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);

				System.out.println("ENVELOPE...." + request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION_CHECK_EMPLYEE, envelope);
				// A reply that is not a single primitive fails this cast, and the catch below
				// turns it into a null result.
				response = (SoapPrimitive) envelope.getResponse();

				results = response.toString();
				System.out.println("RESULTS... " + results);

			} catch (Exception e) {
				// Every failure in the call yields null, which onPostExecute reports as "Please
				// Try Again."
				results = null;
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}

			try {
				// A null or non-JSON result throws here, and the catch below asks the user to try
				// again.
				JSONObject object = new JSONObject(result);
				// Expected reply: {"STATUS": true|false, "DATA": "<json text>"}. DATA is parsed
				// again, and its Index picks the branch: for example DATA "{\"Index\":1}" gives
				// the continue or restore dialog. An empty DATA, or an Index other than 1 or 2,
				// shows nothing.
				Boolean status = object.getBoolean("STATUS");
				if (status) {
					String data = object.getString("DATA");
					if (!data.equalsIgnoreCase("")) {

						JSONObject innerObj = new JSONObject(data);

						int index = innerObj.getInt("Index");

						if (index == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									IrisEmployeeList.this);
							builder.setMessage("One eye has been enrolled.do you want to enroll another eye or restore");
							builder.setPositiveButton("Continue",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// Each button makes a new handle and API instance,
											// then openDevice; the flow is decided by the
											// getDeviceInfo call below, not by openDevice, which
											// only shows toasts.
											IddkDeviceInfo lgInfo = new IddkDeviceInfo();
											mDeviceHandle = new HIRICAMM();
											mApis = Iddk2000Apis
													.getInstance(IrisEmployeeList.this);

											openDevice();

											IddkResult result = mApis
													.getDeviceInfo(
															mDeviceHandle,
															lgInfo);

											if (result.getValue() != 0) {

												Log.e("failled", "failed");
												// The device is closed on both paths, so it is not
												// held open once this screen leaves.
												mApis.closeDevice(mDeviceHandle);
												
												
												 Utils.showDialog("Alert",
														 "Device Not Connected",
														 IrisEmployeeList.this);
												
												dialog.dismiss();
											} else {
												String serialNumber = lgInfo
														.getSerialNumber();
												mApis.closeDevice(mDeviceHandle);
												Intent intent = new Intent(
														IrisEmployeeList.this,
														EnrollActivity.class);

												intent.putExtra("emp_id", strId);
												intent.putExtra("emp_name",
														strName);
												intent.putExtra("emp_doj",
														strDoj);
												intent.putExtra("emp_code",
														strCode);
												intent.putExtra("emp_department",
														strdept);
												intent.putExtra(
														"emp_designation",
														strdesig);
												
												intent.putExtra(
														"emp_cardno",
														card_no);
												

												startActivity(intent);
												dialog.dismiss();
												// Finishing after starting EnrollActivity keeps this
												// list off the back stack.
												finish();
												
												
											}

										}
									});

							builder.setNegativeButton("Restore",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											IddkDeviceInfo lgInfo = new IddkDeviceInfo();
											mDeviceHandle = new HIRICAMM();
											mApis = Iddk2000Apis
													.getInstance(IrisEmployeeList.this);

											openDevice();

											IddkResult result = mApis
													.getDeviceInfo(
															mDeviceHandle,
															lgInfo);

											if (result.getValue() != 0) {

												Log.e("failled", "failed");
												mApis.closeDevice(mDeviceHandle);
												 Utils.showDialog("Alert",
														 "Device Not Connected",
														 IrisEmployeeList.this);
												dialog.dismiss();
											} else {
												String serialNumber = lgInfo
														.getSerialNumber();
												mApis.closeDevice(mDeviceHandle);
												// Without a network this button only closes the
												// dialog, while the "Do You want to restore" dialog
												// also shows a toast.
												if (Utils.isNetworkAvailable(IrisEmployeeList.this)) {

													// Arguments: this activity, employee id, the serial
													// with special characters replaced, the "employee"
													// type, the connection string and the service URL.
													new RestoreAsyncTask(
															IrisEmployeeList.this,
															strId,
															Utils.replaceSpecilaChar(serialNumber),
															"employee",
															sh_value,URL).execute();
												}

												dialog.dismiss();
											}

										}
									});

							builder.show();
						} else if (index == 2) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									IrisEmployeeList.this);
							builder.setMessage("Do You want to restore");
							builder.setPositiveButton("Restore",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											IddkDeviceInfo lgInfo = new IddkDeviceInfo();
											mDeviceHandle = new HIRICAMM();
											mApis = Iddk2000Apis
													.getInstance(IrisEmployeeList.this);

											openDevice();

											IddkResult result = mApis
													.getDeviceInfo(
															mDeviceHandle,
															lgInfo);

											if (result.getValue() != 0) {

												Log.e("failled", "failed");
												mApis.closeDevice(mDeviceHandle);
												Utils.showDialog("Alert",
														 "Device Not Connected",
														 IrisEmployeeList.this);
												dialog.dismiss();
											} else {
												String serialNumber = lgInfo
														.getSerialNumber();
												mApis.closeDevice(mDeviceHandle);
												if (Utils.isNetworkAvailable(IrisEmployeeList.this)) {
													new RestoreAsyncTask(
															IrisEmployeeList.this,
															strId,
															Utils.replaceSpecilaChar(serialNumber),
															"employee",
															sh_value, URL)
															.execute();
												} else {
													Toast.makeText(
															IrisEmployeeList.this,
															"No Internet Connected",
															Toast.LENGTH_SHORT)
															.show();
												}

												dialog.dismiss();
											}

										}
									});
							builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.show();

						}

					}

				} else {

					// STATUS false means no enrollment exists, so no dialog is shown: once the
					// device answers, the enroll screen opens directly.
					IddkDeviceInfo lgInfo = new IddkDeviceInfo();
					mDeviceHandle = new HIRICAMM();
					mApis = Iddk2000Apis.getInstance(IrisEmployeeList.this);

					openDevice();

					IddkResult deviceResult = mApis.getDeviceInfo(mDeviceHandle,
							lgInfo);

					if (deviceResult.getValue() != 0) {

						Log.e("failled", "failed");
						mApis.closeDevice(mDeviceHandle);
						 Utils.showDialog("Alert",
								 "Device Not Connected",
								 IrisEmployeeList.this);
					} else {
						String serialNumber = lgInfo.getSerialNumber();
						mApis.closeDevice(mDeviceHandle);

						Intent intent = new Intent(IrisEmployeeList.this,
								EnrollActivity.class);

						intent.putExtra("emp_id", strId);
						intent.putExtra("emp_name", strName);
						intent.putExtra("emp_doj", strDoj);
						intent.putExtra("emp_code", strCode);
						intent.putExtra("emp_department", strdept);
						intent.putExtra("emp_designation", strdesig);
						intent.putExtra("emp_cardno", card_no);
						startActivity(intent);
						finish();
					}

				}

			} catch (Exception e) {
				// Also covers a null or non-JSON result and missing STATUS, DATA or Index keys.
				Toast.makeText(IrisEmployeeList.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

	}
}
