package com.belbera.contractor.Calender;

/**
 * Callback that CustomCalendarView applies to each day cell of the shown month.
 */
public interface DayDecorator {

    void decorate(DayView dayView);
}
