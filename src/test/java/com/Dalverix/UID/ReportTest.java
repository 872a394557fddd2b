/*
 * Checks the dashboard's report and profile screens against employees and punches written straight
 * into the database. employee stores an employee row together with a finger count given as text,
 * and punch stores an attendance record for a timestamp string. The day-wise test counts present
 * and absent enrolled employees for today and for a picked day. The month-wise test reads one
 * employee's calendar of present days, and the profile test reads eight text views. Past dates are
 * built from the current calendar, so the expected values hold on any day the tests run.
 */
package com.Dalverix.UID;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.Dalverix.UID.db.Meeting;
import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static com.Dalverix.UID.EnrollTest.addEmployee;
import static com.Dalverix.UID.EnrollTest.dashboard;
import static com.Dalverix.UID.EnrollTest.db;
import static com.Dalverix.UID.EnrollTest.open;
import static com.Dalverix.UID.EnrollTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.belbera.contractor.Host.text;
import static com.belbera.contractor.Host.click;
import static com.belbera.contractor.Host.listedNames;
import static com.belbera.contractor.Host.calendarDays;

/** S14 day-wise and S15 month-wise report from the dashboard's "Report", S16 profile from its "Profile". */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** An employee with that many fingers enrolled. */
    private static void employee(String empId, String code, String name, String fingers) {
        // The finger count given as text decides whether the reports treat the employee as
        // enrolled; "0" means not enrolled.
        addEmployee(empId, code, name, "Grade A");
        db().updateiris(empId, fingers);
    }

    /** A punch as the attendance screen stores it. */
    private static void punch(String empId, String date) {
        // Only the employee id and date are set; every other field of the Meeting keeps its
        // default.
        Meeting punch = new Meeting();
        punch.setEmployee_id(empId);
        punch.setMetting_date(date);
        db().addAttendance(punch);
    }

    @Test
    public void dayWiseShowsTodaysAndAPickedDaysPresentAndAbsentEnrolledEmployees() throws Exception {
        // Last year, so 5 March is always a past day and never today.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        employee("11", "E011", "Asha", "1");
        employee("12", "E012", "Bala", "2");
        // Chitra has no fingers, so her punch on 5 March counts as neither present nor absent.
        employee("13", "E013", "Chitra", "0");
        // Two punches on the same day still count Asha only once as present.
        punch("11", Utils.GetCurrentTimeStamp());
        punch("11", Utils.GetCurrentTimeStamp());
        punch("12", year + "-03-05 09:15:00");
        punch("13", year + "-03-05 09:20:00");
        Activity day = open(dashboard("Report"), "Day Wise");
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.YEAR), text(day, R.id.tvDate));
        // Today Asha is present, Bala is absent and Chitra is left out, giving 1;1.
        assertEquals("1;1", text(day, R.id.tvPresent) + ";" + text(day, R.id.tvAbsent));
        assertEquals(Arrays.asList("Asha"), listedNames(day));

        Host.pickDate(day, year, Calendar.MARCH, 5);
        assertEquals("5-3-" + year, text(day, R.id.tvDate));
        // On 5 March the roles swap: Bala is present, Asha absent, Chitra again left out.
        assertEquals("1;1", text(day, R.id.tvPresent) + ";" + text(day, R.id.tvAbsent));
        assertEquals(Arrays.asList("Bala"), listedNames(day));
        // Opening the picker and cancelling it keeps the picked day and its list.
        click(day, R.id.relDatePicker);
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(Arrays.asList("Bala"), listedNames(day));
        // The absent button lists Asha, the enrolled employee with no punch on 5 March.
        click(day, R.id.btnAbsent);
        assertEquals(Arrays.asList("Asha"), listedNames(day));

        // the device turns while the date picker is open
        ActivityController<DayWiseReport> turned = Robolectric.buildActivity(DayWiseReport.class).setup();
        click(turned.get(), R.id.relDatePicker);
        assertEquals(Arrays.asList("Asha"), listedNames(turned.recreate().get()));
    }

    @Test
    public void monthWiseShowsTheEmployeesPresentDaysOfThePickedMonth() throws Exception {
        Calendar today = Calendar.getInstance();
        // A month other than the current one: October, or March when it is October; both have 31
        // days, so day 31 exists.
        int other = today.get(Calendar.MONTH) == Calendar.OCTOBER ? Calendar.MARCH : Calendar.OCTOBER;
        employee("11", "E011", "Asha", "1");
        employee("12", "E012", "Bala", "0");
        punch("11", Utils.GetCurrentTimeStamp());
        // Days 1, 9 and 31, with times at the first second, midday and last second of a day, test
        // both ends of a day.
        for (String date : new String[] { "-01 00:00:00", "-09 12:00:00", "-31 23:59:59" }) {
            // Calendar months are 0-based, hence other + 1, written as two digits; Locale.US keeps
            // the digits ASCII.
            punch("11", today.get(Calendar.YEAR) + String.format(Locale.US, "-%02d", other + 1) + date);
        }
        punch("12", today.get(Calendar.YEAR) + String.format(Locale.US, "-%02d", other + 1) + "-05 10:00:00");
        Activity list = open(dashboard("Report"), "Month Wise");
        // Bala has a punch but zero fingers, so tapping his row only shows a toast.
        row(list, R.id.registerlist_view, R.id.tvEmpCode, "E012").performClick();
        assertEquals("This employee is not enrolled,therefore no attendance log", ShadowToast.getTextOfLatestToast());
        row(list, R.id.registerlist_view, R.id.tvEmpCode, "E011").performClick();
        Activity month = Host.start(Host.nextStarted());
        assertEquals("Asha", text(month, R.id.tvEmpName));
        assertEquals(Utils.getMonth(today.get(Calendar.MONTH)), text(month, R.id.buttnmonth));
        // For the current month only today is green, since every other punch of Asha's falls in
        // the other month.
        assertEquals(Arrays.asList(today.get(Calendar.DAY_OF_MONTH)), calendarDays(month, R.color.present_green));
        // Absent is the month's day count less the one present day, e.g. 30 in a 31-day month.
        assertEquals(String.valueOf(today.getActualMaximum(Calendar.DAY_OF_MONTH) - 1), text(month, R.id.tvAbsent));

        click(month, R.id.buttnmonth);
        // Clicks the item at index other, so the month list must run January first to line up with
        // Calendar's 0-based months.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Utils.getMonth(other), text(month, R.id.buttnmonth));
        assertEquals(Arrays.asList(1, 9, 31), calendarDays(month, R.color.present_green));
        // Of 31 days, 3 are present and 28 absent.
        assertEquals("3;28", text(month, R.id.tvPresent) + ";" + text(month, R.id.tvAbsent));
    }

    @Test
    public void theTappedEmployeesProfileIsShown() throws Exception {
        employee("11", "E011", "Asha", "1");
        // Bala is added without a finger count, yet his profile still opens.
        addEmployee("12", "E012", "Bala", "Grade B");
        Activity list = dashboard("Profile");
        row(list, R.id.registerlist_view, R.id.tvEmpCode, "E012").performClick();
        Activity profile = Host.start(Host.nextStarted());
        String shown = "";
        // The first three views are the header and the next five the details, which repeat name,
        // designation and location before card number and department.
        for (int id : new int[] { R.id.tvEmpName, R.id.tvDesignation, R.id.tvLocation, R.id.tvEmployeName,
                R.id.tvDesig, R.id.tvBranch, R.id.tvCardNumber, R.id.tvDepartment }) {
            shown += text(profile, id) + ";";
        }
        // Mason, Head Office and Civil come from the row addEmployee stores, not from arguments
        // given here.
        assertEquals("Bala;Mason;Head Office;Bala;Mason;Head Office;E012;Civil;", shown);
    }
}
