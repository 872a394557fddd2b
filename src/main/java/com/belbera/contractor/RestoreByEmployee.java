/*
 * Shows a checklist of employees read from the local database and sends the checked employees' ids
 * to a restore task. onCreate fills parallel branch and area name arrays with an "All" entry
 * first, then loads the matching employees through CheckTeamMemberList. That method rebuilds the
 * shared data list and installs a fresh CustomAdapter. Typing in the search box filters rows by
 * name through the adapter's Filter, and the filtered list is stored in arrFilterData, which the
 * submit button reads. Picking a branch or area in a dialog reloads data the same way and clears
 * every check mark.
 */
package com.belbera.contractor;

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

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.Meeting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class RestoreByEmployee extends Activity {

	public String error, message;
	public String userType, strSerialNum;
	private String emp_id, employee_code, Employee_Name, Department,
			Designation, email, mobile_no, Branch, row_num,
			branch_id_com, usertype1, card_no;
	public String selectimagedata, selectenroll;

	public String selectedBranchId, selectBranch, sh_value, URL;

	CustomAdapter customAdapter;
	private RecyclerView recyclerView;
	Databasehelper dbHelper;
	/**
	 * Filled in onCreate from the database. branch_name and branch_id are parallel, so the same
	 * index gives a branch's label and id, with index 0 reserved for "All" and id "0".
	 */
	private String[] branch_name, branch_id, area_name;
	LinearLayout linear_branch, linear_area;
	private TextView branch_spinner, area_spinner;
	public String loginType, selectArea, o_name;
	List<Meeting> addmeetteam = new ArrayList<Meeting>();
	List<Meeting> addmeet = new ArrayList<Meeting>();
	Meeting meet;
	private EditText textsearch;
	private SharedPreferences  conStringPref;
	/**
	 * Full employee list for the current branch or area selection. CheckTeamMemberList clears and
	 * refills it in place, and the search filter always searches it rather than the visible
	 * subset.
	 */
	ArrayList<DataModel> data;
	private ArrayAdapter<String> arrayAdaptor;
	/**
	 * Rows the submit button scans for checked employees. It is the adapter's current dataSet, so
	 * while a search is active only the matching rows can be submitted.
	 */
	private ArrayList<DataModel> arrFilterData;
	private String check_value;
	private CheckBox checkAll;
	private StringBuilder strEmpid;
	private Button btnSubmmit;
	public String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empolyee_list);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		View view = getActionBar().getCustomView();
		TextView txtTitle = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ivSetting.setVisibility(View.GONE);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences sh = getSharedPreferences("Profile",
				Context.MODE_PRIVATE);
		this.strSerialNum = sh.getString("Serial_Number", "");
		txtTitle.setText("Employee List");

		recyclerView = (RecyclerView) findViewById(R.id.listViewTeam);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		btnSubmmit = (Button) findViewById(R.id.btnSubmit);

		conStringPref = getApplicationContext().getSharedPreferences("conString",
				Context.MODE_PRIVATE);
		// Both values are passed unchanged to RestoreAsyncTask on submit, and are null when the
		// preference file lacks them.
		sh_value = conStringPref.getString("ConnString", null);
		URL = conStringPref.getString("URL", null);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		data = new ArrayList<DataModel>();
		arrFilterData = new ArrayList<DataModel>();

		branch_spinner = (TextView) findViewById(R.id.spinner_branch);
		linear_branch = (LinearLayout) findViewById(R.id.linear_branch);
		area_spinner = (TextView) findViewById(R.id.spinner_area);
		linear_area = (LinearLayout) findViewById(R.id.linear_area);
		textsearch = (EditText) findViewById(R.id.search_emp);

		// Empty arrays make the branch and area click handlers show a toast instead of opening a
		// picker until the database load below fills them.
		branch_name = new String[0];
		branch_id = new String[0];
		area_name = new String[0];
		textsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int before,
					int count) {
				// Non-empty text filters the current adapter and does nothing while no adapter
				// exists yet. Empty text skips the filter and builds a new adapter over the full
				// data list, which also resets arrFilterData to that list.
				int textlength = textsearch.getText().length();

				if (textlength > 0) {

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
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		branch_name = new String[0];
		branch_id = new String[0];
		area_name = new String[0];

		linear_branch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same check guards both the row and its label, so the picker only opens once
				// onCreate has loaded at least one branch.
				if (branch_name.length > 0) {
					showBranchPicker(getApplicationContext(), branch_name);
				} else {
					Toast.makeText(getApplicationContext(),
							" Trying to fetching data from server.Please Try again.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		branch_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (branch_name.length > 0) {
					showBranchPicker(getApplicationContext(), branch_name);
				} else {
					Toast.makeText(getApplicationContext(),
							" Trying to fetching data from server.Please Try again.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		linear_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (area_name.length > 0) {
					showAreaPicker(getApplicationContext(), area_name);

				} else {
					Toast.makeText(getApplicationContext(),
							" Trying to fetching data from server.Please Try again.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		area_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (area_name.length > 0) {
					showAreaPicker(getApplicationContext(), area_name);

				} else {
					Toast.makeText(getApplicationContext(),
							" Trying to fetching data from server.Please Try again.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		try {
			dbHelper = new Databasehelper(getApplicationContext());
			addmeet = dbHelper.getAllTeam_Branch();
			if (addmeet.size() != 0) {
				// index 0 holds the "All" entry
				branch_id = new String[addmeet.size() + 1];
				branch_name = new String[addmeet.size() + 1];
				branch_name[0] = "All";
				branch_id[0] = "0";
				for (int i = 0; i < addmeet.size(); i++) {
					// Names are lower-cased and then capitalized word by word, so "NORTH ZONE" is
					// shown as "North Zone".
					String o_name = WordUtils.capitalize(addmeet.get(i)
							.getBranch().toLowerCase());
					branch_name[i + 1] = o_name;
					branch_id[i + 1] = addmeet.get(i).getBranch_id();

				}
				// Selection starts on "All", so the first list comes from getAllTeam_Member_Branch
				// rather than a per-branch query.
				selectedBranchId = branch_id[0];
				selectBranch = branch_name[0];

				branch_spinner.setText("" + branch_name[0]);

				selectedBranchId = branch_id[0];
				selectBranch = branch_name[0];

				meet = new Meeting();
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

		try {
			dbHelper = new Databasehelper(getApplicationContext());

			// Runs after the branch load. When areas exist and the area member query returns rows,
			// its CheckTeamMemberList call replaces the list the branch load just built.
			addmeet = dbHelper.getAllTeam_Area();

			if (addmeet.size() != 0) {
				area_name = new String[addmeet.size() + 1];
				area_name[0] = "All";
				for (int i = 0; i < addmeet.size(); i++) {
					String o_name = WordUtils.capitalize(addmeet.get(i)
							.getBranch().toLowerCase());
					area_name[i + 1] = o_name;

				}
				selectArea = area_name[0];

				area_spinner.setText("" + area_name[0]);

				selectArea = area_name[0];

				meet = new Meeting();
				if (selectArea.equalsIgnoreCase("All")) {
					addmeetteam = dbHelper.getAllTeam_Member_Area();
				} else {
					addmeetteam = dbHelper.getAllTeam_Area(selectBranch);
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
				// Changes the check state of every row in data, not just the rows the search is
				// showing, then redraws so the row checkboxes follow the models.
				if (((CheckBox) v).isChecked()) {
					if (data.size() > 0) {

						for (int i = 0; i < data.size(); i++) {
							data.get(i).setStatus(true);
						}
						if (customAdapter != null) {
							customAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setStatus(false);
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
			public void onClick(View v) {
				// A fresh builder on each press keeps ids from an earlier press out of the new
				// list.
				strEmpid = new StringBuilder();
				if (arrFilterData.size() > 0) {
					for (int i = 0; i < arrFilterData.size(); i++) {
						// Only checked rows count. With ids 12 and 15 checked, the builder holds
						// "12,15," and the trim below leaves "12,15".
						if(arrFilterData.get(i).isStatus()){
							strEmpid.append(arrFilterData.get(i).getemp_id());
							strEmpid.append(",");
						}
					}

					if (strEmpid.length() > 0) {
						// drop the trailing comma
						strEmpid.setLength(strEmpid.length() - 1);
						// The task starts only when the network is available; otherwise the press
						// ends with no message.
						if(Utils.isNetworkAvailable(RestoreByEmployee.this)) {
							new RestoreAsyncTask(RestoreByEmployee.this, strEmpid.toString(),strSerialNum,"employee",sh_value,URL).execute();
						}
					}else{
						Toast.makeText(RestoreByEmployee.this, "please select at least one employee", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RestoreByEmployee.this,
							"No records found", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * One list row: employee fields copied from a Meeting record, plus the select flag that the
	 * row checkbox, the check-all box and the submit button read and write.
	 */
	public class DataModel {
		String name, code, dept, desig, emp_id, imagedata, enroll, card_no;
		boolean select;

		public String getEnroll() {
			return enroll;
		}

		public DataModel(String name, String code, String dept, String desig,
						 boolean select, String emp_id, String imagedata,
						 String enroll, String card_no) {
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
	 * Binds DataModel rows to card views and filters them by name. publishResults replaces dataSet
	 * with the filtered list and shares it through arrFilterData.
	 */
	public class CustomAdapter extends
			RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements
			Filterable {

		private ArrayList<DataModel> dataSet;

		public class MyViewHolder extends RecyclerView.ViewHolder {

			private CheckBox checkBox;
			private TextView cID, code, department, designation, c_name,
					show_arrow_left;
			ImageView imag;
			LinearLayout linearcheck;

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
				linearcheck = (LinearLayout) itemView
						.findViewById(R.id.linear_checkbox);
				checkBox.setVisibility(View.VISIBLE);
				show_arrow_left.setVisibility(View.GONE);
			}
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					ArrayList<DataModel> lItems;
					// Android's Filter calls this off the main thread, then passes the result to
					// publishResults on the main thread. An empty query keeps the current dataSet.
					if (charSequence.length() == 0) {
						lItems = dataSet;
					} else {
						lItems = getFilteredResults(charSequence.toString()
								.toLowerCase());
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = lItems;
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
					// The filtered list becomes both the adapter's rows and the submit list. Its
					// elements are the same objects held in data, so a check made now is seen by
					// check-all and by a later unfiltered list.
					dataSet = (ArrayList<DataModel>) filterResults.values;
					arrFilterData = dataSet;
					customAdapter.notifyDataSetChanged();
				}
			};
		}

		protected ArrayList<DataModel> getFilteredResults(String constraint) {
			ArrayList<DataModel> lItems = new ArrayList<DataModel>();

			// Searches the full data list each time, so narrowing and then widening a query brings
			// rows back. The match is a case-insensitive substring test on the name, so "ra"
			// matches "Ravi" and "Aarav".
			for (DataModel item : data) {
				if (item.getname().toLowerCase().contains(constraint)) {
					lItems.add(item);
				}
			}
			return lItems;
		}

		/**
		 * Setting arrFilterData here keeps the submit list in step with whatever list the new
		 * adapter shows.
		 */
		public CustomAdapter(ArrayList<DataModel> data) {
			this.dataSet = data;
			arrFilterData = dataSet;

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.teamstatuscardview, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder,
									 final int listPosition) {

			TextView cID = holder.cID;
			TextView code = holder.code;
			TextView department = holder.department;
			TextView designation = holder.designation;
			TextView c_name = holder.c_name;

			cID.setText(dataSet.get(listPosition).getemp_id());
			c_name.setText(dataSet.get(listPosition).getname());
			department.setText(WordUtils.capitalize(dataSet.get(listPosition)
					.getdept().toLowerCase()));

			String imagestring = dataSet.get(listPosition).getemail();
			WordUtils.capitalize(imagestring.toLowerCase());

			designation.setText(WordUtils.capitalize(dataSet.get(listPosition)
					.getdesig().toLowerCase()));
			// Rows are recycled, so the checkbox state and tag are reset from the bound model on
			// every bind. The tag lets the click handler find the model behind the view.
			holder.checkBox.setChecked(dataSet.get(listPosition).isStatus());
			holder.checkBox.setTag(dataSet.get(listPosition));
			code.setText(dataSet.get(listPosition).getcode());
			// A null image skips decoding. Malformed Base64 makes Base64.decode throw
			// IllegalArgumentException, and the catch shows the placeholder image instead.
			try {
				String image = dataSet.get(listPosition).getimage();
				if (image != null) {
					byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
					Bitmap decodedByte = BitmapFactory.decodeByteArray(
							decodedString, 0, decodedString.length);
					holder.imag.setImageBitmap(decodedByte);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.imag.setImageResource(R.drawable.profile_img);
			}

			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					DataModel contact = (DataModel) cb.getTag();

					// Writes the new state to the model. That model is shared by dataSet and data,
					// so check-all and submit see the change.
					contact.setStatus(cb.isChecked());
					dataSet.get(listPosition).setStatus(cb.isChecked());

				}
			});

		}

		@Override
		public int getItemCount() {
			return dataSet.size();
		}
	}

	/**
	 * Shows a cancelable dialog listing the branch names. A tap maps its position straight into
	 * branch_id and branch_name, because the list adapter is built from the same array, and then
	 * reloads the employees for that choice.
	 */
	public void showBranchPicker(Context c, String[] arr_branch_name) {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(true);
		ListView lv = new ListView(c);
		LinearLayout li = new LinearLayout(getApplicationContext());
		li.setOrientation(LinearLayout.VERTICAL);
		li.addView(lv);
		alert.setView(li);
		arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, arr_branch_name);
		arrayAdaptor
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lv.setAdapter(arrayAdaptor);
		arrayAdaptor.notifyDataSetChanged();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				selectedBranchId = branch_id[position];
				selectBranch = branch_name[position];
				branch_spinner.setText("" + branch_name[position]);
				meet = new Meeting();
				if (selectBranch.equalsIgnoreCase("All")) {
					addmeetteam = dbHelper.getAllTeam_Member_Branch();
				} else {
					addmeetteam = dbHelper.getAllTeam_Member(selectBranch);
				}
				CheckTeamMemberList(addmeetteam);
				alert.dismiss();

			}
		});

		// show() returns before the user picks, so these lines put the selection back on "All"
		// while the dialog is open; a later tap overwrites it.
		alert.show();
		selectedBranchId = branch_id[0];
		selectBranch = branch_name[0];
		branch_spinner.setText("" + branch_name[0]);

	}

	/**
	 * Follows the same dialog flow as showBranchPicker for area names, but tracks only the area
	 * label because areas have no id array.
	 */
	public void showAreaPicker(Context c, String[] arr_area_name) {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(true);
		ListView lv = new ListView(c);
		LinearLayout li = new LinearLayout(getApplicationContext());
		li.setOrientation(LinearLayout.VERTICAL);
		li.addView(lv);
		alert.setView(li);
		arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, arr_area_name);
		arrayAdaptor
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lv.setAdapter(arrayAdaptor);
		arrayAdaptor.notifyDataSetChanged();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Position 0 is "All", which loads every area's employees. Any other position
				// queries by the chosen area name.
				selectArea = area_name[position];
				area_spinner.setText("" + area_name[position]);
				meet = new Meeting();
				if (selectArea.equalsIgnoreCase("All")) {
					addmeetteam = dbHelper.getAllTeam_Member_Area();
				} else {
					addmeetteam = dbHelper.getAllTeam_Area(selectArea);
				}
				CheckTeamMemberList(addmeetteam);
				alert.dismiss();

			}
		});

		// As in showBranchPicker, this runs right after the dialog opens and resets the label to
		// "All" until a pick replaces it.
		alert.show();
		selectArea = area_name[0];
		area_spinner.setText("" + area_name[0]);

	}

	/**
	 * Rebuilds the shared list from database records and shows it in a new adapter. An empty input
	 * only shows a toast and leaves the current list and adapter as they were.
	 */
	public void CheckTeamMemberList(List<Meeting> addmeetteam) {

		if (addmeetteam.size() != 0) {
			// Clearing in place keeps the same list object that the check-all handler and the
			// filter read. The check-all box is unticked because every new row starts unselected.
			data.clear();
			strEmpid = new StringBuilder();
			checkAll.setChecked(false);
			// Each record is copied through the activity's fields into a DataModel with select set
			// to false.
			for (int i = 0; i < addmeetteam.size(); i++) {

				emp_id = addmeetteam.get(i).getEmployee_id();
				employee_code = addmeetteam.get(i).getEmployee_code();
				card_no = addmeetteam.get(i).getCard_no();
				Employee_Name = addmeetteam.get(i).getPerson_name();
				Branch = addmeetteam.get(i).getBranch();
				Department = addmeetteam.get(i).getDepartment();
				Designation = addmeetteam.get(i).getDesignation();
				mobile_no = addmeetteam.get(i).getPerson_mob();
				email = addmeetteam.get(i).getEmail_id();
				branch_id_com = addmeetteam.get(i).getBranch_id();
				selectimagedata = addmeetteam.get(i).getImageData();
				selectenroll = addmeetteam.get(i).getEnroll();
				data.add(new DataModel(Employee_Name, employee_code,
						Department, Designation, false, emp_id, selectimagedata,
						selectenroll, card_no));
			}
			// A new adapter also resets arrFilterData to the full list. Any search text still in
			// the box is not reapplied until the text changes.
			customAdapter = new CustomAdapter(data);
			recyclerView.setAdapter(customAdapter);
		} else {

			Toast.makeText(getApplicationContext(), "No Records Founds.",
					Toast.LENGTH_SHORT).show();
		}

	}

}
