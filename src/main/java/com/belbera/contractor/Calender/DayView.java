package com.belbera.contractor.Calender;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * One day cell of CustomCalendarView: shows the day of month of its date.
 */
public class DayView extends TextView {

    private Date date;

    public DayView(Context context, Date date) {
        super(context);
        this.date = date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
    }

    public Date getDate() {
        return date;
    }
}
