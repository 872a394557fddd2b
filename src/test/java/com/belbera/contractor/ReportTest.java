/*
 * Drives the settings dashboard through its Report tile into the day-wise and month-wise reports,
 * then checks counts, lists, dates and calendar colours against attendance rows written straight
 * to the database. Employees come from Host.addEmployee and punches from punch, which inserts an
 * attendance row with an employee id and a timestamp string. Navigation goes through tap, open and
 * tapEmployee, which click a labelled grid item or an employee row and then start the intent that
 * click produced, so each test walks the same screens a user would. ProfileActivityTest and
 * RestoreTest also use open and tapEmployee.
 */
package com.belbera.contractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.Meeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belbera.contractor.Host.text;
import static com.belbera.contractor.Host.click;
import static com.belbera.contractor.Host.listedNames;
import static com.belbera.contractor.Host.calendarDays;

/** F13 day-wise and F14 month-wise report, from the settings dashboard's "Report". */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Taps the grid item with that label (dashboard, Report, Device Utility). */
    static void tap(Activity screen, String label) {
        // Each item view is built fresh from the adapter with getView(i, null, grid) only to read
        // its label, and every item whose label matches is clicked, with its position passed as
        // both position and id.
        GridView grid = screen.findViewById(R.id.grid);
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.tvText)).getText().toString())) {
                grid.performItemClick(item, i, i);
            }
        }
    }

    /** Taps the grid item with that label and starts the screen it opens. */
    static Activity open(Activity screen, String label) throws Exception {
        // Under Robolectric the click only records the intent, so Host.nextStarted takes that
        // intent and Host.start launches the screen it names, which is returned.
        tap(screen, label);
        return Host.start(Host.nextStarted());
    }

    /** Taps the employee list's row with that card number and starts the screen it opens. */
    static Activity tapEmployee(Activity list, String code) throws Exception {
        // Pending main-looper work runs first so the list has loaded its rows, and only rows
        // currently laid out as children are searched, so the wanted row must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = list.findViewById(R.id.registerlist_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (code.equals(((TextView) row.findViewById(R.id.tvEmpCode)).getText().toString())) {
                row.performClick();
            }
        }
        return Host.start(Host.nextStarted());
    }

    private static Activity reports() throws Exception {
        return open(Robolectric.buildActivity(DeshBoardSetting.class).setup().get(), "Report");
    }

    /**
     * The row goes in through the app's own Databasehelper, so the report reads it as it would a
     * real punch, and date is stored as the given timestamp string.
     */
    private static void punch(String empId, String date) {
        Meeting punch = new Meeting();
        punch.setEmployee_id(empId);
        punch.setMetting_date(date);
        new Databasehelper(RuntimeEnvironment.getApplication()).addAttendance(punch);
    }

    @Test
    public void dayWiseCountsAndListsTodaysPresentAndAbsent() throws Exception {
        Host.addEmployee("11", "E011", "Asha", "1");
        Host.addEmployee("12", "E012", "Bala", "2");
        // Two punches by the same employee on one day still count as one present, and Bala, with
        // no punch, is the one absent.
        punch("11", Utils.GetCurrentTimeStamp());
        punch("11", Utils.GetCurrentTimeStamp());
        Activity day = open(reports(), "Day Wise");
        Calendar today = Calendar.getInstance();
        // The date label has no leading zeros and runs day, then month counted from 1, then year.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.YEAR), text(day, R.id.tvDate));
        assertEquals("1", text(day, R.id.tvPresent));
        assertEquals("1", text(day, R.id.tvAbsent));
        assertEquals(Arrays.asList("Asha"), listedNames(day));
        // The Absent and Present buttons switch which employees the list shows without changing
        // the date.
        click(day, R.id.btnAbsent);
        assertEquals(Arrays.asList("Bala"), listedNames(day));
        click(day, R.id.btnPresent);
        assertEquals(Arrays.asList("Asha"), listedNames(day));
    }

    @Test
    public void aPickedDateCountsOnlyThatDaysPunches() throws Exception {
        // Using last year keeps the picked day apart from today, so today's punch must not be
        // counted.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Host.addEmployee("11", "E011", "Asha", "1");
        Host.addEmployee("12", "E012", "Bala", "1");
        punch("12", year + "-03-05 09:15:00");
        // Five minutes past midnight on 6 March is not 5 March, so Asha has no punch on the picked
        // day: present 1 (Bala), absent 1 (Asha).
        punch("11", year + "-03-06 00:05:00");
        punch("11", Utils.GetCurrentTimeStamp());
        Activity day = open(reports(), "Day Wise");
        Host.pickDate(day, year, Calendar.MARCH, 5);
        assertEquals("5-3-" + year, text(day, R.id.tvDate));
        assertEquals("1", text(day, R.id.tvPresent));
        assertEquals("1", text(day, R.id.tvAbsent));
        assertEquals(Arrays.asList("Bala"), listedNames(day));
    }

    @Test
    public void aCancelledOrRecreatedDatePickerKeepsTheReport() throws Exception {
        Host.addEmployee("11", "E011", "Asha", "1");
        Host.addEmployee("12", "E012", "Bala", "1");
        punch("11", Utils.GetCurrentTimeStamp());
        // The activity is built directly rather than through the dashboard so the controller can
        // recreate it.
        ActivityController<DayWiseReport> controller = Robolectric.buildActivity(DayWiseReport.class).setup();
        // Opening the picker and pressing its negative button must leave today's report in place,
        // so the absent list is still Bala.
        click(controller.get(), R.id.relDatePicker);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(controller.get(), R.id.btnAbsent);
        assertEquals(Arrays.asList("Bala"), listedNames(controller.get()));

        // The picker is left open while the activity is recreated, and the new instance still
        // shows today's present list with Asha.
        click(controller.get(), R.id.relDatePicker);
        assertEquals(Arrays.asList("Asha"), listedNames(controller.recreate().get()));
    }

    /** Scrolls the day-wise list by a screen; no row then shows the picture its first row showed. */
    private static void scrolledRowsShowTheirOwnPictures(Activity day) {
        // The first row's Drawable object is captured, the list is scrolled by its own height, and
        // every row then visible must hold a different object, so a recycled row that kept the
        // first row's picture fails.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = day.findViewById(R.id.llList);
        Drawable first = ((ImageView) list.getChildAt(0).findViewById(R.id.imageView4)).getDrawable();
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // This guards against a scroll that did nothing, which would let the loop compare the
        // first row with itself.
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotSame(first, ((ImageView) list.getChildAt(i).findViewById(R.id.imageView4)).getDrawable());
        }
    }

    @Test
    public void aScrolledListShowsNoOtherEmployeesPicture() throws Exception {
        // Twelve employees, ids 10 to 21, each punched today, give enough rows for the list to
        // scroll.
        for (int i = 10; i < 22; i++) {
            Host.addEmployee("" + i, "E0" + i, "Employee " + i, "1");
            punch("" + i, Utils.GetCurrentTimeStamp());
        }
        // The CASE has no ELSE, so only employee 10 gets a picture and every other row's KEY_PIC
        // becomes NULL, which means a picture seen after the scroll can only be one kept from
        // employee 10's row.
        new Databasehelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE ONTIMEBIOMATRIC"
                + " SET KEY_PIC = CASE KEY_EMPID WHEN '10' THEN 'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk"
                + "+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==' END");
        Activity day = open(reports(), "Day Wise");
        scrolledRowsShowTheirOwnPictures(day);
        // Nobody punched on that past day, so after switching to Absent all twelve are listed and
        // the scroll check runs again on the absent list.
        Host.pickDate(day, Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.MARCH, 5);
        click(day, R.id.btnAbsent);
        scrolledRowsShowTheirOwnPictures(day);
    }

    /**
     * Opens Month Wise from the reports grid, taps the employee row with that card number and
     * casts the screen it starts.
     */
    private static MonthWiseReport monthReportOf(String code) throws Exception {
        return (MonthWiseReport) tapEmployee(open(reports(), "Month Wise"), code);
    }

    @Test
    public void monthWiseShowsTheEmployeesPresentDaysGreenAndTheRestRed() throws Exception {
        Host.addEmployee("11", "E011", "Asha", "1");
        Host.addEmployee("12", "E012", "Bala", "1");
        punch("11", Utils.GetCurrentTimeStamp());
        punch("12", Utils.GetCurrentTimeStamp());
        MonthWiseReport month = monthReportOf("E011");
        Calendar today = Calendar.getInstance();
        // Every day of the month without a punch counts as absent, future days included: in a
        // 30-day month, one punch gives present 1 and absent 29.
        int last = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("Asha", text(month, R.id.tvEmpName));
        assertEquals(com.Dalverix.UID.Utils.getMonth(today.get(Calendar.MONTH)), text(month, R.id.buttnmonth));
        assertEquals("1", text(month, R.id.tvPresent));
        assertEquals(String.valueOf(last - 1), text(month, R.id.tvAbsent));
        assertEquals(Arrays.asList(today.get(Calendar.DAY_OF_MONTH)), calendarDays(month, R.color.present_green));
        assertEquals(last - 1, calendarDays(month, R.color.absent_red).size());
    }

    private static void pickMonth(MonthWiseReport month, String name) {
        // Opens the month dialog and clicks the item at the index getmonthvardetails gives for the
        // name, then idles the main looper so the screen redraws before the button text is
        // checked.
        click(month, R.id.buttnmonth);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(
                com.Dalverix.UID.Utils.getmonthvardetails(name));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, text(month, R.id.buttnmonth));
    }

    @Test
    public void everyDayOfEveryMonthIsFound() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Host.addEmployee("11", "E011", "Asha", "1");
        // The punches sit on both sides of each month boundary, so the February and April ones
        // must not show in March.
        for (String date : new String[] { "-02-28 23:59:59", "-03-01 00:00:00", "-03-09 12:00:00",
                "-03-31 23:59:59", "-04-01 00:00:00", "-10-01 07:30:00", "-10-10 07:30:00", "-12-31 18:00:00" }) {
            punch("11", year + date);
        }
        MonthWiseReport month = monthReportOf("E011");
        pickMonth(month, "MARCH");
        // March has 31 days and three of them have punches, so absent is 31 - 3 = 28.
        assertEquals(Arrays.asList(1, 9, 31), calendarDays(month, R.color.present_green));
        assertEquals("3", text(month, R.id.tvPresent));
        assertEquals("28", text(month, R.id.tvAbsent));
        pickMonth(month, "OCTOBER");
        // Day 10 must not be read as day 1 or the reverse, and both must show.
        assertEquals(Arrays.asList(1, 10), calendarDays(month, R.color.present_green));
        pickMonth(month, "DECEMBER");
        assertEquals(Arrays.asList(31), calendarDays(month, R.color.present_green));
        // In December one punched day out of 31 leaves 30 absent.
        assertEquals("30", text(month, R.id.tvAbsent));
    }
}
