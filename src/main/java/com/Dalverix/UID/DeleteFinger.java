/*
 * Lists employees stored in the local database so the user can tick several and pass their ids on
 * to DeleteEmployeeFinger. onCreate reads the branches into two parallel arrays headed by an "All"
 * entry, loads the matching members and hands them to CheckTeamMemberList, which rebuilds the
 * shared data list and a fresh CustomAdapter. The search box filters that adapter by name, the
 * branch picker reloads the list, and the check-all box flips every row in data. arrFilterData
 * points at the list the current adapter shows. The submit button reads only that list, so only
 * ticked rows that are currently visible are sent.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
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

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.Meeting;
import com.belbera.contractor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class DeleteFinger extends Activity {

	CustomAdapter customAdapter;

	private RecyclerView recyclerView;
	Meeting meet;
	public String selectedBranchId;//select branch
	public String selectBranch;
	public String selectimagedata, selectenroll;//employee list
    public String strSerialNum;
	private SharedPreferences conStringPref;
	public String sh_value, URL;///connection string service and url her
	private StringBuilder strEmpid;
	private String Employee_Name, employee_code, Designation, Department, mobile_no, email,card_no;
	private String emp_id, check_value, usertype1;
	private TextView branch_spinner;//select barnch spinner
	List<Meeting> addmeet = new ArrayList<Meeting>();//branches read from the local database
	/**
	 * Members of the chosen branch, or of every branch when "All" is chosen; reloaded on each
	 * branch pick.
	 */
	List<Meeting> addmeetteam = new ArrayList<Meeting>();
	/**
	 * Full member list for the current branch; adapters, filter results and the check-all box all
	 * work on these same DataModel objects, so a tick made while filtered stays on the row.
	 */
	ArrayList<DataModel> data;
	private Button btnSubmmit;
	private CheckBox checkAll;
	private String row_num;
	LinearLayout linear_branch;
	/**
	 * The list the adapter currently shows: the full data list after a new adapter is built, or
	 * the last filter result. Submit reads ticks from here.
	 */
	private ArrayList<DataModel>arrFilterData;
	private EditText textsearch;
	private String Branch, branch_id_com;
	public String userType, error, message, status, loginType;
	public String o_name;
	Databasehelper dbHelper;
	private ArrayAdapter<String> arrayAdaptor;
	/**
	 * Parallel arrays where index 0 is "All" with id "0" and index i+1 is the i-th branch from the
	 * database. They stay empty when the database has no branches, which the branch click handlers
	 * check before opening the picker.
	 */
	private String[] branch_id,  branch_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empolyee_list);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		View ab = getActionBar().getCustomView();
		TextView mTitleTextView = (TextView) ab.findViewById(R.id.mytext);
		ImageView setting = (ImageView) ab.findViewById(R.id.ivSetting);
		setting.setVisibility(View.GONE);
		ImageView	imgBack = (ImageView) ab.findViewById(R.id.ivBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleTextView.setText("Employee List");
		SharedPreferences prefs = getSharedPreferences("Profile",
				Context.MODE_PRIVATE);
		// Empty string when the profile preference has never been written.
		strSerialNum = prefs.getString("Serial_Number", "");
		recyclerView = (RecyclerView) findViewById(R.id.listViewTeam);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		btnSubmmit = (Button) findViewById(R.id.btnSubmit);
		conStringPref = getApplicationContext().getSharedPreferences("conString",
				Context.MODE_PRIVATE);
		// Both values are null when the preference file lacks them.
		sh_value = conStringPref.getString("ConnString", null);
		URL = conStringPref.getString("URL", null);

		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(layoutManager);

		data = new ArrayList<DataModel>();
		arrFilterData = new ArrayList<DataModel>();
		branch_spinner = (TextView) findViewById(R.id.spinner_branch);
		linear_branch = (LinearLayout) findViewById(R.id.linear_branch);
		textsearch = (EditText) findViewById(R.id.search_emp);
		branch_name = new String[]{};
		branch_id = new String[]{};
		textsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A non-empty query filters the existing adapter. Clearing the box instead builds
				// a new adapter over the full list, which also points arrFilterData back at data.
				int textlength = textsearch.getText().length();

				if (textlength > 0) {
					// No adapter exists until a member list has loaded, so typing before then does
					// nothing.
					if (customAdapter != null) {
						System.out.print(" " + textlength);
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
		branch_name = new String[]{};
		branch_id = new String[]{};
		linear_branch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrays are filled only when the database returned branches, so this stops an
				// empty picker from opening.
				if (branch_name.length > 0) {
					showBranchPicker(getApplicationContext(), branch_name);
				}
				else
				{
					Toast.makeText(getApplicationContext()," Trying to fetching data " +
							"from server.Please Try again.",Toast.LENGTH_SHORT).show();
				}
			}
		});
		branch_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (branch_name.length > 0) {
					showBranchPicker(getApplicationContext(), branch_name);
				}
				else
				{
					Toast.makeText(getApplicationContext()," Trying to fetching data " +
							"from server.Please Try again.",Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Any failure while reading the database is printed, and the activity stays open with
		// whatever was loaded up to that point.
		try
		{
			dbHelper = new Databasehelper(getApplicationContext());
			addmeet = dbHelper.getAllTeam_Branch();
			if (addmeet.size() != 0) {
				// One extra slot lets "All" sit at index 0. For example, branches "north" and
				// "SOUTH" become {"All","North","South"} after lowercasing and
				// WordUtils.capitalize.
				branch_id = new String[addmeet.size() + 1];
				branch_name = new String[addmeet.size() + 1];
				branch_name[0] = "All";
				branch_id[0] = "0";
				for (int i = 0; i < addmeet.size(); i++) {
					String lo_ClassName = addmeet.get(i).getBranch().toLowerCase();
					String branch_filter = WordUtils.capitalize(lo_ClassName);
					branch_name[i + 1] = branch_filter;
					branch_id[i + 1] = addmeet.get(i).getBranch_id();
				}
				selectedBranchId = branch_id[0];
				selectBranch = branch_name[0];
				branch_spinner.setText("" + branch_name[0]);
				selectedBranchId = branch_id[0];
				selectBranch = branch_name[0];
				meet = new Meeting();
				// selectBranch was just set to the first entry, "All", so the start-up load reads
				// members of every branch.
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
		checkAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ticks or clears every row of the full data list, including rows hidden by the
				// current search, then redraws.
				if (((CheckBox) v).isChecked()) {
					if (data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setStatus(true);

						}
						if (customAdapter != null) {
							customAdapter.notifyDataSetChanged();
						}

					}
				}
				else {
					if (data.size() > 0) {
						for (int i3 = 0; i3 < data.size(); i3++) {
							data.get(i3).setStatus(false);

						}
						if (customAdapter != null) {
							customAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		btnSubmmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Collects the ids of ticked rows in the visible list as a comma-separated string.
				// For example, ticked ids 12 and 15 give "12,15" once the trailing comma is cut.
				strEmpid = new StringBuilder();

				if(arrFilterData.size()>0) {
					for (int i =0;i<arrFilterData.size();i++){
						if (arrFilterData.get(i).isStatus()) {
							strEmpid.append(arrFilterData.get(i).getemp_id());
							strEmpid.append(",");
						}
					}
					// The length is zero when nothing was ticked; otherwise the last character is
					// the extra comma.
					if (strEmpid.length() > 0) {
						strEmpid.setLength(strEmpid.length() - 1);
						Intent intent = new Intent(DeleteFinger.this, DeleteEmployeeFinger.class);
						intent.putExtra("empId",strEmpid.toString());
						startActivity(intent);
					}else {
						Toast.makeText(DeleteFinger.this,"please select at least one employee",Toast.LENGTH_SHORT).show();

					}
				}else {
					Toast.makeText(DeleteFinger.this,"No records found",Toast.LENGTH_SHORT).show();

				}
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/////////////////////branch selection dialog///////////

	public void showBranchPicker(Context c, String[] arr_branch_name) {
		// Builds the picker as a dialog holding a ListView over the passed names. The click
		// handler indexes branch_id and branch_name, so the passed array must be branch_name or
		// match it in order.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(true);
		ListView mListView = new ListView(c);
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(mListView);
		alert.setView(ll);
		arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, arr_branch_name);
		arrayAdaptor
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mListView.setAdapter(arrayAdaptor);

		arrayAdaptor.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				selectedBranchId = branch_id[position];
				selectBranch = branch_name[position];
				branch_spinner.setText("" + branch_name[position]);
				meet = new Meeting();
				// Picking "All" reads members of every branch. Any other pick passes the
				// capitalized display name held in selectBranch to getAllTeam_Member.
				if (selectBranch.equalsIgnoreCase("All")) {
					addmeetteam = dbHelper.getAllTeam_Member_Branch();
				} else {
					addmeetteam = dbHelper.getAllTeam_Member(selectBranch);
				}
				CheckTeamMemberList(addmeetteam);
				alert.dismiss();
			}
		});

		// show() returns without waiting for a pick, so the next three lines run at once and reset
		// the selection and label to the first entry; a later item click then overwrites them.
		alert.show();

		selectedBranchId = branch_id[0];
		selectBranch = branch_name[0];
		branch_spinner.setText("" + branch_name[0]);
	}

	// TEAM MEMBER LIST

	public void CheckTeamMemberList(List<Meeting> check_member_list) {

		// An empty result only shows a message and keeps the previous rows on screen.
		if (check_member_list.size() != 0) {
			data.clear();
			strEmpid = new StringBuilder();
			// Every rebuilt row starts unticked, so the check-all box is cleared to match.
			checkAll.setChecked(false);
			for (int i = 0; i < check_member_list.size(); i++) {
				// The per-row values pass through activity fields. After the loop they hold the
				// last member, which is what DataModel.getemail returns for every row.
				emp_id = check_member_list.get(i).getEmployee_id();
				employee_code = check_member_list.get(i).getEmployee_code();
				card_no=check_member_list.get(i).getCard_no();
				Employee_Name = check_member_list.get(i).getPerson_name();
				Branch = check_member_list.get(i).getBranch();
				Department = check_member_list.get(i).getDepartment();
				Designation = check_member_list.get(i).getDesignation();
				mobile_no = check_member_list.get(i).getPerson_mob();
				email = check_member_list.get(i).getEmail_id();
				branch_id_com = check_member_list.get(i).getBranch_id();
				selectimagedata = check_member_list.get(i).getImageData();

				selectenroll = check_member_list.get(i).getEnroll();

				data.add(new DataModel(Employee_Name, employee_code, Department, Designation, false, emp_id, selectimagedata, selectenroll,card_no));
			}
			// A new adapter also resets arrFilterData to the full list, dropping any earlier
			// filter result.
			customAdapter = new CustomAdapter(data);
			recyclerView.setAdapter(customAdapter);
		} else {
			Toast.makeText(getApplicationContext(), "No Records Founds.",
					Toast.LENGTH_SHORT).show();
		}

	}
	////////////////custom data model for holding data/////////////////

	public class DataModel {
		/**
		 * Tick state of the row, read by submit and written by the row checkbox and by check-all.
		 */
		boolean select;
		String name, code, designation, department, emp_id, imagedata, enroll,card_no;

		public String getEnroll() {
			return enroll;
		}

		/**
		 * Department comes before designation in the arguments, the reverse of the field
		 * declaration order.
		 */
		public DataModel(String c_name, String c_code, String c_department, String c_designation, boolean select, String emp_id, String imagedata, String enroll,String card_no) {
			name = c_name;
			code = c_code;
			designation = c_designation;
			department = c_department;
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

		public String getimage() {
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
			return department;
		}

		// returns the activity's last loaded e-mail, not a per-employee value
		public String getemail() {
			return DeleteFinger.this.email;
		}

		public String getdesig() {
			return designation;
		}

		public String getCard_no() {
			return card_no;
		}

	}
	////////////adapter for data showing//////////////////////

	public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable{

		/**
		 * Rows being shown: the list passed in at construction, later replaced by each filter
		 * result.
		 */
		private ArrayList<DataModel> dataSet;

		@Override
		public Filter getFilter() {
			// performFiltering runs on a worker thread and publishResults on the main thread. An
			// empty term returns the current dataSet unchanged. Otherwise names are matched
			// against the full data list rather than the current result, so both narrowing and
			// widening a query work from all rows.
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence searchTerm, Filter.FilterResults results) {
					// Swaps the adapter's rows and arrFilterData to the result list, so submit
					// then sees only matching rows.
					CustomAdapter.this.dataSet = (ArrayList<DataModel>) results.values;
					arrFilterData = CustomAdapter.this.dataSet;
					customAdapter.notifyDataSetChanged();
				}
				@Override
				protected Filter.FilterResults performFiltering(CharSequence searchTerm) {
					ArrayList<DataModel> filteredResults = null;
					if (searchTerm.length() == 0) {
						filteredResults = CustomAdapter.this.dataSet;
					} else {
						filteredResults = getFilteredResults(searchTerm.toString().toLowerCase());
					}
					Filter.FilterResults results = new Filter.FilterResults();
					results.values = filteredResults;
					return results;
				}
			};
			return filter;
		}

		/**
		 * Case-insensitive substring match on the name. The term arrives lowercased, so "ra"
		 * matches a name containing "Ra" or "RA".
		 */
		protected ArrayList<DataModel> getFilteredResults(String searchTerm) {
			ArrayList<DataModel> results = new ArrayList<DataModel>();
			for (DataModel item : data) {
				if (item.getname().toLowerCase().contains(searchTerm)) {
					results.add(item);
				}
			}
			return results;
		}

		/**
		 * The passed list is shared rather than copied, which keeps ticks in sync with data;
		 * arrFilterData is pointed at the same list.
		 */
		public CustomAdapter(ArrayList<DataModel> data) {
			this.dataSet = data;
			arrFilterData = data;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			// Inflate the custom layout
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Inflating against the parent without attaching gives the row the parent's layout
			// params, while the RecyclerView adds the view itself.
			View view = inflater.inflate(R.layout.teamstatuscardview, parent, false);

			// Return a new holder instance
			MyViewHolder myViewHolder = new MyViewHolder(view);

			return myViewHolder;
		}
		public class MyViewHolder extends RecyclerView.ViewHolder {
			TextView c_name;
			TextView department;
			TextView designation;
			TextView code;
			TextView cID, show_arrow_left;
			CheckBox checkBox;
			ImageView imag;
			LinearLayout linearcheck;

			public MyViewHolder(View view) {
				super(view);
				this.c_name = (TextView) view.findViewById(R.id.name);
				cID=(TextView)view.findViewById(R.id.emp_id);
				show_arrow_left=(TextView)view.findViewById(R.id.show_arrow_left);
				this.code = (TextView) view.findViewById(R.id.emp_code);
				this.designation = (TextView) view.findViewById(R.id.design_emp);
				this.department = (TextView) view.findViewById(R.id.depart_emp);
				imag = (ImageView) view.findViewById(R.id.imageView4);
				this.checkBox = (CheckBox) view.findViewById(R.id.teamCheckBox);
				this.linearcheck = (LinearLayout) view.findViewById(R.id.linear_checkbox);

				// The shared row layout is shown in selection mode, with the checkbox on and the
				// arrow hidden.
				checkBox.setVisibility(View.VISIBLE);
				show_arrow_left.setVisibility(View.GONE);
			}
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
			// Get the data model for this position

			TextView textViewName = holder.c_name;
			TextView emp_code = holder.code;
			TextView c_department = holder.department;
			TextView c_designation = holder.designation;
			TextView emp_id = holder.cID;
			// Set item views based on your views and data model
			emp_id.setText(dataSet.get(listPosition).getemp_id());
			textViewName.setText(dataSet.get(listPosition).getname());
			c_department.setText(WordUtils.capitalize(dataSet.get(listPosition).getdept().toLowerCase()));
			WordUtils.capitalize(String.valueOf(dataSet.get(listPosition).getemail()).toLowerCase());

			c_designation.setText(WordUtils.capitalize(dataSet.get(listPosition).getdesig().toLowerCase()));
			// setChecked does not fire the click listener, so restoring the tick while binding
			// leaves the model untouched. The tag lets the listener find this row's model.
			holder.checkBox.setChecked(dataSet.get(listPosition).isStatus());
			holder.checkBox.setTag(dataSet.get(listPosition));
			emp_code.setText(dataSet.get(listPosition).getcode());

			try {

				String result = dataSet.get(listPosition).getimage();
				// The placeholder is set first so a recycled view never keeps the previous row's
				// photo. It stays when there is no image data.
				holder.imag.setImageResource(R.drawable.profile_img);
				if (result != null) {
					// Malformed Base64 throws here, and the catch falls back to the placeholder.
					byte[] imagedata = Base64.decode(result, Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
					holder.imag.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.imag.setImageResource(R.drawable.profile_img);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					CheckBox checkBox = (CheckBox) v;
					DataModel singleModel= (DataModel) checkBox.getTag();
					// Both references come from the same bind. Filter results reuse data's
					// objects, so the tick is also seen by check-all and submit.
					singleModel.setStatus(checkBox.isChecked());
					dataSet.get(listPosition).setStatus(checkBox.isChecked());

				}
			});
		}

		@Override
		public int getItemCount() {
			// Counts only the shown rows, so after a filter only the matches are laid out.
			return dataSet.size();
		}
	}

}
