/*
 * Shows which employees the local database reports as present and which as absent on one day, with
 * a count for each. The list shows whichever group was last chosen with the buttons. onCreate
 * loads today's two lists through Databasehelper, and SelectDateFragment replaces them when
 * another day up to today is picked. Both adapters read the activity's arrPresent and arrAbsent
 * fields each time they draw, so assigning new lists and calling notifyDataSetChanged refreshes
 * the attached adapter. buttonFlag remembers the chosen button, so a date change refreshes the
 * right list.
 */
package com.Dalverix.UID;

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

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.belbera.contractor.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DayWiseReport extends Activity {

	private ListView llList;
	private TextView tvDate, tvAbsent, tvPresent;
	private EditText edSearch;
	private int year, month, day;
	private Calendar cal;
	private Databasehelper db;
	private ArrayList<FindData> arrAbsent, arrPresent;
	private PresentAdapter presentAdapter;
	private AbsentAdapter absentAdapter;
	/**
	 * 1 while the present list is chosen and 0 after the absent button is pressed. It starts at 1
	 * to match the present list shown on opening.
	 */
	private int buttonFlag = 1;
	private Button btnAbsent, btnPresent;
	private RelativeLayout relDatePicker;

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
		// The custom action bar's back icon closes the screen and its settings icon is hidden.
		View view = getActionBar().getCustomView();
		TextView txtview = (TextView) view.findViewById(R.id.mytext);
		ImageView ivAdd = (ImageView) view.findViewById(R.id.ivBack);
		ImageView ivView = (ImageView) view.findViewById(R.id.ivSetting);

		ivAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ivView.setVisibility(View.GONE);
		txtview.setText("Daywise Attendance");

		init();

		cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, so one is added: day 5 of month index 2 is shown as 5-3
		// followed by the year. This text, after Utils.dateformatcheck, is the key both database
		// queries use.
		tvDate.setText(new StringBuilder().append(day).append("-")
				.append(month + 1).append("-").append(year));
		String tvDateStr = tvDate.getText().toString();
		tvDateStr = Utils.dateformatcheck(tvDateStr);
		db = new Databasehelper(this);
		arrAbsent = db.getAbsentEmployee(tvDateStr);
		arrPresent = db.getPresentEmployee(tvDateStr);
		tvPresent.setText(String.valueOf(arrPresent.size()));
		tvAbsent.setText(String.valueOf(arrAbsent.size()));

		// With nobody present, no adapter is attached and the list stays empty until a button or a
		// date change creates one.
		if (arrPresent.size() > 0) {
			presentAdapter = new PresentAdapter();
			llList.setAdapter(presentAdapter);
		} else {
			Toast.makeText(this, "No Employee Found", Toast.LENGTH_SHORT)
					.show();
		}

		relDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The lists stay as they are until a date is actually set, which replaces them.
				SelectDateFragment selectDateFragment = new SelectDateFragment();
				selectDateFragment.show(getFragmentManager(), "DatePicker");
			}
		});

		btnPresent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				buttonFlag = 1;
				btnAbsent.setBackgroundColor(getResources().getColor(
						R.color.pink));
				btnPresent.setBackgroundColor(getResources().getColor(
						R.color.dark_pink));

				// Both branches attach the present adapter. It is attached even with an empty list
				// so that rows left from the absent list are cleared; only the toast differs.
				if (arrPresent.size() > 0) {
					if (presentAdapter != null) {
						llList.setAdapter(presentAdapter);
						presentAdapter.notifyDataSetChanged();
					} else {
						presentAdapter = new PresentAdapter();
						llList.setAdapter(presentAdapter);
					}
				} else {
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

		btnAbsent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				buttonFlag = 0;
				btnAbsent.setBackgroundColor(getResources().getColor(
						R.color.dark_pink));
				btnPresent.setBackgroundColor(getResources().getColor(
						R.color.pink));

				// Mirrors the present button: the absent adapter is attached even when its list is
				// empty, so the present rows disappear.
				if (arrAbsent.size() > 0) {
					if (absentAdapter != null) {
						llList.setAdapter(absentAdapter);
						absentAdapter.notifyDataSetChanged();
					} else {
						absentAdapter = new AbsentAdapter();
						llList.setAdapter(absentAdapter);
					}
				} else {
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
	 * Draws one row per entry of arrPresent and reads the field on every call, so it follows
	 * whatever list the field currently holds. getItem and getItemId both return the row's
	 * position.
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Rows are recycled, so a view is inflated only when the list offers none to reuse.
			if (convertView == null) {
				convertView = View.inflate(DayWiseReport.this,
						R.layout.absent_present_row, null);
			}

			TextView tvEmpName = (TextView) convertView
					.findViewById(R.id.tvempName);
			TextView tvEmpCode = (TextView) convertView
					.findViewById(R.id.emp_code);
			TextView tvEmpDepart = (TextView) convertView
					.findViewById(R.id.depart_emp);
			TextView tvEmpDesign = (TextView) convertView
					.findViewById(R.id.design_emp);
			ImageView ivImage = (ImageView) convertView
					.findViewById(R.id.imageView4);

			tvEmpName.setText(arrPresent.get(position).getEmp_name());
			tvEmpCode.setText(arrPresent.get(position).getCard_number());
			tvEmpDepart.setText(arrPresent.get(position).getEmp_department());
			tvEmpDesign.setText(arrPresent.get(position).getEmp_designation());
			// The default picture is set first, so a recycled row does not keep the previous
			// employee's photo when this employee has none.
			ivImage.setImageResource(R.drawable.profile_img);
			try {
				// The picture is a Base64 string. Without one, or when it cannot be decoded, the
				// row shows the default picture.
				if (arrPresent.get(position).getEmp_pic() != null) {

					byte[] encodeByte = Base64.decode(arrPresent
							.get(position).getEmp_pic(), Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
							encodeByte.length);
					ivImage.setImageBitmap(bitmap);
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
	 * Draws rows the same way PresentAdapter does, but over arrAbsent, and also resets the picture
	 * before decoding any photo.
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(DayWiseReport.this,
						R.layout.absent_present_row, null);
			}

			TextView tvEmpName = (TextView) convertView
					.findViewById(R.id.tvempName);
			TextView tvEmpCode = (TextView) convertView
					.findViewById(R.id.emp_code);
			TextView tvEmpDepart = (TextView) convertView
					.findViewById(R.id.depart_emp);
			TextView tvEmpDesign = (TextView) convertView
					.findViewById(R.id.design_emp);
			ImageView ivImage = (ImageView) convertView
					.findViewById(R.id.imageView4);

			tvEmpName.setText(arrAbsent.get(position).getEmp_name());
			tvEmpCode.setText(arrAbsent.get(position).getCard_number());
			tvEmpDepart.setText(arrAbsent.get(position).getEmp_department());
			tvEmpDesign.setText(arrAbsent.get(position).getEmp_designation());
			ivImage.setImageResource(R.drawable.profile_img);
			try {
				if (arrAbsent.get(position).getEmp_pic() != null) {

					byte[] encodeByte = Base64.decode(arrAbsent
							.get(position).getEmp_pic(), Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
							encodeByte.length);
					ivImage.setImageBitmap(bitmap);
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
	 * Inner, non-static dialog that writes the picked date straight into the activity's fields and
	 * views.
	 */
	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog opens on today's date.
			final Calendar c = Calendar.getInstance();
			int Year = c.get(Calendar.YEAR);
			int Month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					this, Year, Month, day);
			// Future dates cannot be picked
			dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
			return dialog;
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months count from 0. After this step, 1 is January, matching the text
			// built in onCreate.
			month = month + 1;
			populateSetDate(year, month, day);
		}

		/**
		 * Builds the date text the same way onCreate does, reloads both lists and counts for that
		 * date, then refreshes the list that buttonFlag names. Any exception is printed, and the
		 * screen keeps whatever had been updated before it.
		 */
		public void populateSetDate(int year, int month, int day) {
			try {
				String selectedDate = year + "-" + month + "-" + day;
				tvDate.setText(new StringBuilder().append(day).append("-")
						.append(month).append("-").append(year));
				String result = tvDate.getText().toString();
				result = Utils.dateformatcheck(result);
				arrAbsent = db.getAbsentEmployee(result);
				arrPresent = db.getPresentEmployee(result);
				tvPresent.setText(String.valueOf(arrPresent.size()));
				tvAbsent.setText(String.valueOf(arrAbsent.size()));

				// buttonFlag is 0 only after the absent button was pressed, and that handler
				// always attaches absentAdapter. So here absentAdapter is already the list's
				// adapter, and notifying it is enough.
				if (buttonFlag == 0) {
					if (arrAbsent.size() > 0) {
						if (absentAdapter != null) {
							absentAdapter.notifyDataSetChanged();
						} else {
							absentAdapter = new AbsentAdapter();
							llList.setAdapter(absentAdapter);
						}
					} else {
						Toast.makeText(DayWiseReport.this, "No Employee Found",
								Toast.LENGTH_SHORT).show();
						if (absentAdapter != null) {
							absentAdapter.notifyDataSetChanged();
						} else {
							absentAdapter = new AbsentAdapter();
							llList.setAdapter(absentAdapter);
						}
					}
				} else {
					// If presentAdapter is still null because the screen opened with nobody
					// present, it is created and attached here.
					if (arrPresent.size() > 0) {
						if (presentAdapter != null) {
							llList.setAdapter(presentAdapter);
							presentAdapter.notifyDataSetChanged();
						} else {
							presentAdapter = new PresentAdapter();
							llList.setAdapter(presentAdapter);
						}
					} else {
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

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
