/*
 * Seeds the iris database with employees and attendance punches, then walks from the attendance
 * screen's Report chooser into the day-wise and month-wise screens. It checks their date labels,
 * present and absent counts, listed names and calendar day colours. enrolled and punch write rows
 * straight through IrisDatabasehelper, so each test sets up its data before any screen opens.
 * report, monthReportOf and pickMonth then follow the chain of started activities and dialogs that
 * a user would.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;
import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.db.Meeting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static com.evbefen.iddk.demo.IriShieldDemoTest.open;
import static com.evbefen.iddk.demo.IriShieldDemoTest.tap;
import static com.evbefen.iddk.demo.IrisEmployeesTest.addEmployee;
import static com.evbefen.iddk.demo.IrisEmployeesTest.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.belbera.contractor.Host.text;
import static com.belbera.contractor.Host.click;
import static com.belbera.contractor.Host.listedNames;
import static com.belbera.contractor.Host.calendarDays;

/** I13 day-wise and I14 month-wise report, from the attendance screen's Report button. */
@RunWith(RobolectricTestRunner.class)
public class IrisReportTest {

    @Before
    public void logIn() {
        // the user the login leaves (the employee list reads it)
        app().getSharedPreferences("Login Credentials", 0).edit().putString("Owner", "User").commit();
    }

    /** An employee with one iris enrolled, as the enroll screen leaves the row. */
    private static void enrolled(String empId, String code, String name) {
        // updateiris changes the row that addEmployee has just written for the same empId, so
        // these two calls must stay in this order.
        addEmployee(empId, code, name);
        new IrisDatabasehelper(app()).updateiris(empId, "1");
    }

    /**
     * Each call adds its own row, even for a repeated employee. The report counts days, so the two
     * punches today for 1001 below still make one present employee.
     */
    private static void punch(String empId, String date) {
        Meeting punch = new Meeting();
        punch.setEmployee_id(empId);
        punch.setMetting_date(date);
        new IrisDatabasehelper(app()).addAttendance(punch);
    }

    /**
     * The Report click queues the chooser, which nextStarted hands back and start launches. tap
     * then picks the labelled choice, and the intent it yields is started as the returned report
     * screen.
     */
    private static Activity report(String label) throws Exception {
        open("all").findViewById(R.id.btnReport).performClick();
        return Host.start(tap(Host.start(Host.nextStarted()), label));
    }

