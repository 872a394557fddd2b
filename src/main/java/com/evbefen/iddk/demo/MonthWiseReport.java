/*
 * Shows one employee's attendance for a month. Details and the picture come from intent extras.
 * Attendance dates for the month's range come from IrisDatabasehelper. getAbsentPresentDay marks
 * each day present or absent and sums the counts, and ColorDecorator colours calendar cells from
 * that list. The month picker resets the totals, reloads the chosen month of the same year and
 * redraws. month, year, day, arrAbsentPresent and the two totals are the state these steps share.
 */
package com.evbefen.iddk.demo;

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

import com.Dalverix.UID.Utils;
import com.belbera.contractor.Calender.CustomCalendarView;
import com.belbera.contractor.Calender.DayDecorator;
import com.belbera.contractor.Calender.DayView;
import com.belbera.contractor.R;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MonthWiseReport extends Activity {

	/**
	 * Month names in calendar order; the picker lists them and its index selects one, so index 2
	 * gives "MARCH".
	 */
	String arrmonth[] = { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY",
			"JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER",
			"DECEMBER" };

	private Button buttnmonth, buttnyear;
	private CustomCalendarView calendar_view;
	private Calendar currentCalendar;
	private ArrayList<AdsentPresentModel> arrAbsentPresent;
	private AdsentPresentModel adsentPresentModel;
	private ImageView ivEmppic;
	private TextView tvEmpName, tvEmpCode, tvDepartment, tvAbsent;
	private TextView tvPresent;

	private String strEmpId, strEmpPic, strCardNo;
	private IrisDatabasehelper db;
	private int count = 1;
	/**
	 * Running totals that getAbsentPresentDay adds to; only the month picker sets them back to
	 * zero.
	 */
	private int presentCount = 0;
	private int absentCount = 0;
	/**
	 * month is 0-based, as from Calendar.MONTH, so every formatted date adds 1; day is the last
	 * day number of the month shown.
	 */
	private int day, month, year;
	/**
	 * Holds dates as year-MM-dd strings with zero-padded month and day, checked per day in
	 * getAbsentPresentDay.
	 */
	private Set<String> monthAttendance;
	private Calendar cal;

	private AlertDialog.Builder alertDialog;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_wise_attendance);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.pink)));

		View view = getActionBar().getCustomView();
		TextView mytext = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivSetting.setVisibility(View.GONE);
		mytext.setText("Monthwise Attendance");
		
		init();

		// getExtras() is used directly, so the starting intent must carry these extras.
		strEmpId = getIntent().getExtras().getString("emp_id");
		strCardNo = getIntent().getExtras().getString("emp_code");
		strEmpPic = getIntent().getExtras().getString("emp_pic");
		tvDepartment.setText("Department - "
				+ getIntent().getExtras().getString("emp_department"));

		tvEmpName.setText(getIntent().getExtras().getString("emp_name"));
		tvEmpCode.setText("Emp Code - "
				+ getIntent().getExtras().getString("emp_code"));

		// The picture extra is Base64 text decoded to a bitmap; any exception during decoding is
		// ignored and the view keeps its current image.
		try {
			if (strEmpPic != null) {
				byte[] imageAsBytes = Base64.decode(strEmpPic, Base64.DEFAULT);
				Bitmap mBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0,
						imageAsBytes.length);
				ivEmppic.setImageBitmap(mBitmap);
			}
		} catch (Exception e) {
		}

		// The screen opens on the current month and year; later only the month changes, and year
		// stays as set here.
		cal = Calendar.getInstance();
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		buttnmonth.setText(Utils.getMonth(month));
		buttnyear.setText(String.valueOf(year));

		// day is derived from the year and the month name already on the button, so the button
		// text must be set first.
		day = Utils.getDay(year, buttnmonth.getText().toString());
		db = new IrisDatabasehelper(MonthWiseReport.this);
		// The range runs from "Y-MM-01" to the last second of the last day, the stored form.
		monthAttendance = db.getMonthAttendence(String.format(Locale.US, "%d-%02d-01", year, month + 1),
				String.format(Locale.US, "%d-%02d-%02d 23:59:59", year, month + 1, day), strEmpId);

		// Must run after monthAttendance is loaded and before the decorator is attached, since
		// ColorDecorator reads arrAbsentPresent.
		getAbsentPresentDay();

		List<DayDecorator> decorators = new ArrayList<>();
		decorators.add(new ColorDecorator());
		calendar_view.setDecorators(decorators);
		calendar_view.refreshCalendar(currentCalendar);

		buttnmonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMonthPicker(MonthWiseReport.this);
			}
		});
	}

	/**
	 * Builds one model per day from 1 to day. A day is present only when monthAttendance holds its
	 * date string, and an empty set marks every day absent. Totals are added to the existing
	 * counts.
	 */
	private void getAbsentPresentDay() {
		arrAbsentPresent = new ArrayList<MonthWiseReport.AdsentPresentModel>();
		for (int i = 1; i <= day; i++) {
			adsentPresentModel = new AdsentPresentModel();
			// For example, with month 2 (March) and i 5, the string ends in "-03-05".
			String strDate = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, i);
			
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

		// Draws the current month once before any data is loaded; onCreate draws again after
		// attaching the decorator.
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		calendar_view.setFirstDayOfWeek(Calendar.MONDAY);
		calendar_view.setShowOverflowDate(false);
		calendar_view.refreshCalendar(currentCalendar);
	}

	/**
	 * For each drawn cell, formats its date as a day-of-month number and compares it with each
	 * model's day number. A match gives green for present and red for absent, and unmatched cells
	 * keep their default. Only the day number is compared, so the list must belong to the month on
	 * screen, and overflow dates are hidden in init.
	 */
	private class ColorDecorator implements DayDecorator {
		@Override
		public void decorate(DayView dayView) {
			for (int i = 0; i < arrAbsentPresent.size(); i++) {
				if (Integer.parseInt(new SimpleDateFormat("d")
						.format(dayView.getDate())) == Integer
						.parseInt(arrAbsentPresent.get(i).getStrDate())) {
					if (arrAbsentPresent.get(i).isPresent())
						dayView.setBackgroundColor(getResources().getColor(
								R.color.present_green));
					else
						dayView.setBackgroundColor(getResources().getColor(
								R.color.absent_red));
				}
			}
		}
	}

	/**
	 * One calendar day: its day-of-month number as a string and whether attendance was found.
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

	/**
	 * Builds a fresh dialog each call; choosing a month reloads and redraws everything for that
	 * month within the current year.
	 */
	private void showMonthPicker(Context context) {

		alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(" Month List ");
		alertDialog.setItems(arrmonth, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Needed because getAbsentPresentDay appends to the list and adds to the totals;
				// without this a second month would stack onto the first.
				arrAbsentPresent.clear();
				absentCount = 0;
				presentCount = 0;
				buttnmonth.setText(arrmonth[which]);

				String strMonth = arrmonth[which];
				// The result is used as a 0-based month below, in the date strings and in
				// currentCalendar.set.
				month = Utils.getmonthvardetails(strMonth);
				day = Utils.getDay(year, buttnmonth.getText().toString());
				monthAttendance = db.getMonthAttendence(String.format(Locale.US, "%d-%02d-01", year, month + 1),
						String.format(Locale.US, "%d-%02d-%02d 23:59:59", year, month + 1, day), strEmpId);

				getAbsentPresentDay();
				// Moves the calendar to the first of the chosen month so the decorator's day
				// numbers line up with the cells.
				currentCalendar = Calendar.getInstance();
				currentCalendar.set(year, month, 1);
				calendar_view.setFirstDayOfWeek(Calendar.MONDAY);
				calendar_view.setShowOverflowDate(false);

				// A new decorator list replaces the old one before the redraw.
				List<DayDecorator> decorators = new ArrayList<>();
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

}
