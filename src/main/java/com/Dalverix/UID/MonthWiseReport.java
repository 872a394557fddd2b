/*
 * Shows one employee's attendance for a month as a colored calendar with present and absent
 * totals. onCreate fills the header from the intent extras, loads the current month's attendance
 * keys from Databasehelper, turns them into one entry per day in getAbsentPresentDay, and installs
 * ColorDecorator, which reads that list each time the calendar is redrawn. Picking a month in
 * showMonthPicker clears the list and totals, reloads that month for the same year, rebuilds the
 * list and redraws. The list must be rebuilt before refreshCalendar runs, or the decorator colors
 * days from the previous month.
 */
package com.Dalverix.UID;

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

import com.Dalverix.UID.db.Databasehelper;
import com.belbera.contractor.Calender.CustomCalendarView;
import com.belbera.contractor.Calender.DayDecorator;
import com.belbera.contractor.Calender.DayView;
import com.belbera.contractor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MonthWiseReport extends Activity
{
	private Button buttnmonth,buttnyear;
    private Calendar cal;
    private int day,month,year;
    private AlertDialog.Builder alertDialog;
    private AlertDialog dialog;
    /**
     * Month names shown in the picker dialog; the chosen name becomes the button text and is
     * turned back into a month number by Utils.getmonthvardetails.
     */
    String[] arrmonth = {"JANUARY", "FEBRUARY", "MARCH", "APRIL","MAY", "JUNE", "JULY", "AUGUST","SEPTEMBER", "OCTOBER", "NOVEMBER","DECEMBER"};
    private CustomCalendarView calendar_view;
    private Calendar currentCalendar;
    private ArrayList<AdsentPresentModel> arrAbsentPresent;
    private AdsentPresentModel adsentPresentModel;
    private int count=1;
    private TextView tvPresent,tvAbsent,tvEmpName,tvDepartment,tvEmpCode;
    private Databasehelper db;
    /**
     * Replaced, not merged, each time a month is loaded, so it only ever holds keys for the month
     * on screen.
     */
    private Set<String> monthAttendance;
    private String strEmpId;
    /**
     * Running totals that getAbsentPresentDay adds to and never resets, so callers must zero them
     * before each rebuild.
     */
    private int presentCount=0,absentCount=0;
    private ImageView ivEmppic;
    private String strEmpPic;
    private String strCardNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_wise_attendance);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
		View vwCustActionBar = getActionBar().getCustomView();
		TextView mtitle =(TextView)vwCustActionBar.findViewById(R.id.mytext); 
		ImageView ivSetting=(ImageView)vwCustActionBar.findViewById(R.id.ivSetting);
		ImageView ivBack=(ImageView)vwCustActionBar.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		mtitle.setText("Monthwise Attendance");
		init();
		// Assumes the launching intent carries extras; getExtras() returns null otherwise and
		// these reads would throw.
		strEmpId=getIntent().getExtras().getString("emp_id");
		strCardNo=getIntent().getExtras().getString("emp_code");
		strEmpPic=getIntent().getExtras().getString("emp_pic");
		tvDepartment.setText("Department - "+getIntent().getExtras().getString("emp_department"));
		tvEmpName.setText(getIntent().getExtras().getString("emp_name"));
		tvEmpCode.setText("Emp Code - "+getIntent().getExtras().getString("emp_code"));
		// A malformed Base64 string throws and is caught, so the picture stays as the layout set
		// it; bytes that are not an image make decodeByteArray return null, which clears the view.
		try {
			if(strEmpPic!=null) {
				byte[] bytarrEmpimage=Base64.decode(strEmpPic, Base64.DEFAULT);
				Bitmap bmosEmpPic=BitmapFactory.decodeByteArray(bytarrEmpimage, 0, bytarrEmpimage.length);
				ivEmppic.setImageBitmap(bmosEmpPic);
			}
			
		}
		catch (Exception e) {
		}
		
		
		cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, which is why every date string below uses month+1, so
        // month 2 is written as "03".
        month = cal.get(Calendar.MONTH);
        // The year is set only here, so later month picks stay in this year.
        year= cal.get(Calendar.YEAR);
        buttnmonth.setText(Utils.getMonth(month));
        buttnyear.setText(String.valueOf(year));
        // Utils.getDay is given the month name from the button text; its result sets the end of
        // the query range and the number of days getAbsentPresentDay builds.
        day=Utils.getDay(year,buttnmonth.getText().toString());
        // Kept in a field because the month picker reuses it for every reload.
        db=new Databasehelper(MonthWiseReport.this);
        
        // The range runs from "Y-MM-01" to the last second of the last day, the stored form.
        monthAttendance=db.getMonthAttendence(String.format(Locale.US, "%d-%02d-01", year, month+1), String.format(Locale.US, "%d-%02d-%02d 23:59:59", year, month+1, day), strEmpId);
        // Runs before the decorator is attached so the first refresh already has the list and
        // totals.
        getAbsentPresentDay();
        List<DayDecorator> decorators = new ArrayList<DayDecorator>();
        decorators.add(new ColorDecorator());
        calendar_view.setDecorators(decorators);
        calendar_view.refreshCalendar(currentCalendar);
        
        buttnmonth.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showMonthPicker(MonthWiseReport.this);
			}
		});
		
	}
	
	/**
	 * Builds one entry for each day from 1 to day. A day is present only if its exact "yyyy-MM-dd"
	 * string is in monthAttendance. An empty set marks every day absent. monthAttendance must not
	 * be null.
	 */
	private void getAbsentPresentDay() 
	{
		arrAbsentPresent= new ArrayList<MonthWiseReport.AdsentPresentModel>();
		for (int i = 1; i <=day; i++) 
		{
			 adsentPresentModel= new AdsentPresentModel();
			 // Builds the key to look up, zero-padded to match the set; for month 0 and i 5 it
			 // ends in "-01-05".
			 String str=String.format(Locale.US, "%d-%02d-%02d", year, month+1, i);
			 if(monthAttendance.size()>0) 
			 {
				 if(monthAttendance.contains(str)) 
				 {
					 adsentPresentModel.setStrDate(String.valueOf(i));
					 adsentPresentModel.setPresent(true);
					 presentCount++;
					 arrAbsentPresent.add(adsentPresentModel);
				 }
				 else 
				 {
					 adsentPresentModel.setStrDate(String.valueOf(i));
					 adsentPresentModel.setPresent(false);
					 absentCount++;
					 arrAbsentPresent.add(adsentPresentModel);
				 }
			 }
			 else 
			 {
				 adsentPresentModel.setStrDate(String.valueOf(i));
				 adsentPresentModel.setPresent(false); 
				 absentCount++;
				 arrAbsentPresent.add(adsentPresentModel);
			 }
			 
		}
		// Totals are shown only after the loop, so they always add up to day.
		tvAbsent.setText(String.valueOf(absentCount));
		tvPresent.setText(String.valueOf(presentCount));
	}

	/**
	 * Must run right after setContentView, since onCreate writes to these views straight after;
	 * the first refresh draws the current month without colors because no decorator is set yet.
	 */
	private void init()
	{
		ivEmppic=(ImageView) findViewById(R.id.ivEmppic);
		tvEmpName=(TextView)findViewById(R.id.tvEmpName);
		tvEmpCode=(TextView)findViewById(R.id.tvEmpCode);
		tvDepartment=(TextView)findViewById(R.id.tvDepartment);
		tvAbsent=(TextView)findViewById(R.id.tvAbsent);
		tvPresent=(TextView)findViewById(R.id.tvPresent);
		buttnmonth = (Button)findViewById(R.id.buttnmonth);
		buttnyear = (Button)findViewById(R.id.buttnyear);
		calendar_view=(CustomCalendarView)findViewById(R.id.calendar_view);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        calendar_view.setFirstDayOfWeek(Calendar.MONDAY);
        calendar_view.setShowOverflowDate(false);
        calendar_view.refreshCalendar(currentCalendar);
        
 
	}
	
	/**
	 * Builds a new dialog each time it is shown and keeps the last one in dialog.
	 */
	private void showMonthPicker(Context context) 
	{
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(" Month List ");
		alertDialog.setItems(arrmonth, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Clearing the list and zeroing both totals first stops the new month's counts
				// being added to the old ones.
				arrAbsentPresent.clear();
				absentCount=0;
				presentCount=0;
				buttnmonth.setText(arrmonth[which]);
				String strMonth=arrmonth[which];
				month=Utils.getmonthvardetails(strMonth);
				// Recomputed from the new month name so the query range and the day loop match the
				// chosen month.
				day=Utils.getDay(year,buttnmonth.getText().toString());
				
				monthAttendance=db.getMonthAttendence(String.format(Locale.US, "%d-%02d-01", year, month+1), String.format(Locale.US, "%d-%02d-%02d 23:59:59", year, month+1, day), strEmpId);
				
				  getAbsentPresentDay();
				  currentCalendar=Calendar.getInstance();
                  // Points the calendar at day 1 of the chosen month in the current year so
                  // refreshCalendar draws that month.
                  currentCalendar.set(year, month, 1);
                  calendar_view.setFirstDayOfWeek(Calendar.MONDAY);
                  calendar_view.setShowOverflowDate(false);
                  List<DayDecorator> decorators = new ArrayList<DayDecorator>();
                  decorators.add(new MonthWiseReport.ColorDecorator());
                  calendar_view.setDecorators(decorators);  
                  calendar_view.refreshCalendar(currentCalendar);
                  
			}
		});
		dialog = alertDialog.create();
		dialog.show();
	}
	
	/**
	 * For each drawn day, formats its date as a bare day-of-month number and scans the list for
	 * the entry with that number; a match turns the cell green if present or red if absent, and a
	 * day with no entry keeps its default background.
	 */
	private class ColorDecorator implements DayDecorator 
	{
	     @Override
	     public void decorate(DayView dayView) 
	     {
	    	 for (int i = 0; i < arrAbsentPresent.size(); i++) 
	    	 {
				if(Integer.parseInt(new SimpleDateFormat("d").format(dayView.getDate())) == Integer.parseInt(arrAbsentPresent.get(i).getStrDate()))
				{
					if(arrAbsentPresent.get(i).isPresent()) 
					{
						dayView.setBackgroundColor(getResources().getColor(R.color.present_green));
					}
					else 
					{
						dayView.setBackgroundColor(getResources().getColor(R.color.absent_red));
					}
				} 
			}
	     }
	}	
	
	/**
	 * One calendar day: strDate holds the day-of-month number as text, such as "7", not a full
	 * date, and isPresent is its attendance flag.
	 */
	private class AdsentPresentModel
	{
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

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
	}

}
