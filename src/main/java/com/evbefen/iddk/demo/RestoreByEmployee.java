/*
 * Lists locally stored employees in a searchable, checkable list filtered by branch, then sends
 * the checked employees' ids and the attached iris device's serial number to a restore task.
 * onCreate reads branch and member rows from the local database, fills `data` through
 * CheckTeamMemberList, and installs a CustomAdapter whose filter narrows the rows by name. The
 * submit handler joins the checked ids from `arrFilterData` and opens the device through
 * openDevice. It then reads the serial number and starts RestoreAsyncTask only if the database
 * knows that serial and the network is available. The adapter, search box, branch picker and
 * buttons all read or replace the shared fields `data`, `arrFilterData` and `customAdapter`.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class RestoreByEmployee extends Activity {

	private EditText textsearch;
	private Button btnSubmmit;
	private CheckBox checkAll;
	private TextView branch_spinner;
	/**
	 * Parallel to branch_id: index 0 holds "All" with id "0", and index i+1 holds the i-th
	 * database branch, so one picker position indexes both arrays.
	 */
	private String[] branch_name;
	private ArrayAdapter<String> arrayAdaptor;
	private String[] branch_id;
	private RecyclerView recyclerView;
	CustomAdapter customAdapter;
	/**
	 * Both values are read from the "conString" preferences in onCreate and passed unchanged to
	 * RestoreAsyncTask; either is null if the key was never stored.
	 */
	public String sh_value, URL;
	private SharedPreferences conStringPref;
	LinearLayout linear_branch;
	private static Iddk2000Apis mApis;
	private HIRICAMM mDeviceHandle = null;
	public String selectedBranchId;
	public String selectBranch;
	private String emp_id, employee_code,card_no,Employee_Name, Branch, Department,
			Designation,mobile_no,email;
	Meeting meet;
	private String row_num;
	private String check_value;
	/**
	 * Member rows for the currently selected branch; addmeet below holds the branch rows that
	 * build the picker arrays.
	 */
	List<Meeting> addmeetteam = new ArrayList<Meeting>();
	List<Meeting> addmeet = new ArrayList<Meeting>();
	IrisDatabasehelper dbHelper;
	public String selectimagedata,selectenroll;
	private String branch_id_com;
	private boolean mIsGalleryLoaded = false;
	private boolean mIsCameraReady = false;
	private boolean mIsPermissionDenied = false;
	private boolean mIsJustError = false;
	public String loginType;
	public String o_name;
	public String message;
	public String status;
	public String error;
	private String userTypeCode;
	/**
	 * Rebuilt on each submit as comma-separated ids of checked rows; for example, checking ids 12
	 * and 40 gives "12,40".
	 */
	private StringBuilder strEmpid;
	public String userType;
	/**
	 * Every row for the selected branch; check-all and the name filter both read this list, not
	 * the filtered one.
	 */
	ArrayList<DataModel> data;
	/**
	 * One list row, whose select flag mirrors its checkbox and is what submit reads. getemail
	 * returns the activity's email field, which holds whatever CheckTeamMemberList copied last.
	 */
	public class DataModel {

		String name;
		String code;
		String enroll;
		String dept;
		String desig;
		boolean select;
		String emp_id,imagedata;
		String card_no;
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
			this.enroll=enroll;
			this.card_no = card_no;

		}
		public boolean isStatus() {
			return select;
		}

		public void setStatus(boolean status) {
			this.select = status;
		}
		public String getimage(){
			return imagedata;

		}
		public String getname() {
			return name;
		}

		public String getemp_id() {
			return emp_id;
		}

		public String getcode() {
			return code;
		}
		public String getdept() {
			return dept;
		}
		public String getemail() {
			return email;
		}
		public String getdesig() {
			return desig;
		}
		public String getCard_no() {
			return card_no;
		}
	}
	/**
	 * The rows the adapter currently shows; submit only looks here, so a search narrows which
	 * checked rows are sent.
	 */
	private ArrayList<DataModel> arrFilterData;


	/**
	 * Binds DataModel rows to card views and filters them by name; publishResults swaps its
	 * dataSet and keeps arrFilterData pointing at the same list.
	 */
	public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable {


		private ArrayList<DataModel> dataSet;

		@Override
		public Filter getFilter() {

			return new Filter() {
				@Override
				protected Filter.FilterResults performFiltering(CharSequence constraint) {
					ArrayList<DataModel> filteredResults = null;
					// An empty constraint keeps the adapter's current dataSet as the result.
					if (constraint.length() == 0) {
						filteredResults = dataSet;
					} else {
						// Lowercased here and in getFilteredResults, so matching ignores case.
						filteredResults = getFilteredResults(constraint.toString().toLowerCase());
					}

					Filter.FilterResults results = new Filter.FilterResults();
					results.values = filteredResults;
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(
						CharSequence constraint,
						Filter.FilterResults results) {
					// Runs on the UI thread; mirroring into arrFilterData makes submit act on
					// exactly the rows now visible.
					dataSet = (ArrayList<DataModel>) results.values;
					arrFilterData=dataSet;
					customAdapter.notifyDataSetChanged();
				}
			};
		}


		/**
		 * Scans the full `data` list, not the current dataSet, so each query starts again from all
		 * rows of the branch. Matching is by substring: "ram" matches "Sriram" because "sriram"
		 * contains "ram".
		 */
		protected ArrayList<DataModel> getFilteredResults(String constraint) {
			ArrayList<DataModel> results = new ArrayList<DataModel>();

			for (DataModel item : data) {
				if (item.getname().toLowerCase().contains(constraint)) {
					results.add(item);
				}
			}
			return results;
		}
		/**
		 * arrFilterData is set to this same list object, so the shown rows and the rows submit
		 * reads stay identical until a filter replaces them.
		 */
		public CustomAdapter(ArrayList<DataModel> dataSet) {
			this.dataSet = dataSet;
			arrFilterData = this.dataSet ;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.teamstatuscardview, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

			TextView c_ID = holder.cID;
			TextView code = holder.code;
			TextView department = holder.department;
			TextView designation = holder.designation;
			TextView name = holder.c_name;
			c_ID.setText(dataSet.get(listPosition).getemp_id());
			name.setText(dataSet.get(listPosition).getname());
			// Department and designation are title-cased, so "SALES TEAM" shows as "Sales Team".
			// These calls sit outside the try below, so a null value here is not caught.
			department.setText(WordUtils.capitalize(dataSet.get(listPosition).getdept().toLowerCase()));
			WordUtils.capitalize(dataSet.get(listPosition).getemail().toLowerCase());
			designation.setText(WordUtils.capitalize(dataSet.get(listPosition).getdesig().toLowerCase()));
			// Holders are recycled, so the checkbox state is always restored from the model; the
			// tag lets the click handler reach the row.
			holder.checkBox.setChecked(dataSet.get(listPosition).isStatus());
			holder.checkBox.setTag(dataSet.get(listPosition));
			code.setText(dataSet.get(listPosition).getcode());

			try {
				String imagedata = dataSet.get(listPosition).getimage();
				if (imagedata != null) {
					// Bad data or an undecodable image lands in the
					// catch and shows the default profile image.
					byte[] imageBytes = Base64.decode(imagedata, Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					holder.imag.setImageBitmap(bitmap);
				} else {
					holder.imag.setImageResource(R.drawable.profile_img);
				}
			}
			catch (Exception e){
				e.printStackTrace();
				holder.imag.setImageResource(R.drawable.profile_img);
			}

			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					DataModel team = (DataModel) cb.getTag();
					// When bound, the tag and dataSet.get(listPosition) are the same row, and its
					// flag is what later binds and submit read.
					team.setStatus(cb.isChecked());
					dataSet.get(listPosition).setStatus(cb.isChecked());
				}
			});

		}
		@Override
		public int getItemCount() {
			return dataSet.size();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder{
			private TextView c_name, department, cID, designation, show_arrow_left,code;
			ImageView imag;
			private CheckBox checkBox;
			LinearLayout linearcheck;
			public MyViewHolder(View view) {
				super(view);
				c_name = (TextView) view.findViewById(R.id.name);
				cID = (TextView) view.findViewById(R.id.emp_id);
				show_arrow_left = (TextView) view.findViewById(R.id.show_arrow_left);
				code=(TextView)view.findViewById(R.id.emp_code);
				designation = (TextView) view.findViewById(R.id.design_emp);
				department = (TextView) view.findViewById(R.id.depart_emp);
				imag = (ImageView) view.findViewById(R.id.imageView4);
				checkBox = (CheckBox) view.findViewById(R.id.teamCheckBox);
				linearcheck = (LinearLayout) view.findViewById(R.id.linear_checkbox);
				// Forces the checkbox visible and the arrow hidden, whatever the layout declares.
				checkBox.setVisibility(View.VISIBLE);
				show_arrow_left.setVisibility(View.GONE);

			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empolyee_list);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);


		View v = getActionBar().getCustomView();
		TextView txt = (TextView) v.findViewById(R.id.mytext);
		ImageView setting =  (ImageView) v.findViewById(R.id.ivSetting);
		ImageView iv_nevigation_back =  (ImageView) v.findViewById(R.id.ivBack);
		setting.setVisibility(View.GONE);

		// The custom action bar's back icon just closes this activity.
		iv_nevigation_back.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						finish();

					}
				}
		);
		txt.setText("Employee List");
		recyclerView = (RecyclerView) findViewById(R.id.listViewTeam);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		btnSubmmit = (Button) findViewById(R.id.btnSubmit);

		conStringPref = getApplicationContext().getSharedPreferences( "conString", Context.MODE_PRIVATE);
		sh_value = conStringPref.getString("ConnString", null);
		URL = conStringPref.getString("URL", null);

		// Only valid because row content never changes the RecyclerView's own size.
		recyclerView.setHasFixedSize(true);


		LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(layoutManager);

		data = new ArrayList<DataModel>();
		arrFilterData = new ArrayList<DataModel>();
		branch_spinner = (TextView) findViewById(R.id.spinner_branch);
		linear_branch = (LinearLayout) findViewById(R.id.linear_branch);

		textsearch=(EditText)findViewById(R.id.search_emp);
		branch_name = new String[] {};
		branch_id = new String[] {};
		// Non-empty text filters the existing adapter. Empty text builds a fresh adapter over
		// `data`, which also resets arrFilterData to the full list.
		textsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int textlength = textsearch.getText().length();
				if(textlength > 0){
					// Before any adapter exists, typing does nothing.
					if(customAdapter != null){
					System.out.print(" "+textlength);
					customAdapter.getFilter().filter(s.toString());}
				} else {

					customAdapter = new CustomAdapter(data);
					recyclerView.setAdapter(customAdapter);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
		});

		branch_name = new String[] {};
		branch_id = new String[] {};


		// The branch row and its label open the picker only once branch_name has entries, which
		// happens only if the database returned branches.
		linear_branch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(branch_name.length > 0){
					showBranchPicker(getApplicationContext(),branch_name);
				}
				else{
					Toast.makeText(getApplicationContext(), " Trying to fetching data from server.Please Try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		branch_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(branch_name.length > 0){
					showBranchPicker(getApplicationContext(),branch_name);
				}
				else{
					Toast.makeText(getApplicationContext(), " Trying to fetching data from server.Please Try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		try {
			dbHelper = new IrisDatabasehelper(getApplicationContext());
			addmeet = dbHelper.getAllTeam_Branch();
			if (addmeet.size() != 0) {
				// Sized one larger for the leading "All" entry; 3 branches give arrays of length
				// 4.
				branch_id = new String[addmeet.size() + 1];
				branch_name = new String[addmeet.size() + 1];
				branch_name[0] = "All";
				branch_id[0] = "0";
				for (int i = 0; i < addmeet.size(); i++) {
					String company_name = addmeet.get(i).getBranch();
					// For example, "NORTH ZONE" becomes "North Zone".
					company_name = WordUtils.capitalize(company_name.toLowerCase());
					branch_name[i + 1] = company_name;
					branch_id[i + 1] = addmeet.get(i).getBranch_id();
				}
				selectedBranchId=branch_id[0];
				selectBranch=branch_name[0];

				branch_spinner.setText("" + branch_name[0]);
				selectedBranchId=branch_id[0];
				selectBranch=branch_name[0];
				meet=new Meeting();

				// The selection was just set to index 0, so this first load always takes the
				// all-branches query.
				if(selectBranch.equalsIgnoreCase("All")){
					addmeetteam = dbHelper.getAllTeam_Member_Branch();}
				else{
					// The member query is keyed by the branch name, not its id.
					addmeetteam = dbHelper.getAllTeam_Member(selectBranch);}


				CheckTeamMemberList(addmeetteam);
			}else {
				Toast.makeText(getApplicationContext(), "No Record Found.",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}


		// Sets every row in `data`, including rows hidden by a search; notify redraws the visible
		// cards.
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean checked = ((CheckBox) view).isChecked();

				if (checked) {
					if (data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setStatus(true);
						}
						if(customAdapter != null){
							customAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setStatus(false);
						}
						if(customAdapter != null){
							customAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});


		btnSubmmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strEmpid=new StringBuilder();
				// With no rows shown, only "No records found" appears and the device is never
				// touched.
				if (arrFilterData.size() > 0) {
					for (int i = 0; i < arrFilterData.size(); i++) {
						if (arrFilterData.get(i).isStatus()) {
							strEmpid.append(arrFilterData.get(i).getemp_id());
							strEmpid.append(",");
						}
					}
					if(strEmpid.length()>0) {
						// Drops the trailing comma: "12,40," becomes "12,40".
						strEmpid.setLength(strEmpid.length()-1);

						IddkDeviceInfo info = new IddkDeviceInfo();
						// A new handle is made on each submit. openDevice reports only through
						// toasts, so the getDeviceInfo result below decides whether to continue.
						mDeviceHandle = new HIRICAMM();
						mApis = Iddk2000Apis.getInstance(RestoreByEmployee.this);
						openDevice();

						IddkResult result = mApis.getDeviceInfo(mDeviceHandle, info);
						// Any non-zero result closes the handle and shows the not-connected alert.
						if (result.getValue() != 0) {
							Log.e("failled","failed");
							mApis.closeDevice(mDeviceHandle);
							Utils.showDialog("Alert", "Device Not Connected", RestoreByEmployee.this);

						} else {
							//serial number

							String serialNumber = info.getSerialNumber();

							// The cleaned serial must already exist in the local database; the
							// same cleaned value goes to the task. The device is closed before the
							// task starts.
							if (dbHelper.existserialno(Utils.replaceSpecilaChar(info.getSerialNumber())))
							{
								mApis.closeDevice(mDeviceHandle);
								// Without a network, nothing happens and no message is shown.
								if (Utils.isNetworkAvailable(RestoreByEmployee.this)) {
									RestoreAsyncTask task = new RestoreAsyncTask(RestoreByEmployee.this,
											strEmpid.toString(), Utils.replaceSpecilaChar(serialNumber), "employee", sh_value, URL);
									task.execute();
								}
							}
							else
							{
								mApis.closeDevice(mDeviceHandle);
								Utils.showDialog("Information", "this device has not been downloaded or not registered to the app", RestoreByEmployee.this);
							}
						}
					}
					else {
						Toast.makeText(RestoreByEmployee.this, "please select at least one employee", Toast.LENGTH_SHORT).show();}
				}
				else{
					Toast.makeText(RestoreByEmployee.this, "No records found", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Scans for devices, opens the first one listed into mDeviceHandle, and checks its kernel
	 * version; each outcome is shown as a toast.
	 */
	private void openDevice() {
		IddkResult result=new IddkResult();

		mIsCameraReady = false;
        mIsGalleryLoaded = false;

		ArrayList<String> list = new ArrayList<String>();

		result = mApis.scanDevices(list);
		if (result.intValue() != 0 || list.size() <= 0) {
			showDialog("", "Device not found. Scanning device ...");
		}
		else {
			result = mApis.openDevice(list.get(0), mDeviceHandle);

			// Results 0 and 5 both count as opened; 6 shows the access-denied message, and
			// anything else shows the generic failure.
			if (result.intValue() != 0 && result.intValue() != 5) {
				if (result.getValue() == 6) {
					showDialog("", "Device access denied. Scanning device ...");
				}
				else {
					showDialog("", "Open device failed. Scanning device ...");
				}
			}
			else {
				IddkDeviceInfo info = new IddkDeviceInfo();
				result = mApis.getDeviceInfo(mDeviceHandle, info);
				if (result.getValue() != 0) {
					handleError(result);
				}
				else
				{
					int major = info.getKernelVersion();
					int minor = info.getKernelRevision();

					// Old IriShield kernels are not supported
					if (major < 2 || (major == 2 && minor <=24))
					{
						showDialog("Error", "This application is not compatible with IriShield device version <= 2.24");
					}
					else {
						showDialog("", "Device connected.");
						mIsJustError = false;
					}
				}
			}
		}
}

	

	
	/**
	 * Results 8, 9 and 10 show reconnect advice and set mIsJustError; other codes show
	 * DemoUtility's description of the result.
	 */
	public void handleError(IddkResult result) {
		mIsCameraReady = false;
        mIsPermissionDenied = false;
        
		if (result.getValue() == 8
				|| result.getValue() == 10
				|| result.getValue() == 9) {
			showDialog("Error", "The program cannot run properly due to connection problem."
					+ "We suggest to do the following actions:"
					+ "\n\t1. Unplug and plugin the device."
					+ "\n\t2. Restart the application");
			mIsJustError = true;
		}
		else {
			showDialog("Warning", DemoUtility.getErrorDesc(result));
		}
		
	}


	/**
	 * The title is ignored; only the message is shown as a short toast.
	 */
	void showDialog(String title, String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows chk_array in a cancelable dialog. A tap takes the id and name at that position from
	 * the parallel arrays, reloads members and dismisses. Right after show, selection and label
	 * are reset to index 0, so they read "All" until a tap.
	 */
	public void showBranchPicker(Context context, final String[] chk_array)
	{
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(true);
		ListView modeList = new ListView(context);


		LinearLayout llv = new LinearLayout(getApplicationContext());
		llv.setOrientation(LinearLayout.VERTICAL);
		llv.addView(modeList);
		alert.setView(llv);
		// chk_array is branch_name at both call sites, so list positions line up with branch_id.
		arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, chk_array);
		arrayAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeList.setAdapter(arrayAdaptor);
		arrayAdaptor.notifyDataSetChanged();
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectedBranchId=branch_id[position];
				selectBranch=branch_name[position];

				branch_spinner.setText("" + branch_name[position]);
				meet=new Meeting();

				if(selectBranch.equalsIgnoreCase("All")){
					addmeetteam = dbHelper.getAllTeam_Member_Branch();}
				else{
					addmeetteam = dbHelper.getAllTeam_Member(selectBranch);}


				CheckTeamMemberList(addmeetteam);
				alert.dismiss();
			}
		});
		alert.show();
		selectedBranchId=branch_id[0];
		selectBranch=branch_name[0];

		branch_spinner.setText("" + branch_name[0]);

	}
	

/**
 * Rebuilds `data` from the given rows with every row unchecked, unchecks check-all, and installs a
 * new adapter; an empty list only shows a toast and leaves the current rows.
 */
public void CheckTeamMemberList(final List<Meeting> addall){
		
		if(addall.size()!=0){
			// Cleared in place, so any earlier adapter or arrFilterData still holding this same
			// list object also sees it emptied.
			data.clear();
			strEmpid=new StringBuilder();
			checkAll.setChecked(false);
			for (int i = 0; i < addall.size(); i++) {
				emp_id = addall.get(i).getEmployee_id();
				employee_code = addall.get(i).getEmployee_code();
				card_no = addall.get(i).getCard_no();
				Employee_Name = addall.get(i).getPerson_name();
				Branch = addall.get(i).getBranch();
				Department = addall.get(i).getDepartment();
				Designation = addall.get(i).getDesignation();
				mobile_no = addall.get(i).getPerson_mob();
				email = addall.get(i).getEmail_id();
				branch_id_com = addall.get(i).getBranch_id();
				selectimagedata = addall.get(i).getImageData();
				selectenroll = addall.get(i).getEnroll();
				// Each new row starts unselected; mobile number, branch and branch id are copied
				// to fields but not stored in the row.
				data.add(new DataModel(Employee_Name, employee_code, Department, Designation, false, emp_id,selectimagedata,selectenroll,card_no));
			}
			customAdapter = new CustomAdapter(data);
			recyclerView.setAdapter(customAdapter);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Records Founds.",Toast.LENGTH_SHORT).show();
		}
	}


}
