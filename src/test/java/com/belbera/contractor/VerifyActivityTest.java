/*
 * Checks attendance marking by finger on VerifyActivity, both in the one-employee mode and in the
 * mode that matches against all templates. Tests enroll employees by capturing a named finger
 * through MFS100 and saving its ISO template under the app's files directory, give the host a GPS
 * fix through the location service, then connect the sensor and press Mark Attendance with a
 * chosen finger. Results are read from the on-screen message, dialog and toast text, the
 * attendance table, and whether CapitalService was started. The mantra.finger system property
 * carries the finger on the sensor to the capture code and is cleared after each test.
 */
package com.belbera.contractor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.Dalverix.UID.FusedLocationService;
import com.belbera.contractor.db.Databasehelper;
import com.mantra.mfs100.FingerData;
import com.mantra.mfs100.MFS100;
import com.startek.fm210.tstlib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.belbera.contractor.Host.text;

/** F4: marking attendance by finger on VerifyActivity, 1:1 (mode "one") and 1:N (mode "all"). */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FusedLocationService> gps;

    @After
    public void tearDown() {
        // Only gpsFix sets gps, so tests without a fix have no service to destroy.
        if (gps != null) {
            gps.destroy();
        }
        System.clearProperty("mantra.finger");
    }

    /** The host gets a GPS fix, read by the location service the launcher starts. */
    private void gpsFix(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is created and started, and the main looper idled so its start-up work runs
        // before the fix is sent.
        gps = Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The service must have copied the fix into Utils.latitute, and a delta of 0 demands the
        // exact value.
        assertEquals(lat, Utils.latitute, 0);
    }

    /** An employee row and one enrolled finger, saved as the enrol screen saves it. */
    private void enrol(String empId, String code, String name, int index, String finger) {
        Host.addEmployee(empId, code, name, String.valueOf(index));
        // The property picks the finger the capture returns, so AutoCapture yields this employee's
        // finger.
        System.setProperty("mantra.finger", finger);
        FingerData data = new FingerData();
        new MFS100(null, 41).AutoCapture(data, 60, 10000, true);
        // The file is named mp, then empId, then index, so 101 with finger 10 gives mp10110.dat.
        tstlib.FP_SaveISOminutia(data.ISOTemplate(), app.getFilesDir().getPath() + "/mp" + empId + index + ".dat");
    }

    private VerifyActivity open(String mode) {
        // The mode is stored before the activity is built.
        app.getSharedPreferences("ATTENDENCE_MODE", 0).edit().putString("mode", mode).commit();
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        screen.findViewById(R.id.btnConnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting must report success before any test marks attendance.
        assertEquals("Init success", text(screen, R.id.txtMessage));
        return screen;
    }

    /** Puts a finger (null: none) on the sensor, taps Mark Attendance, gives the code if asked; the message. */
    private String mark(VerifyActivity screen, String code, String finger) throws Exception {
        // The property is cleared first, so a null finger leaves the sensor empty rather than
        // keeping the previous step's finger.
        System.clearProperty("mantra.finger");
        if (finger != null) {
            System.setProperty("mantra.finger", finger);
        }
        screen.findViewById(R.id.btnMarkAttendance).performClick();
        // In the one-employee mode a code dialog appears, and its input is filled and confirmed.
        if (code != null) {
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(code);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The wait ends on the first message starting with Finger or Error, the outcomes the tests
        // check.
        Host.settle(() -> text(screen, R.id.txtMessage).matches("Finger.*|Error.*"));
        return text(screen, R.id.txtMessage);
    }

    private static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The attendance rows: emp_id, KEY_UPLOADED and latitude of each. */
    private String punches() {
        // Rows come in insertion order by id, each as 'emp_id uploaded latitude;', so an empty
        // table gives an empty string.
        Cursor c = new Databasehelper(app).getReadableDatabase()
                .rawQuery("SELECT emp_id, KEY_UPLOADED, latitude FROM attendance ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
        }
        c.close();
        return rows.toString();
    }

    @Test
    public void aFingerMatchedAmongAllTemplatesIsPunchedWithTheGpsFix() throws Exception {
        gpsFix(12.9716, 77.5946);
        enrol("101", "E101", "Ravi Kumar", 10, "ravi-little");
        enrol("102", "E102", "Sita Devi", 1, "sita-thumb");
        VerifyActivity screen = open("all");
        assertEquals("Latitude : 12.9716", text(screen, R.id.tvLatitude));

        // Sita's thumb matches among all templates, and the punch shows a success dialog, shows
        // her name and starts CapitalService.
        assertEquals("Finger matched", mark(screen, null, "sita-thumb"));
        assertEquals("Attendence Marked Successfully", dialog());
        assertEquals("Sita Devi", text(screen, R.id.tvName));
        assertEquals(CapitalService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // an employee's 10th finger (mp10110.dat) is his
        assertEquals("Finger matched", mark(screen, null, "ravi-little"));
        assertEquals("Ravi Kumar", text(screen, R.id.tvName));
        // Two rows appear in punch order, both not uploaded and both with the fix's latitude.
        assertEquals("102 false 12.9716;101 false 12.9716;", punches());
    }

    @Test
    public void oneToOneMatchesOnlyTheEnteredEmployeesFingers() throws Exception {
        gpsFix(12.9716, 77.5946);
        enrol("101", "E101", "Ravi Kumar", 10, "ravi-little");
        enrol("102", "E102", "Sita Devi", 1, "sita-thumb");
        VerifyActivity screen = open("one");

        // Sita's finger against E101's templates is refused with the not-enrolled dialog, and no
        // row is written.
        assertEquals("Finger not matched", mark(screen, "E101", "sita-thumb"));
        assertEquals("This employee is not enrolled.Please enroll first", dialog());
        assertEquals("Finger matched", mark(screen, "E101", "ravi-little"));
        assertEquals("Ravi Kumar", text(screen, R.id.tvName));
        assertEquals("101 false 12.9716;", punches());

        // An unknown code is rejected with a toast.
        screen.findViewById(R.id.btnMarkAttendance).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("E999");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter valid employee code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutATemplateAGpsFixOrAFingerNothingIsPunched() throws Exception {
        VerifyActivity screen = open("all");
        // With no template file, marking stops before any match.
        assertEquals("Finger template not exist, please enroll or restore", mark(screen, null, "sita-thumb"));

        enrol("102", "E102", "Sita Devi", 1, "sita-thumb");
        // The finger matches, but with no GPS fix in this test the toast refuses the punch.
        assertEquals("Finger matched", mark(screen, null, "sita-thumb"));
        assertEquals("GPS not found please try again later", ShadowToast.getTextOfLatestToast());

        // No finger on the sensor ends in a capture timeout.
        assertEquals("Error: -1(Capture timeout)", mark(screen, null, null));
        // None of the three attempts wrote a row or started a service.
        assertEquals("", punches());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
