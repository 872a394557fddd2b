/*
 * Tests the iris attendance screen, the service that uploads stored punches, the settings grid,
 * and the attendance-mode screen. The screens run under Robolectric against a cloud server started
 * per test. Helpers seed the screen's inputs: enrol enrols employees through the enroll screen,
 * gpsFix delivers a GPS fix through the location service, and punch stores punches directly. The
 * tests then check three things: the attendance table read with punches, the requests the cloud
 * records, and the services and screens each action starts. The @After clears the eye and serial
 * properties, stops whichever cloud the field holds, and destroys the location service if a test
 * started it.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;
import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.db.Meeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.CloudServer;

import static com.evbefen.iddk.demo.EnrollActivityTest.capture;
import static com.evbefen.iddk.demo.EnrollActivityTest.enrollScreen;
import static com.evbefen.iddk.demo.IrisEmployeesTest.addEmployee;
import static com.evbefen.iddk.demo.IrisEmployeesTest.app;
import static com.evbefen.iddk.demo.IrisEmployeesTest.message;
import static com.evbefen.iddk.demo.IrisEmployeesTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belbera.contractor.Host.text;

/** I5 iris attendance (IriShieldDemo), I6 its upload, I7 the settings grid, I12 attendance mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EnrollActivityTest.RealTabActivity.class, EnrollActivityTest.RealTabHost.class,
        EnrollActivityTest.RealTabSpec.class})
public class IriShieldDemoTest {

    // Never reset, so the serial "IRIS-A" plus this count differs for every test in this class.
    private static int devices;
    private CloudServer cloud;
    // Kept in a field only so the @After can destroy the service. It stays null in tests that
    // never call gpsFix.
    private ServiceController<FusedLocationService> gps;

    @Before
    public void startCloud() throws Exception {
        cloud = IrisEmployeesTest.connect("IRIS-A" + ++devices);
        // Enables the GPS provider for every test. Only tests that call gpsFix also deliver a fix.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stopCloud() {
        System.clearProperty("iris.eye");
        System.clearProperty("iris.serial");
        cloud.stop();
        // Most tests start no location service, so the null check is needed.
        if (gps != null) {
            gps.destroy();
        }
    }

    /** The host gets a GPS fix, read by the iris location service. */
    private void gpsFix(double lat, double lng) {
        // The service must be running before the fix is simulated, or nothing would be listening
        // for it.
        gps = Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 0);
        // Lets the service finish registering on the main looper before the fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Delivers the simulated fix to the listener on the main looper, so the fix is stored
        // before the screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The employee, downloaded, with one iris enrolled on the device through the enroll screen (and backed up). */
    public static void enrol(String empId, String code, String name, String eye) throws Exception {
        addEmployee(empId, code, name);
        capture(enrollScreen(empId), eye);
        // Waits until the row shows one enrolled iris that the backup has marked uploaded.
        assertTrue(Host.settle(() -> "1 true;".equals(stored(empId))));
    }

    /** Opens the attendance screen, in that attendance mode (null: the one saved). */
    static IriShieldDemo open(String mode) {
        // The mode is written before the screen is built so that setup reads it. A null mode keeps
        // whatever an earlier step saved.
        if (mode != null) {
            app().getSharedPreferences("ATTENDENCE_MODE", 0).edit().putString("mode", mode).commit();
        }
        return Robolectric.buildActivity(IriShieldDemo.class).setup().get();
    }


    // The column list is pasted into the query unchanged. Each row's values are joined with spaces
    // and ended with ";", in id order, so no rows give "".
    private static String punches(String columns) {
        Cursor c = new IrisDatabasehelper(app()).getReadableDatabase()
                .rawQuery("SELECT " + columns + " FROM attendance ORDER BY id", null);
        String rows = "";
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows += (i == 0 ? "" : " ") + c.getString(i);
            }
            rows += ";";
        }
        c.close();
        return rows;
    }

    /** The next started service of that class (those started before it are passed over), or null. */
    private static Intent started(Class<?> service) {
        // Drains the started-services queue. Each intent of another class is taken off and lost. A
        // caller checking several services must ask for them in the order they were started.
        // Returns null once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    @Test
    public void anEnrolledIrisIsIdentifiedAndPunchedAndItsUploadStarts() throws Exception {
        // The fix comes before the punch; its latitude, 12.9756, is the one stored with the punch.
        gpsFix(12.9756, 77.6066);
        enrol("1001", "E001", "Ramesh Kumar", "ramesh-left");
        enrol("1002", "E002", "Suresh Patil", "suresh-left");
        // In mode "all" no employee code is asked. The screen must identify the employee from the
        // iris alone, which is why mark is given a null code.
        IriShieldDemo screen = open("all");

        assertEquals("Iris is matched", Host.mark(screen, null, "iris.eye", "suresh-left"));
        assertEquals("Attendance Marked Successfully", message());
        assertEquals("Suresh Patil( E002 )", text(screen, R.id.tvName));
        // The stored tag is the employee code and the approval remark is the name. The upload flag
        // starts as false until the upload service runs.
        assertEquals("1002 E002 Suresh Patil 12.9756 false;", punches("emp_id, tag, approval_remark, latitude, KEY_UPLOADED"));
        // The date column must hold today's date followed by a time of the form hh:mm:ss.
        assertTrue(punches("date").matches(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " \\d\\d:\\d\\d:\\d\\d;"));
        // the screen starts the device-list sync (not yet done) and the backup, then the upload
        assertNotNull(started(GetDevicesListServices.class));
        // started() passes over the sync service found just before. The backup and the upload must
        // therefore follow it in the queue, in that order.
        assertNotNull(started(BackupService.class));
        assertNotNull(started(CapitalService.class));
    }

    @Test
    public void noMatchNoEyeOrNoGpsFixPunchesNothing() throws Exception {
        enrol("1001", "E001", "Ramesh Kumar", "ramesh-left");
        enrol("1002", "E002", "Suresh Patil", "suresh-left");
        addEmployee("1003", "E003", "Anita Sharma");
        // In mode "one", each mark carries an employee code and the iris must match that employee.
        IriShieldDemo screen = open("one");

        // An eye enrolled under another employee is reported as having no template for the code
        // given, rather than as a mismatch.
        assertEquals("Iris template not exist, please enroll or restore", Host.mark(screen, "E001", "iris.eye", "suresh-left"));
        assertEquals("Iris template not exist, please enroll or restore", Host.mark(screen, "E003", "iris.eye", "anita-left"));
        // A code that no stored employee has gets a toast, with no capture result to check.
        Host.mark(screen, "E999", "iris.eye", "ramesh-left");
        assertEquals("Please enter valid employee code", ShadowToast.getTextOfLatestToast());
        // A null eye gives no qualified frame.
        assertEquals("No frame qualified. Please capture again.", Host.mark(screen, "E001", "iris.eye", null));
        // The iris matches, but without a GPS fix the punch is refused with a toast.
        assertEquals("Iris is matched", Host.mark(screen, "E001", "iris.eye", "ramesh-left"));
        assertEquals("GPS not found please try again later", ShadowToast.getTextOfLatestToast());
        // Changing the saved mode on an open screen makes the next mark identify by iris alone. An
        // unknown eye then gets the no-template reply.
        app().getSharedPreferences("ATTENDENCE_MODE", 0).edit().putString("mode", "all").commit();
        assertEquals("Iris template not exist, please enroll or restore", Host.mark(screen, null, "iris.eye", "stranger-left"));
        // None of the six marks stored a punch.
        assertEquals("", punches("emp_id"));
    }

    /** Stores a punch as the attendance screen does. */
    private static void punch(String empId, String lat, String lng) {
        // Fills the same fields the attendance screen sets. The network position equals the GPS
        // one, so both coordinate pairs sent in the upload come from one point.
        Meeting meet = new Meeting();
        meet.setEmployee_id(empId);
        // Type "U" is what the upload sends as the login type.
        meet.setMetting_type("U");
        meet.setMetting_date(Utils.GetCurrentTimeStamp());
        meet.setLatitude(lat);
        meet.setLongitude(lng);
        // Stored as not uploaded, so the upload service picks the row up.
        meet.setUpload("false");
        meet.setAdress("");
        meet.setDescription("");
        meet.setContact_person("");
        meet.setDistance("");
        meet.setNetlat(lat);
        meet.setNetlong(lng);
        meet.setNetaddress("");
        new IrisDatabasehelper(app()).addAttendance(meet);
    }

    // Calls onHandleIntent directly on the test thread. The upload has finished when this returns,
    // and no service thread is involved.
    private static void upload() {
        Intent intent = new Intent();
        Robolectric.buildService(CapitalService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void theUploadSendsEachPunchWithItsAddressOnceTheAddressIsFound() throws Exception {
        // Two punches at different places. Each must be sent with the address found for its own
        // coordinates.
        punch("1001", "12.9750", "77.6060");
        punch("1003", "28.6300", "77.2100");
        // With the cloud stopped, the upload must leave both rows not uploaded, so they can be
        // sent later.
        cloud.stop();
        upload();
        assertEquals("false;false;", punches("KEY_UPLOADED"));

        // The field now holds the new server, so the @After stops this one and not the one already
        // stopped.
        cloud = CloudServer.start();
        upload();
        assertEquals("true;true;", punches("KEY_UPLOADED"));
        List<Map<String, String>> sent = cloud.received("ESSAttRequest");
        assertEquals(2, sent.size());
        // The first punch is sent with its GPS latitude and the address found for it, tagged
        // "IRIS".
        assertEquals("1001;U;12.9750;MG Road, Bengaluru, Karnataka 560001, India;IRIS", sent.get(0).get("strEmpID")
                + ";" + sent.get(0).get("strLoginType") + ";" + sent.get(0).get("latitiude") + ";"
                + sent.get(0).get("strLocation") + ";" + sent.get(0).get("strTag"));
        // The second punch's network position is sent as an address of its own, apart from the GPS
        // one.
        assertEquals("1003;Connaught Place, New Delhi, Delhi 110001, India", sent.get(1).get("strEmpID") + ";"
                + sent.get(1).get("NetstrLocation"));
    }

    /** Taps the grid item with that label (settings grid, Report); the screen it starts. */
    static Intent tap(Activity screen, String label) {
        // Only children already laid out are searched. A label whose item is not laid out is never
        // clicked, and the returned intent is then whatever was started last.
        GridView grid = screen.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tvText)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // Returns the next started activity intent after the click.
        return Host.nextStarted();
    }

    /** The attendance screen's header settings icon; the settings grid it opens. */
    static Activity settings(IriShieldDemo screen) throws Exception {
        // The header icon finishes the attendance screen and starts the grid. Host.start launches
        // that started intent so the grid can be clicked.
        screen.getActionBar().getCustomView().findViewById(R.id.ivSetting).performClick();
        assertTrue(screen.isFinishing());
        return Host.start(Host.nextStarted());
    }

    @Test
    public void theSettingsGridOpensItsScreensAndGoesBackToAttendance() throws Exception {
        Activity grid = settings(open("all"));
        String opened = "";
        // The labels are tapped in turn on the same grid. Each tap's started screen is read right
        // after it, so results are never mixed up.
        for (String label : new String[] {"Download", "Register", "Profile", "Device Utility", "Attendence Mode",
                "Floating Setting"}) {
            Intent next = tap(grid, label);
            // Package-local class names are shortened. The floating-menu screen, in another
            // package, keeps its full name, as the expected string shows.
            opened += next.getComponent().getClassName().replace("com.evbefen.iddk.demo.", "") + " "
                    + next.getStringExtra("screen") + ";";
        }
        assertEquals("DownloadActivity null;IrisEmployeeList enroll;IrisEmployeeList profile;DeviceSetting null;"
                + "AttendenceModeSetting null;com.gaurav.floatingmenu.MainActivity null;", opened);
        // Back starts the attendance screen anew and finishes the grid.
        grid.getActionBar().getCustomView().findViewById(R.id.ivBack).performClick();
        assertEquals(IriShieldDemo.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void theModeChosenInTheGridDecidesWhetherTheCodeIsAsked() throws Exception {
        // Opens the mode screen through the same grid path a user takes.
        Activity mode = Host.start(tap(settings(open("one")), "Attendence Mode"));
        // Picking this radio button saves a mode in which no code is asked. Marking with no code
        // and no eye then shows no alert, since no code dialog or capture result appears.
        mode.findViewById(R.id.rbonetoN).performClick();
        Host.mark(open(null), null, "iris.eye", null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The other radio button brings the code prompt back. The attendance button then shows a
        // dialog with an input field.
        mode.findViewById(R.id.rbonetoone).performClick();
        open(null).findViewById(R.id.btnMarkAttendance).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTextDialogUserInput));
    }
}
