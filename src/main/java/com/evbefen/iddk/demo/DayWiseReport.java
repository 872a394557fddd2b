/*
 * Shows, for one chosen day, how many employees are present and absent and lists one of the two
 * groups in a shared ListView. onCreate loads both lists for today from IrisDatabasehelper and
 * attaches the present list if it has entries. The date row opens a picker fragment whose
 * onDateSet reloads both lists for the chosen day. The two buttons switch which adapter the list
 * shows. buttonFlag records the shown group (1 present, 0 absent) so that a date change redraws
 * the right one. Both adapters read the activity's arrPresent and arrAbsent fields on every call,
 * so replacing those fields and calling notifyDataSetChanged updates the rows.
 */
package com.evbefen.iddk.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.util.ArrayList;
import java.util.Calendar;

public class DayWiseReport extends Activity {
	private TextView tvAbsent, tvPresent, tvDate;
	private EditText edSearch;
	private Button btnAbsent, btnPresent;
	private IrisDatabasehelper db;
	private RelativeLayout relDatePicker;
	/**
	 * month keeps Calendar's zero-based value. buttonFlag is 1 while the present group is shown
	 * and 0 while the absent group is shown.
	 */
	private int month, year, day, buttonFlag;
	private Calendar cal;
	private ListView llList;
	/**
	 * Each date change replaces these lists with new ones and does not edit them in place. The
	 * adapters keep no copy of their own.
	 */
	private ArrayList<FindData> arrAbsent, arrPresent;
	private PresentAdapter presentAdapter;
	private AbsentAdapter absentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The open date picker is an inner fragment the framework cannot make again, so it is not restored.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daywise_report);
		// Starts with the present group selected, which matches the present list attached further
		// down.
		buttonFlag = 1;
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
        // The back image in the custom action bar closes the activity. The settings image is
        // hidden and only the title text is set.
        View v = getActionBar().getCustomView();
        TextView tv=(TextView)v.findViewById(R.id.mytext);
        ImageView imgSetting=(ImageView)v.findViewById(R.id.ivSetting);
        ImageView img = (ImageView)v.findViewById(R.id.ivBack);
        img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DayWiseReport.this.finish();
			}
		});
        imgSetting.setVisibility(View.GONE);
        tv.setText("Daywise Attendance");
		init();
		
		cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1. For example, day 5 with a MONTH value of 2
		// gives text beginning "5-3-".
		tvDate.setText(day + "-" + (month + 1)
				+ "-" + year);

		// The displayed day-month-year text is converted by Utils.dateformatcheck into the value
		// the database queries take. populateSetDate uses the same conversion, so both paths query
		// alike.
		String newformat=Utils.dateformatcheck(tvDate.getText().toString());
		db = new IrisDatabasehelper(DayWiseReport.this);
		arrAbsent = db.getAbsentEmployee(newformat);
		arrPresent = db.getPresentEmployee(newformat);
		// The counts are shown even when a list is empty.
		tvPresent.setText(String.valueOf(arrPresent.size()));
		tvAbsent.setText(String.valueOf(arrAbsent.size()));
		// With nobody present, no adapter is attached and presentAdapter stays null. The button
		// handlers and populateSetDate then create it when first needed.
		if(arrPresent.size()>0){
			presentAdapter = new PresentAdapter();
			llList.setAdapter(presentAdapter);			
		}else{
			Toast.makeText(DayWiseReport.this, "No Employee Found",
					Toast.LENGTH_SHORT).show();
		}
		
		relDatePicker.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The lists are filled again in populateSetDate when a date is set.
				DialogFragment newFragment = new SelectDateFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
			}
		});		

		btnPresent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonFlag = 1;
				btnAbsent.setBackgroundColor(getResources().getColor(R.color.pink));
				btnPresent.setBackgroundColor(getResources().getColor(R.color.dark_pink));
				// Both branches attach the same adapter, reusing it if it exists and creating it
				// otherwise. Only the toast differs when the list is empty.
				if(arrPresent.size()>0){
					if (presentAdapter != null) {
						llList.setAdapter(presentAdapter);
						presentAdapter.notifyDataSetChanged();
					} else {
						presentAdapter = new PresentAdapter();
						llList.setAdapter(presentAdapter);
					}
				}else{
					Toast.makeText(DayWiseReport.this, "No Employee Found",
							Toast.LENGTH_SHORT).show();
					if (presentAdapter != null) {
						llList.setAdapter(presentAdapter);
						presentAdapter.notifyDataSetChanged();
					} else {
						presentAdapter = new PresentAdapter();
						llList.setAdapter(presentAdapter);
					}
				}
			}
		});

		btnAbsent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonFlag = 0;
				btnAbsent.setBackgroundColor(getResources().getColor(R.color.dark_pink));
				btnPresent.setBackgroundColor(getResources().getColor(R.color.pink));
				// Mirrors the present button. absentAdapter is created the first time this button
				// is pressed, because onCreate never builds it.
				if(arrAbsent.size()>0){
					if (absentAdapter != null) {
						llList.setAdapter(absentAdapter);
						absentAdapter.notifyDataSetChanged();
					} else {
						absentAdapter = new AbsentAdapter();
						llList.setAdapter(absentAdapter);
					}
				}else{
					Toast.makeText(DayWiseReport.this, "No Employee Found",
							Toast.LENGTH_SHORT).show();
					if (absentAdapter != null) {
						llList.setAdapter(absentAdapter);
						absentAdapter.notifyDataSetChanged();
					} else {
						absentAdapter = new AbsentAdapter();
						llList.setAdapter(absentAdapter);
					}
				}
			}
		});

	}

	/**
	 * Must run after setContentView has inflated the layout and before any of these views is used
	 * in onCreate.
	 */
	private void init() {
		tvAbsent = (TextView) findViewById(R.id.tvAbsent);
		tvPresent = (TextView) findViewById(R.id.tvPresent);
		tvDate = (TextView) findViewById(R.id.tvDate);
		edSearch = (EditText) findViewById(R.id.edSearch);
		btnAbsent = (Button) findViewById(R.id.btnAbsent);
		btnPresent = (Button) findViewById(R.id.btnPresent);
		relDatePicker = (RelativeLayout) findViewById(R.id.relDatePicker);
		llList = (ListView) findViewById(R.id.llList);
	}

	/**
	 * Silences the lint warning for a non-static fragment. Being an inner class lets it read and
	 * replace the activity's lists, adapters and views directly.
	 */
	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					year, month, day);
			// Days after the current moment cannot be picked. The picker always opens on today,
			// not on the date chosen last.
			dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
			return dialog;
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months are zero-based, so they are shifted to 1-based before the text is
			// built. For example, monthOfYear 0 becomes 1.
			populateSetDate(year, monthOfYear + 1, dayOfMonth);
		}

		public void populateSetDate(int year, int month, int day) {
			try {
				String sltddate = year + "-" + month + "-" + day;
				// Built in the same day-month-year order as in onCreate, so dateformatcheck gets
				// text of the same shape on both paths.
				tvDate.setText(day + "-" + month + "-" + year);				
	
				String newformat=Utils.dateformatcheck(tvDate.getText().toString());
				// Assigning new lists to the shared fields is enough for the adapters, because
				// they read these fields on each getCount and getView.
				arrAbsent = db.getAbsentEmployee(newformat);
				arrPresent = db.getPresentEmployee(newformat);
				tvPresent.setText(String.valueOf(arrPresent.size()));
				tvAbsent.setText(String.valueOf(arrAbsent.size()));

				// Only the shown group is redrawn. The other list is loaded as well, so switching
				// groups later shows the new date's data.
				if(buttonFlag==0){
					if(arrAbsent.size()>0){
						// Calling notify alone is enough here: buttonFlag becomes 0 only in the
						// absent button handler, which has already attached this adapter.
						if(absentAdapter!=null){
							absentAdapter.notifyDataSetChanged();
						}else{
							absentAdapter = new AbsentAdapter();
							llList.setAdapter(absentAdapter);
						}
					}else{
						Toast.makeText(DayWiseReport.this,"No Employee Found", Toast.LENGTH_SHORT).show();
						if(absentAdapter!=null){
							absentAdapter.notifyDataSetChanged();
						}else{
							absentAdapter = new AbsentAdapter();
							llList.setAdapter(absentAdapter);
						}
					}
				}else{
					if(arrPresent.size()>0){
						if(presentAdapter!=null){
							llList.setAdapter(presentAdapter);
							presentAdapter.notifyDataSetChanged();
						}else{
							presentAdapter= new PresentAdapter();
							llList.setAdapter(presentAdapter);
						}
					}else{
						Toast.makeText(DayWiseReport.this,"No Employee Found", Toast.LENGTH_SHORT).show();
						if(presentAdapter!=null){
							llList.setAdapter(presentAdapter);
							presentAdapter.notifyDataSetChanged();
						}else{
							presentAdapter= new PresentAdapter();
							llList.setAdapter(presentAdapter);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Each row stands for the entry at the same position in arrPresent. getItem and getItemId both
	 * return that position, not the record.
	 */
	private class PresentAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return arrPresent.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// ListView passes back recycled rows. A row is inflated only when there is none to
			// reuse, and every field is set again below so a recycled row does not keep an earlier
			// employee's text.
			if (convertView == null) {
				convertView = View.inflate(DayWiseReport.this,
						R.layout.absent_present_row, null);
			}

			TextView tvName = (TextView) convertView
					.findViewById(R.id.tvempName);
			TextView tvCode = (TextView) convertView
					.findViewById(R.id.emp_code);
			TextView tvDepartment = (TextView) convertView
					.findViewById(R.id.depart_emp);
			TextView tvDesignation = (TextView) convertView
					.findViewById(R.id.design_emp);
			ImageView ivProfilePic = (ImageView) convertView
					.findViewById(R.id.imageView4);

			tvName.setText(arrPresent.get(position).getEmp_name());
			tvCode.setText(arrPresent.get(position).getCard_number());
			tvDepartment.setText(arrPresent.get(position).getEmp_department());
			tvDesignation.setText(arrPresent.get(position).getEmp_designation());					
			try {
				if(arrPresent.get(position).getEmp_pic() != null){
					// The stored picture is Base64 text. It is decoded to bytes and then to a
					// Bitmap. An exception, such as one from malformed Base64, is swallowed so the
					// row still shows its text.
					byte[] decodedString = Base64.decode(arrPresent.get(position).getEmp_pic(), Base64.DEFAULT);
					Bitmap b =BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					ivProfilePic.setImageBitmap(b);
				} else {
					// A missing picture falls back to the bundled profile image, which also
					// replaces any picture a recycled row still showed.
					ivProfilePic.setImageResource(R.drawable.profile_img);
				}
			} catch (Exception e) {
			}			
			
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}

	/**
	 * Works the same way as PresentAdapter but reads arrAbsent, so both groups share the row
	 * layout and image handling.
	 */
	private class AbsentAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return arrAbsent.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(DayWiseReport.this,
						R.layout.absent_present_row, null);
			}

			TextView tvName = (TextView) convertView
					.findViewById(R.id.tvempName);
			TextView tvCode = (TextView) convertView
					.findViewById(R.id.emp_code);
			TextView tvDepartment = (TextView) convertView
					.findViewById(R.id.depart_emp);
			TextView tvDesignation = (TextView) convertView
					.findViewById(R.id.design_emp);
			ImageView ivProfilePic = (ImageView) convertView
					.findViewById(R.id.imageView4);

			tvName.setText(arrAbsent.get(position).getEmp_name());
			tvCode.setText(arrAbsent.get(position).getCard_number());
			tvDepartment.setText(arrAbsent.get(position).getEmp_department());
			tvDesignation.setText(arrAbsent.get(position)
					.getEmp_designation());
			try {
				// As in the present rows, a null picture shows the default image and any decode
				// failure is ignored.
				if(arrAbsent.get(position).getEmp_pic() != null){
					byte[] decodedString = Base64.decode(arrAbsent.get(position).getEmp_pic(), Base64.DEFAULT);
					Bitmap b =BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					ivProfilePic.setImageBitmap(b);
				} else {
					ivProfilePic.setImageResource(R.drawable.profile_img);
				}
			} catch (Exception e) {
			}			
			
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}
	
}