    @Test
    public void dayWiseListsTodaysAndAPickedDaysPresentAndAbsent() throws Exception {
        // Dates in last year can never be today, so the March punches stay out of today's counts.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        enrolled("1001", "E001", "Ramesh Kumar");
        enrolled("1002", "E002", "Suresh Patil");
        punch("1001", Utils.GetCurrentTimeStamp());
        punch("1001", Utils.GetCurrentTimeStamp());
        punch("1002", year + "-03-05 09:15:00");
        // Five minutes past midnight on 6 March must count for the 6th, so on the 5th only 1002 is
        // present.
        punch("1001", year + "-03-06 00:05:00");
        Activity day = report("Day Wise");
        Calendar today = Calendar.getInstance();
        // The label is day-month-year with no leading zeros, and Calendar's zero-based month is
        // raised by one, as in 5-3-<year> below.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.YEAR), text(day, R.id.tvDate));
        assertEquals("1 1", text(day, R.id.tvPresent) + " " + text(day, R.id.tvAbsent));
        assertEquals(Arrays.asList("Ramesh Kumar"), listedNames(day));

        // Picking 5 March moves both counts and both lists to that day.
        Host.pickDate(day, year, Calendar.MARCH, 5);
        assertEquals("5-3-" + year, text(day, R.id.tvDate));
        assertEquals("1 1", text(day, R.id.tvPresent) + " " + text(day, R.id.tvAbsent));
        assertEquals(Arrays.asList("Suresh Patil"), listedNames(day));
        click(day, R.id.btnAbsent);
        assertEquals(Arrays.asList("Ramesh Kumar"), listedNames(day));

        // a cancelled date picker leaves the day's lists
        click(day, R.id.relDatePicker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The picker was cancelled, so the date is still 5 March and the present list again holds
        // only 1002.
        click(day, R.id.btnPresent);
        assertEquals(Arrays.asList("Suresh Patil"), listedNames(day));

        // turned with the date picker open, the screen opens again on today
        ActivityController<DayWiseReport> turned = Robolectric.buildActivity(DayWiseReport.class).setup();
        click(turned.get(), R.id.relDatePicker);
        assertEquals("1 1", text(turned.recreate().get(), R.id.tvPresent) + " " + text(turned.get(), R.id.tvAbsent));
    }

    private static MonthWiseReport monthReportOf(String code) throws Exception {
        Activity list = report("Month Wise");
        // Picks the row whose emp_id view shows the code; that tap starts the month screen, which
        // is then taken off the started queue.
        IrisEmployeesTest.tap(list, R.id.listViewTeam, R.id.emp_id, code);
        return (MonthWiseReport) Host.start(Host.nextStarted());
    }

    @Test
    public void monthWiseShowsTheEmployeesPresentDaysGreenAndTheRestRed() throws Exception {
        enrolled("1001", "E001", "Ramesh Kumar");
        enrolled("1002", "E002", "Suresh Patil");
        punch("1001", Utils.GetCurrentTimeStamp());
        punch("1002", Utils.GetCurrentTimeStamp());
        MonthWiseReport month = monthReportOf("E001");
        Calendar today = Calendar.getInstance();
        int last = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("Ramesh Kumar", text(month, R.id.tvEmpName));
        assertEquals(Utils.getMonth(today.get(Calendar.MONTH)), text(month, R.id.buttnmonth));
        // Every other day of the month counts as absent, past or still to come; in a 30-day month
        // this reads 1 29. The punch by 1002 today does not count for E001.
        assertEquals("1 " + (last - 1), text(month, R.id.tvPresent) + " " + text(month, R.id.tvAbsent));
        assertEquals(Arrays.asList(today.get(Calendar.DAY_OF_MONTH)), calendarDays(month, R.color.present_green));
        assertEquals(last - 1, calendarDays(month, R.color.absent_red).size());
    }

    private static void pickMonth(MonthWiseReport month, String name) {
        click(month, R.id.buttnmonth);
        // getmonthvardetails turns the month name into the dialog item to click. Idling the main
        // looper runs the work that click posts before the label is checked.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(Utils.getmonthvardetails(name));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, text(month, R.id.buttnmonth));
    }

    @Test
    public void everyDayOfEveryMonthIsFound() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        enrolled("1001", "E001", "Ramesh Kumar");
        // The edge dates 28 February just before midnight and 1 April at midnight must stay out of
        // March. Likewise 1 and 10 October must not be taken for each other.
        for (String date : new String[] {"-02-28 23:59:59", "-03-01 00:00:00", "-03-09 12:00:00",
                "-03-31 23:59:59", "-04-01 00:00:00", "-10-01 07:30:00", "-10-10 07:30:00", "-12-31 18:00:00"}) {
            punch("1001", year + date);
        }
        MonthWiseReport month = monthReportOf("E001");
        pickMonth(month, "MARCH");
        assertEquals(Arrays.asList(1, 9, 31), calendarDays(month, R.color.present_green));
        // March has 31 days; 3 of them are present, which leaves 28 absent.
        assertEquals("3 28", text(month, R.id.tvPresent) + " " + text(month, R.id.tvAbsent));
        pickMonth(month, "OCTOBER");
        assertEquals(Arrays.asList(1, 10), calendarDays(month, R.color.present_green));
        pickMonth(month, "DECEMBER");
        assertEquals(Arrays.asList(31), calendarDays(month, R.color.present_green));
        // December's 31 days with one punch give 1 present and 30 absent.
        assertEquals("1 30", text(month, R.id.tvPresent) + " " + text(month, R.id.tvAbsent));
    }
}
