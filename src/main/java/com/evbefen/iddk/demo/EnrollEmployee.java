/*
 * Lists the employees stored in the local database, filters them by name as the user types, and
 * opens either enrolment or a profile screen for the tapped employee, depending on the "screen"
 * extra supplied by the caller. onCreate copies every cursor row into two lists, data and
 * filterdata, and hands data to the inner adapter. The adapter draws its own dataSet list but
 * filters against the activity's data list. The click listener finds the tapped employee by
 * matching the displayed code text against each empid in data, so the text bound in
 * onBindViewHolder must equal that empid.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.util.ArrayList;

public class EnrollEmployee extends Activity{
	private ListView llList;
	/**
	 * Holds the "screen" extra: the value "enroll" (any case) sends taps to EnrollActivity, and
	 * any other value sends them to ProfileActivity.
	 */
	private String strScreen;
	/**
	 * Filled from the database only to decide whether the "No Employee Found" toast shows, and
	 * read by MyViewHolder's constructor.
	 */
	private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();
	IrisDatabasehelper db;
	Cursor cursor;
	EditText search;
	CustomAdapteforRecycler customAdapteforRecycler;
	RecyclerView recyclerView;
	/**
	 * Source list that the adapter's filter searches and that the click handler scans for the
	 * tapped employee code.
	 */
	ArrayList<DataModel> data;
	CardView card_view;
	View.OnClickListener mOnClickListener;
	/**
	 * Second copy of the same cursor rows, assigned to data when the search box is emptied.
	 */
	ArrayList<DataModel> filterdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrollemployee);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null when it has none.
		strScreen = extras.getString("screen");
		

		// Replaces the standard title bar with a custom layout whose back arrow finishes the
		// activity and whose settings icon is hidden.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		View v = getActionBar().getCustomView();

		TextView t = (TextView) v.findViewById(R.id.mytext);
		ImageView imageview = (ImageView) v.findViewById(R.id.ivSetting);
		ImageView back = (ImageView) v.findViewById(R.id.ivBack);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageview.setVisibility(View.GONE);
		t.setText("Employee List");

        // One listener instance is shared by every row view created in onCreateViewHolder.
        mOnClickListener=new MyOnClickListener(this.getApplicationContext());
		filterdata=new ArrayList<>();

		db = new IrisDatabasehelper(EnrollEmployee.this);
		data=new ArrayList<>();
		arrDownloadList.clear();
		llList = (ListView) findViewById(R.id.llList);
		search = (EditText)findViewById(R.id.search);
		recyclerView = (RecyclerView) findViewById(R.id.registerlist_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager =new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mLayoutManager);

		arrDownloadList=db.getAllFindDataWithoutsearch();
		// Cursor columns are read by index into the DataModel constructor: 1 to empid, 2 to
		// Card_no, 3 to emp_name, and so on up to 11 to enroll. Column 0 is not read.
		cursor=db.getAllFindDataWithoutsearch1();
		// With an empty cursor no adapter is attached, so the search listener's null check skips
		// filtering until the text is cleared.
		if(cursor.getCount()>0){
			data.clear();
			//Move to first record//
			if (cursor.moveToFirst()) {
				do {
					DataModel employeemodel=new DataModel(cursor.getString(1).toString(),cursor.getString(2).toString(),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11));
					data.add(employeemodel);
					// Builds separate DataModel objects with the same values, so data and
					// filterdata share no instances.
					filterdata.add(new DataModel(cursor.getString(1).toString(), cursor.getString(2).toString(), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11)));
				} while (cursor.moveToNext());
				
			}

			try {
				// The adapter stores a reference to data itself, so its dataSet and data start out
				// as the same list.
				customAdapteforRecycler = new CustomAdapteforRecycler(data);
				recyclerView.setAdapter(customAdapteforRecycler);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		
		if (arrDownloadList.size() <= 0) {
			Toast.makeText(getApplicationContext(), "No Employee Found",
					Toast.LENGTH_LONG).show();
		}

		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Non-empty text runs the asynchronous Filter. Empty text first builds a new
				// adapter over the list data currently points to, then repoints data at
				// filterdata, then attaches that adapter.
				if(search.getText().length()>0){

					if (customAdapteforRecycler != null) {
						customAdapteforRecycler.getFilter().filter(s.toString());
					}
				}
				else{
					customAdapteforRecycler=new CustomAdapteforRecycler(data);
					data=filterdata;
					recyclerView.setAdapter(customAdapteforRecycler);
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
	}




    @Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * RecyclerView adapter that renders dataSet. Filtering swaps dataSet for a new list of
	 * matches, while the activity's data list stays the list searched.
	 */
	public class CustomAdapteforRecycler extends RecyclerView.Adapter<CustomAdapteforRecycler.MyViewHolder> implements Filterable{

		private ArrayList<DataModel> dataSet;
		@Override
		public Filter getFilter() {
			// A new Filter is returned on each call; performFiltering runs on a worker thread and
			// publishResults on the UI thread.
			return new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					ArrayList<DataModel> filteredResults = null;
					// An empty constraint keeps the current dataSet. Otherwise the constraint is
					// lowercased before matching.
					if (charSequence.length() == 0) {
						filteredResults = dataSet;
					} else {
						filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
					}

					FilterResults results = new FilterResults();
					results.values = filteredResults;

					return results;
				}

				@Override
				protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
					dataSet = (ArrayList<DataModel>) filterResults.values;
					// Refreshes through the activity's adapter field, which is the adapter that
					// owns this filter unless the field has since been replaced.
					customAdapteforRecycler.notifyDataSetChanged();
				}
			};
		}

		/**
		 * Case-insensitive substring match on the employee name, keeping data's order. For
		 * example, the constraint "ra" keeps both "Ravi" and "Kiran", since both lowercase names
		 * contain "ra".
		 */
		protected ArrayList<DataModel> getFilteredResults(String constraint) {
			ArrayList<DataModel> filteredItems = new ArrayList<DataModel>();

			for (DataModel item: data) {
				if (item.getEmp_name().toLowerCase().contains(constraint)) {
					filteredItems.add(item);
				}
			}

			return filteredItems;
		}

		public CustomAdapteforRecycler(ArrayList<DataModel> data) {
			this.dataSet = data;
		}

		@Override
		public CustomAdapteforRecycler.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadrow1, parent, false);
			// Each row view gets the shared click listener, which later resolves the row from the
			// view's position.
			view.setOnClickListener(mOnClickListener);
			return new CustomAdapteforRecycler.MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(CustomAdapteforRecycler.MyViewHolder holder, final int listPosition) {

			TextView tvName = holder.tvName;
			TextView tvEmpCode = holder.tvEmpCode;
			TextView tvDesignation = holder.tvDesignation;
			CardView card_view = holder.card_view;

			// An enroll value of "1" or "2" gives the card one of two distinct background colours
			// with white text. Any other value gives a white card, a black name and grey code and
			// designation.
			if(dataSet.get(listPosition).getenroll().equalsIgnoreCase("1")){
				card_view.setCardBackgroundColor(Color.parseColor("#f829a3"));
				tvName.setTextColor(Color.WHITE);
				tvEmpCode.setTextColor(Color.WHITE);
				tvDesignation.setTextColor(Color.WHITE);
			}
			else if(dataSet.get(listPosition).getenroll().equalsIgnoreCase("2")){
				card_view.setCardBackgroundColor(Color.parseColor("#ce1883"));
				tvName.setTextColor(Color.WHITE);
				tvEmpCode.setTextColor(Color.WHITE);
				tvDesignation.setTextColor(Color.WHITE);
			}
			else {
				card_view.setCardBackgroundColor(Color.parseColor("#ffffff"));
				tvName.setTextColor((Color.BLACK));
				tvEmpCode.setTextColor(Color.parseColor("#878787"));
				tvDesignation.setTextColor(Color.parseColor("#878787"));
			}

			tvName.setText(dataSet.get(listPosition).getEmp_name());
			// String.valueOf turns a null empid into the text "null", which the click handler then
			// compares against each empid.
			tvEmpCode.setText(String.valueOf(dataSet.get(listPosition).getEmpid()));
			tvDesignation.setText(String.valueOf(dataSet.get(listPosition).getDesignation()));

		}

		@Override
		public int getItemCount() {
			// The count follows dataSet, so after filtering only the matches are shown.
			return dataSet.size();
		}
		/**
		 * position is never assigned, so it stays 0 and the constructor's first texts come from
		 * the first entry of arrDownloadList; onBindViewHolder then overwrites them with the bound
		 * row.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {

			public TextView tvName;
			public TextView tvEmpCode;
			public TextView tvDesignation;
			public CardView card_view;
			public TextView txt_total;
			int position;
			public ImageView ll;

			public MyViewHolder(View itemView) {
				super(itemView);


				this.tvName = (TextView) itemView.findViewById(R.id.tvEmpName);
				this.tvEmpCode = (TextView) itemView.findViewById(R.id.tvEmpCode);
				this.tvDesignation = (TextView) itemView.findViewById(R.id.tvDesignation);
				this.card_view = (CardView) itemView.findViewById(R.id.card_view);


				tvName.setText(arrDownloadList.get(position).getEmp_name());
				tvEmpCode.setText(arrDownloadList.get(position).getEmp_id());
				tvDesignation.setText(arrDownloadList.get(position).getEmp_designation());
			}
		}
	}


	/**
	 * One employee row, with fields in the same order as cursor columns 1 to 11.
	 */
	public class DataModel{
		String empid;
		String Card_no;
		String emp_name;
		String location;
		String department;
		String designation;
		String doj;
		String pic;
		String status;
		String upload;
		String enroll;

		public String getEmpid() {
			return empid;
		}

		public String getCard_no() {
			return Card_no;
		}

		public String getEmp_name() {
			return emp_name;
		}

		public String getLocation() {
			return location;
		}

		public String getDepartment() {
			return department;
		}

		public String getDoj() {
			return doj;
		}

		public String getDesignation() {
			return designation;
		}

		public String getPic() {
			return pic;
		}

		public String getStatus() {
			return status;
		}

		public String getupload() {
			return upload;
		}

		public String getenroll() {
			return enroll;
		}

		public DataModel(String empid, String Card_no, String emp_name, String location, String department, String designation, String doj, String pic, String status, String upload,String enroll){
			this.empid = empid;
			this.Card_no = Card_no;
			this.emp_name = emp_name;
			this.location = location;
			this.department = department;
			this.designation = designation;
			this.doj = doj;
			this.pic = pic;
			this.status = status;
			this.upload = upload;
			this.enroll = enroll;
		}
	}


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

			// Takes the tapped view's adapter position, finds its holder, and reads back the
			// employee code text shown in that row.
			int selectedItemPosition = recyclerView.getChildPosition(v);
			RecyclerView.ViewHolder viewHolder
					= recyclerView.findViewHolderForPosition(selectedItemPosition);
			View itemView = viewHolder.itemView;
			TextView empCode = (TextView) itemView.findViewById(R.id.tvEmpCode);
			String txt = (String) empCode.getText();
			String code=(String) empCode.getText();
			// Scans the whole data list rather than the filtered dataSet, and acts on every entry
			// whose empid equals the shown code.
			for (int i = 0; i < data.size(); i++) {

				String empId = data.get(i).getEmpid();
				if (txt.equals(empId)) {
					if (strScreen.equalsIgnoreCase("enroll")) {

						// An enroll value of "2" stops further enrolment with a toast. Any other
						// value opens EnrollActivity and finishes this screen.
						if(data.get(i).getenroll().equalsIgnoreCase("2")){
							Toast.makeText(getApplicationContext(), "This employee has been registered with two iris you cannot enroll more",
									Toast.LENGTH_LONG).show();
						}
						else {
							Intent enroll = new Intent(EnrollEmployee.this, EnrollActivity.class);

							enroll.putExtra("emp_id", empId);
							enroll.putExtra("emp_name", data.get(i).getEmp_name());
							enroll.putExtra("emp_doj", data.get(i).getDoj());
							// emp_code and emp_cardno both carry the Card_no value.
							enroll.putExtra("emp_code", data.get(i).getCard_no());
							enroll.putExtra("emp_department", data.get(i).getDepartment());
							enroll.putExtra("emp_designation", data.get(i).getDesignation());
							enroll.putExtra("emp_cardno", data.get(i).getCard_no());
							startActivity(enroll);
							finish();
						}

					} else {
						// Any screen value other than "enroll" opens ProfileActivity with only the
						// employee id.
						Intent profile = new Intent(EnrollEmployee.this,
								ProfileActivity.class);

						profile.putExtra("emp_id", empId);
						startActivity(profile);
						finish();
					}

				}

			}
		}
	}

}
