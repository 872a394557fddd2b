/*
 * Shows one employee's attendance for a month as a coloured calendar, with present and absent
 * counts. onCreate reads the employee details from the launching intent, queries the database for
 * the current month's attendance and builds one present-or-absent entry per day. A ColorDecorator
 * then paints each calendar cell from those entries. Picking a month in the dialog resets the
 * shared list and counters, queries again for that month of the same year, and redraws. The query
 * result, the per-day list and the counters are activity fields shared by these steps, so each
 * rebuild must run getAbsentPresentDay before the calendar is refreshed.
 */
package com.belbera.contractor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.contractor.Calender.CustomCalendarView;
import com.belbera.contractor.Calender.DayDecorator;
import com.belbera.contractor.Calender.DayView;
import com.belbera.contractor.db.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MonthWiseReport extends Activity {
	private TextView tvEmpName, tvDepartment, tvEmpCode, tvPresent, tvAbsent;
	private ImageView ivEmppic;
	private String strEmpId, strEmpPic, strCardNo;
	private CustomCalendarView calendar_view;

	/**
	 * Labels offered by the month dialog; the chosen label is written to the month button and is
	 * also the text passed on to Utils.getmonthvardetails and Utils.getDay.
	 */
	String[] arrmonth = { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY",
			"JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER",
			"DECEMBER", };
	private Button buttnmonth, buttnyear;
	private AlertDialog.Builder alertDialog;
	private AlertDialog dialog;
	private int year;
	private int month;
	private Calendar cal;
	private Calendar currentCalendar;
	private int count = 1;
	/**
	 * One entry per day of the shown month, in day order; rebuilt by getAbsentPresentDay and read
	 * by ColorDecorator on every refresh.
	 */
	private ArrayList<AdsentPresentModel> arrAbsentPresent;
	private AdsentPresentModel adsentPresentModel;
	/**
	 * Running totals that getAbsentPresentDay only adds to, so they must be zeroed before a second
	 * build.
	 */
	private int presentCount = 0, absentCount = 0;
	private Databasehelper db;
	/**
	 * Attendance dates for the shown month as returned by the database; a day counts as present
	 * only if its Y-MM-DD key is in this set.
	 */
	private Set<String> monthAttendance;
	/**
	 * Last day number of the shown month from Utils.getDay; it bounds the per-day loop and the end
	 * of the query range.
	 */
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_wise_attendance);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));
		View view = getActionBar().getCustomView();
		TextView tvtitle = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		ivSetting.setVisibility(View.GONE);
		tvtitle.setText("Monthwise Attendance");

		init();
		// getExtras() is read without a null check, so the activity must be started with extras;
		// emp_id also keys the attendance query.
		strEmpId = getIntent().getExtras().getString("emp_id");
		strCardNo = getIntent().getExtras().getString("emp_code");
		strEmpPic = getIntent().getExtras().getString("emp_pic");
		tvDepartment.setText("Department - " + getIntent().getExtras().getString("emp_department"));
		tvEmpName.setText(getIntent().getExtras().getString("emp_name"));
		tvEmpCode
				.setText("Emp Code - " + getIntent().getExtras().getString("emp_code"));
		try {
			// The picture arrives as Base64 text; any decoding failure is caught and leaves the
			// layout's image in place.
			if (strEmpPic != null) {
				byte[] decodedString = Base64.decode(strEmpPic, Base64.DEFAULT);
				Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
				ivEmppic.setImageBitmap(bmp);
			}
		} catch (Exception e) {
		}
		cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence month + 1 in every date string below.
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		buttnmonth.setText(com.Dalverix.UID.Utils.getMonth(month));
		buttnyear.setText(String.valueOf(year));
		day = com.Dalverix.UID.Utils.getDay(year, buttnmonth.getText().toString());
		db = new Databasehelper(MonthWiseReport.this);
		// The range runs from "Y-MM-01" to the last second of the last day, the stored form.
		monthAttendance = db.getMonthAttendence(String.format(Locale.US, "%d-%02d-01", year, month + 1),
				String.format(Locale.US, "%d-%02d-%02d 23:59:59", year, month + 1, day), strEmpId);
		// The per-day list must exist before decorators are attached, since ColorDecorator reads
		// it during refreshCalendar.
		getAbsentPresentDay();
		List<DayDecorator> decorators = new ArrayList<DayDecorator>();
		decorators.add(new ColorDecorator());
		calendar_view.setDecorators(decorators);
		calendar_view.refreshCalendar(currentCalendar);

		buttnmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMonthPicker(MonthWiseReport.this);
			}
		});

	}

	/**
	 * Builds one entry per day from 1 to day and tallies the totals. For month index 2 and i = 5
	 * the key ends in -03-05, and that day is present only if that exact string is in
	 * monthAttendance. An empty set marks every day absent, the same result as a miss.
	 */
	private void getAbsentPresentDay() {
		arrAbsentPresent = new ArrayList<AdsentPresentModel>();
		String strDate;

		for (int i = 1; i <= day; i++) {
			adsentPresentModel = new AdsentPresentModel();
			strDate = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, i);
			if (monthAttendance.size() > 0) {
				if (monthAttendance.contains(strDate)) {
					adsentPresentModel.setStrDate(String.valueOf(i));
					adsentPresentModel.setPresent(true);
					presentCount++;
					arrAbsentPresent.add(adsentPresentModel);
				} else {
					adsentPresentModel.setStrDate(String.valueOf(i));
					adsentPresentModel.setPresent(false);
					absentCount++;
					arrAbsentPresent.add(adsentPresentModel);
				}
			} else {
				adsentPresentModel.setStrDate(String.valueOf(i));
				adsentPresentModel.setPresent(false);
				absentCount++;
				arrAbsentPresent.add(adsentPresentModel);
			}

		}
		tvAbsent.setText(String.valueOf(absentCount));
		tvPresent.setText(String.valueOf(presentCount));
	}

	private void init() {
		ivEmppic = (ImageView) findViewById(R.id.ivEmppic);
		tvEmpName = (TextView) findViewById(R.id.tvEmpName);
		tvEmpCode = (TextView) findViewById(R.id.tvEmpCode);
		tvDepartment = (TextView) findViewById(R.id.tvDepartment);
		tvAbsent = (TextView) findViewById(R.id.tvAbsent);
		tvPresent = (TextView) findViewById(R.id.tvPresent);

		buttnmonth = (Button) findViewById(R.id.buttnmonth);
		buttnyear = (Button) findViewById(R.id.buttnyear);

		calendar_view = (CustomCalendarView) findViewById(R.id.calendar_view);

		// The first refresh draws the current month without decorators; onCreate attaches them and
		// refreshes again once the data is loaded.
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		calendar_view.setFirstDayOfWeek(Calendar.MONDAY);
		calendar_view.setShowOverflowDate(false);
		calendar_view.refreshCalendar(currentCalendar);

	}

	/**
	 * Colours a cell by matching its day of month against each entry's day number: green if
	 * present, red if absent, while a cell whose day has no entry keeps its default look.
	 */
	private class ColorDecorator implements DayDecorator {

		@Override
		public void decorate(DayView cell) {
			for (int i = 0; i < arrAbsentPresent.size(); i++) {

				// Formatting with pattern d gives the day without padding, for example 7, which
				// parses to the same int as the stored day string.
				if (Integer.parseInt(new SimpleDateFormat("d")
						.format(cell.getDate())) == Integer
						.parseInt(arrAbsentPresent.get(i).getStrDate())) {
					if (arrAbsentPresent.get(i).isPresent()) {
						cell.setBackgroundColor(getResources().getColor(
								R.color.present_green));
					} else {
						cell.setBackgroundColor(getResources().getColor(
								R.color.absent_red));
					}
				}
			}
		}
	}

	/**
	 * Lists the twelve month names; choosing one reloads everything for that month, while year
	 * stays as set in onCreate.
	 */
	private void showMonthPicker(Context main) {
		alertDialog = new AlertDialog.Builder(main);
		alertDialog.setTitle(" Month List ");
		alertDialog.setItems(arrmonth, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int pos) {
				// The list and counters are cleared first because getAbsentPresentDay only appends
				// to the list and adds to the counts.
				arrAbsentPresent.clear();
				absentCount = 0;
				presentCount = 0;
				buttnmonth.setText(arrmonth[pos]);
				String datammonth = arrmonth[pos];
				int mon = com.Dalverix.UID.Utils.getmonthvardetails(datammonth);
				month = mon;
				day = com.Dalverix.UID.Utils.getDay(year, buttnmonth.getText().toString());
				monthAttendance = db.getMonthAttendence(String.format(Locale.US, "%d-%02d-01", year, month + 1),
				String.format(Locale.US, "%d-%02d-%02d 23:59:59", year, month + 1, day), strEmpId);
				getAbsentPresentDay();
				currentCalendar = Calendar.getInstance();
				// Points the calendar at the first day of the chosen month so that refreshCalendar
				// draws that month.
				currentCalendar.set(year, month, 1);
				calendar_view.setFirstDayOfWeek(Calendar.MONDAY);
				calendar_view.setShowOverflowDate(false);
				// Attaches a new decorator over the rebuilt list before the redraw.
				List<DayDecorator> decorators = new ArrayList<DayDecorator>();
				decorators.add(new ColorDecorator());
				calendar_view.setDecorators(decorators);
				calendar_view.refreshCalendar(currentCalendar);

			}
		});
		dialog = alertDialog.create();
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Per-day record holding the day number as text and whether attendance was found for it.
	 */
	private class AdsentPresentModel {
		private String strDate;
		private boolean isPresent;

		public void setPresent(boolean isPresent) {
			this.isPresent = isPresent;
		}

		public String getStrDate() {
			return strDate;
		}

		public void setStrDate(String strDate) {
			this.strDate = strDate;
		}

		public boolean isPresent() {
			return isPresent;
		}
	}

}
