/*
 * Builds a month view in code. refreshCalendar clears the view and adds a header row of weekday
 * initials. It then adds week rows of DayView cells, starting at the grid's first cell, until a
 * week ends past the month. Values given to the setters take effect on the next refreshCalendar
 * call.
 */
package com.belbera.contractor.Calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid: a row of weekday initials from the first day of week, then the
 * weeks of the month. Every day of the month is passed to the decorators.
 */
public class CustomCalendarView extends LinearLayout {

    /**
     * A Calendar day constant, 1 for SUNDAY to 7 for SATURDAY.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private List<DayDecorator> decorators;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public void refreshCalendar(Calendar currentCalendar) {
        removeAllViews();
        // getShortWeekdays is indexed by the Calendar day constants 1 to 7; index 0 is unused.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout row = newRow();
        for (int i = 0; i < 7; i++) {
            TextView header = new TextView(getContext());
            // Rotates from the first day of week: with MONDAY (2), i = 0 gives index 2, and i = 6
            // gives (1 + 6) % 7 + 1 = 1, SUNDAY.
            header.setText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1].substring(0, 1));
            header.setGravity(Gravity.CENTER);
            row.addView(header, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Works on a copy so the caller's calendar is not moved.
        Calendar cal = (Calendar) currentCalendar.clone();
        int month = cal.get(Calendar.MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the grid's first cell: if the 1st is a WEDNESDAY (4) and weeks start on
        // SUNDAY (1), (4 - 1 + 7) % 7 = 3 days back.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        do {
            row = newRow();
            for (int i = 0; i < 7; i++) {
                DayView dayView = new DayView(getContext(), cal.getTime());
                // Days of neighbouring months fill the first and last rows; they are hidden when
                // overflow is off and are never decorated.
                if (cal.get(Calendar.MONTH) != month) {
                    if (!showOverflowDate) {
                        dayView.setVisibility(View.INVISIBLE);
                    }
                } else if (decorators != null) {
                    for (DayDecorator decorator : decorators) {
                        decorator.decorate(dayView);
                    }
                }
                row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (cal.get(Calendar.MONTH) == month);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }
}
