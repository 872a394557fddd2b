package com.belbera.contractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.contractor.db.Databasehelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the host's clock and the screens it starts. */
public class Host {

    /** Lets the main looper and the app's background threads run until done holds (at most 20 s). */
    public static boolean settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the host does. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Stores an employee row in the Mantra database as a download does (KEY_ENROLL = enrolled fingers). */
    public static void addEmployee(String empId, String code, String name, String enroll) {
        ContentValues row = new ContentValues();
        row.put("KEY_EMPID", empId);
        row.put("KEY_CARDNO", code);
        row.put("KEY_NAME", name);
        row.put("KEY_LOCATION", "Head Office");
        row.put("KEY_DEPARTMENT", "Civil");
        row.put("KEY_DESIGNATION", "Mason");
        row.put("KEY_DOJ", "2020-01-01");
        row.put("KEY_PIC", "");
        row.put("KEY_STATUS", "Grade A");
        row.put("KEY_UPLOAD", "false");
        row.put("KEY_ENROLL", enroll);
        new Databasehelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("ONTIMEBIOMATRIC", null, row);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The employee names a day-wise report lists. */
    public static List<String> listedNames(Activity report) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = report.findViewById(R.id.llList);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvempName)).getText().toString());
        }
        return names;
    }

    /** The month calendar's visible days with that background colour. */
    public static List<Integer> calendarDays(Activity month, int colour) {
        ViewGroup calendar = month.findViewById(R.id.calendar_view);
        List<Integer> days = new ArrayList<Integer>();
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                TextView cell = (TextView) week.getChildAt(c);
                if (cell.getVisibility() == View.VISIBLE && cell.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) cell.getBackground()).getColor() == month.getResources().getColor(colour)) {
                    days.add(Integer.valueOf(cell.getText().toString()));
                }
            }
        }
        return days;
    }

    /**
     * Puts the input (null: none) on the sensor named by its system property, taps Mark Attendance, gives the
     * employee code if asked, and waits for the attendance screen's message.
     */
    public static String mark(Activity screen, String code, String sensor, String input) throws Exception {
        System.clearProperty(sensor);
        if (input != null) {
            System.setProperty(sensor, input);
        }
        screen.findViewById(R.id.btnMarkAttendance).performClick();
        if (code != null) {
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(code);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        settle(() -> !text(screen, R.id.txtMessage).equals("Pl wait.."));
        System.clearProperty(sensor);
        return text(screen, R.id.txtMessage);
    }

    /** Picks a date in the day-wise report's date picker. */
    public static void pickDate(Activity report, int year, int month, int day) {
        click(report, R.id.relDatePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
