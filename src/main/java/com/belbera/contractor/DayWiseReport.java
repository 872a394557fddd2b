/*
 * Shows, for one day, which employees are present and which are absent, with a count for each
 * group and a list of one group at a time. onCreate loads both lists for today from
 * Databasehelper. The Present and Absent buttons switch the single ListView between two adapters,
 * and the date picker dialog reloads both lists for the chosen day. Both adapters read the
 * activity fields arrPresent and arrAbsent on every call, so assigning a new list to a field and
 * then calling notifyDataSetChanged refreshes the rows on screen. buttonFlag records which group
 * is showing, so a date change refreshes that same group.
 */
package com.belbera.contractor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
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

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.FindData;

import java.util.ArrayList;
import java.util.Calendar;

public class DayWiseReport extends Activity {
	private TextView tvAbsent, tvPresent, tvDate;
	private EditText edSearch;
	private Button btnAbsent, btnPresent;
	private RelativeLayout relDatePicker;
	private Calendar cal;
	private int year, month, day;
	private Databasehelper db;
	/**
	 * Each date change assigns new lists here rather than changing the old ones; the adapters
	 * index whichever list the field holds at the moment they are called.
	 */
	private ArrayList<FindData> arrPresent, arrAbsent;
	private ListView llList;
	private PresentAdapter presentAdapter;
	private AbsentAdapter absentAdapter;
	/**
	 * Only the two button listeners change this; it starts at 1 because onCreate shows the present
	 * list first.
	 */
	private int buttonFlag = 1; // 0-Absent , 1-Present

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The open date picker is an inner fragment the framework cannot make again, so it is not restored.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daywise_report);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));

		// The custom action bar view supplies the title and a back arrow that only finishes this
		// screen; its settings icon is hidden.
		View view = getActionBar().getCustomView();
		TextView tv = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DayWiseReport.this.finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		tv.setText("Daywise Attendance");
		init();
		// Calendar.MONTH counts from 0, so one is added for display; day and month are not
		// zero-padded, e.g. day 5 of month index 2 shows as "5-3-" followed by the year.
		cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		tvDate.setText((day) + "-" + (month + 1) + "-" + year);

		// The query key comes from the displayed text, not from the Calendar, so the display
		// format and dateformatcheck have to agree.
		String str_date = com.Dalverix.UID.Utils.dateformatcheck(tvDate.getText().toString());
		db = new Databasehelper(DayWiseReport.this);
		arrAbsent = db.getAbsentEmployee(str_date);
		arrPresent = db.getPresentEmployee(str_date);
		tvPresent.setText(String.valueOf(arrPresent.size()));
		tvAbsent.setText(String.valueOf(arrAbsent.size()));
		// When nobody is present, no adapter is attached and the list stays empty until a button
		// press or a date change attaches one.
		if (arrPresent.size() > 0) {
			presentAdapter = new PresentAdapter();
			llList.setAdapter(presentAdapter);
		} else {
			Toast.makeText(DayWiseReport.this, "No Employee Found", Toast.LENGTH_SHORT).show();
		}
		relDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// populateSetDate assigns new lists once a date is chosen.
				DialogFragment newFragment = new SelectDateFragment();

				newFragment.show(getFragmentManager(), "DatePicker");
			}
		});
		btnPresent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selected button is drawn dark pink and the other plain pink.
				buttonFlag = 1;
				btnAbsent.setBackgroundColor(getResources().getColor(
						R.color.pink));
				btnPresent.setBackgroundColor(getResources().getColor(
						R.color.dark_pink));
				// Both branches attach the present adapter, even when its list is empty, so rows
				// from the absent list are cleared; the only difference is the toast.
				if (arrPresent.size() > 0) {

					if (presentAdapter != null) {
						llList.setAdapter(presentAdapter);
						presentAdapter.notifyDataSetChanged();
					} else {
						presentAdapter = new PresentAdapter();
						llList.setAdapter(presentAdapter);
					}
				} else {
					Toast.makeText(DayWiseReport.this, "No Employee Found", Toast.LENGTH_SHORT)
							.show();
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
		btnAbsent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirrors the Present listener, but selects the absent list and its adapter.
				buttonFlag = 0;
				btnAbsent.setBackgroundColor(getResources().getColor(
						R.color.dark_pink));
				btnPresent.setBackgroundColor(getResources().getColor(
						R.color.pink));
				if (arrAbsent.size() > 0) {
					if (absentAdapter != null) {
						llList.setAdapter(absentAdapter);
						absentAdapter.notifyDataSetChanged();
					} else {
						absentAdapter = new AbsentAdapter();
						llList.setAdapter(absentAdapter);
					}
				} else {
					Toast.makeText(DayWiseReport.this, "No Employee Found", Toast.LENGTH_SHORT)
							.show();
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
	 * The fragment is non-static so it can reach the activity's fields and db directly; the lint
	 * suppression covers that.
	 */
	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog opens on today's date, and today is also the latest date allowed.
			final Calendar c = Calendar.getInstance();
			int year1 = c.get(Calendar.YEAR);
			int month1 = c.get(Calendar.MONTH);
			int day1 = c.get(Calendar.DAY_OF_MONTH);
			// Future dates cannot be picked
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					year1, month1, day1);
			dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months count from 0; adding 1 here means populateSetDate receives months
			// 1 to 12 and shows them unchanged.
			populateSetDate(year, month + 1, day);
		}

		public void populateSetDate(int year, int month, int day) {
			try {
				@SuppressWarnings("unused")
				String str_date = year + "-" + month + "-" + day;
				// Builds the display text and query key the same way onCreate does, but month is
				// already 1-based here.
				tvDate.setText((day) + "-" + (month) + "-" + year);

				String str_date1 = Utils.dateformatcheck(tvDate.getText()
						.toString());

				// Both lists and both counts are replaced even though only one group is listed, so
				// switching groups later shows the chosen date's data.
				arrAbsent = db.getAbsentEmployee(str_date1);
				arrPresent = db.getPresentEmployee(str_date1);
				tvPresent.setText(String.valueOf(arrPresent.size()));
				tvAbsent.setText(String.valueOf(arrAbsent.size()));
				// buttonFlag becomes 0 only after the Absent button has attached absentAdapter to
				// the list, so notifying it is enough to redraw the new rows.
				if (buttonFlag == 0) {
					if (arrAbsent.size() > 0) {
						if (absentAdapter != null) {
							absentAdapter.notifyDataSetChanged();
						} else {
							absentAdapter = new AbsentAdapter();
							llList.setAdapter(absentAdapter);
						}
					} else {
						Toast.makeText(DayWiseReport.this,
								"No Employee Found", Toast.LENGTH_SHORT).show();
						if (absentAdapter != null) {
							absentAdapter.notifyDataSetChanged();
						} else {
							absentAdapter = new AbsentAdapter();
							llList.setAdapter(absentAdapter);
						}
					}
				} else {
					if (arrPresent.size() > 0) {

						if (presentAdapter != null) {
							llList.setAdapter(presentAdapter);
							presentAdapter.notifyDataSetChanged();
						} else {
							presentAdapter = new PresentAdapter();
							llList.setAdapter(presentAdapter);
						}
					} else {
						Toast.makeText(DayWiseReport.this,
								"No Employee Found", Toast.LENGTH_SHORT).show();
						if (presentAdapter != null) {
							llList.setAdapter(presentAdapter);
							presentAdapter.notifyDataSetChanged();
						} else {
							presentAdapter = new PresentAdapter();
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
	 * Rows come from arrPresent; getItem and getItemId return the position itself, not the
	 * FindData record.
	 */
	private class PresentAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return arrPresent.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Rows are recycled, so every text field and the picture are set again on each call.
			if (arg1 == null) {
				arg1 = View.inflate(DayWiseReport.this,
						R.layout.absent_present_row, null);
			}
			TextView tvName = (TextView) arg1.findViewById(R.id.tvempName);
			TextView tvCode = (TextView) arg1.findViewById(R.id.emp_code);
			TextView tvDepartment = (TextView) arg1
					.findViewById(R.id.depart_emp);
			TextView tvDesignation = (TextView) arg1
					.findViewById(R.id.design_emp);
			ImageView imv = (ImageView) arg1.findViewById(R.id.imageView4);

			tvName.setText(arrPresent.get(arg0).getEmp_name());
			tvCode.setText(arrPresent.get(arg0).getCard_number());
			tvDepartment.setText(arrPresent.get(arg0).getEmp_department());
			tvDesignation.setText(arrPresent.get(arg0).getEmp_designation());
			// The default picture is set first, so a recycled row never keeps another employee's
			// photo. Base64.decode throws on malformed text, and the empty catch then leaves the
			// default in place.
			imv.setImageResource(R.drawable.profile_img);
			try {
				if (arrPresent.get(arg0).getEmp_pic() != null) {

					byte[] imageAsBytes = Base64.decode(arrPresent.get(arg0)
							.getEmp_pic(), Base64.DEFAULT);
					imv.setImageBitmap(BitmapFactory.decodeByteArray(
							imageAsBytes, 0, imageAsBytes.length));
				}
			} catch (Exception e) {
			}

			return arg1;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

	}

	/**
	 * Works like PresentAdapter and uses the same row layout, but reads arrAbsent.
	 */
	private class AbsentAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return arrAbsent.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = View.inflate(DayWiseReport.this,
						R.layout.absent_present_row, null);
			}
			TextView tvName = (TextView) arg1.findViewById(R.id.tvempName);
			TextView tvCode = (TextView) arg1.findViewById(R.id.emp_code);
			TextView tvDepartment = (TextView) arg1
					.findViewById(R.id.depart_emp);
			TextView tvDesignation = (TextView) arg1
					.findViewById(R.id.design_emp);
			ImageView imv = (ImageView) arg1.findViewById(R.id.imageView4);

			// Each field is read from arrAbsent at this position on every call, because the list
			// behind the field can be replaced by a date change.
			tvName.setText(arrAbsent.get(arg0).getEmp_name());
			tvCode.setText(arrAbsent.get(arg0).getCard_number());
			tvDepartment.setText(arrAbsent.get(arg0).getEmp_department());
			tvDesignation.setText(arrAbsent.get(arg0).getEmp_designation());
			imv.setImageResource(R.drawable.profile_img);
			try {
				if (arrAbsent.get(arg0).getEmp_pic() != null) {

					byte[] imageAsBytes = Base64.decode(arrAbsent.get(arg0)
							.getEmp_pic(), Base64.DEFAULT);
					imv.setImageBitmap(BitmapFactory.decodeByteArray(
							imageAsBytes, 0, imageAsBytes.length));
				}
			} catch (Exception e) {
			}

			return arg1;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

	}
}
