/*
 * Exercises the attendance screen, its settings login, the device-list and employee-left syncs it
 * starts, and the location service. Before each test a cloud server is started and cloudSetUp
 * writes the saved connection. attachFm220 adds a permitted USB scanner, enrol stores an employee
 * and a template captured through the SDK for the finger named in fm220.finger, and gpsFix starts
 * FusedLocationService and feeds it a fix. The static gps controller is shared by helpers and
 * tests, so tearDown destroys it and clears the serial property. Services the screen starts do not
 * run by themselves: started finds their intent and the test builds and runs each service.
 */
package com.Dalverix.UID;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.Dalverix.UID.db.Databasehelper;
import com.acpl.access_computech_fm220_sdk.FM220_Scanner_Interface;
import com.acpl.access_computech_fm220_sdk.acpl_FM220_SDK;
import com.acpl.access_computech_fm220_sdk.fm220_Capture_Result;
import com.belbera.contractor.ActivitySplash;
import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belbera.contractor.Host.text;

/** S3 attendance by FM220, S6 the settings button, S7 device-list sync, S8 employee-left sync, S17 location. */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    private CloudServer cloud;
    /**
     * Static so the static helpers can reach it; set by gpsFix and by tests that restart the
     * service, and cleared only by stopGps.
     */
    private static ServiceController<FusedLocationService> gps;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        cloudSetUp();
    }

    @After
    public void tearDown() {
        cloud.stop();
        stopGps();
        // System properties are JVM-wide; clearing fm220.serial keeps the other-device case from
        // reaching later tests.
        System.clearProperty("fm220.serial");
    }

    static void stopGps() {
        // The null check makes repeated calls harmless, as in tests that stop the service before
        // tearDown does.
        if (gps != null) {
            gps.destroy();
            gps = null;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The connection the Startek cloud setup saves for "democloud"; the host's GPS is on. */
    static void cloudSetUp() {
        // commit writes at once, so the connection is in place before any screen is built.
        app().getSharedPreferences("conString", 0).edit()
                .putString("ConnString", "Data Source=127.0.0.1;Initial Catalog=ESS_DEMO;User ID=essdemo;Password=demo123")
                .putString("URL", "http://localhost:8085/essservice/webclientsvc.asmx").commit();
        // Marks the GPS provider enabled on the shadow LocationManager, so a check on whether it
        // is on sees true.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The host gets a GPS fix, read by the location service the launcher starts. */
    static void gpsFix(double lat, double lng) {
        // Start id 0; idling afterwards lets the service register for updates before the first fix
        // arrives.
        gps = Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        move(lat, lng);
    }

    /** The host's GPS fix moves there. */
    private static void move(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered on the shadow manager, and
        // idling runs their callbacks on the main looper.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host attaches the FM220 (its serial: fm220.serial) and the user permits it. */
    public static void attachFm220() {
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 3018, 33317, 0, 0, 0, "ACPL", "FM220", "1.0",
                new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String p) {
                        return "";
                    }
                });
        // The true flag grants permission for the device, so the app's access to the scanner is
        // already allowed.
        shadowOf((UsbManager) app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);
    }

    /** An employee row as the download stores it. */
    static void addEmployee(String empId, String code, String name) {
        // Every employee stored here gets Head Office, Civil and Mason, KEY_ENROLL 1 and
        // KEY_UPLOAD false.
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
        row.put("KEY_ENROLL", "1");
        new Databasehelper(app()).getWritableDatabase().insert("ONTIMEBIOMATRICSTARTAK", null, row);
    }

    /** The employee and one finger, its template taken by the attached FM220 and stored as enrolment does. */
    public static void enrol(String empId, String code, String name, String finger) throws Exception {
        addEmployee(empId, code, name);
        // One-element array so the anonymous callback can hand the template back to this method.
        final String[] template = new String[1];
        acpl_FM220_SDK sdk = new acpl_FM220_SDK(app(), new FM220_Scanner_Interface() {
            public void ScannerProgressFM220(boolean b, Bitmap image, boolean b1, String s) {
            }

            public void ScanCompleteFM220(fm220_Capture_Result r) {
                // The ISO template is Base64-encoded without line breaks before it is stored.
                template[0] = Base64.encodeToString(r.getISO_Template(), Base64.NO_WRAP);
            }

            public void ScanMatchFM220(fm220_Capture_Result r) {
            }
        }, true);
        UsbManager usb = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        // Takes the first attached USB device, so attachFm220 must run first or iterator().next()
        // throws NoSuchElementException.
        sdk.InitScannerFM220(usb, usb.getDeviceList().values().iterator().next(), "");
        // The finger is set only around the capture and cleared once the template has arrived.
        System.setProperty("fm220.finger", finger);
        sdk.CaptureFM220(2, true, true);
        Host.settle(() -> template[0] != null);
        System.clearProperty("fm220.finger");
        // Stored with "1" as its enrolled id.
        new Databasehelper(app()).addAuthData(empId, template[0], "1");
    }

    /** The next started service of that class (those started before it are passed over), or null. */
    static Intent started(Class<?> service) {
        // Consumes started-service intents until one of that class turns up, so others are
        // dropped; e.g. if a sync and CapitalService are queued, started(CapitalService.class)
        // discards the sync intent.
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    /** Opens the attendance screen in the attendance mode; the device-list sync it starts runs. */
    private static VerifyActivity open(String mode) throws Exception {
        // The mode is stored before the screen is built.
        app().getSharedPreferences("ATTENDENCE_MODE", 0).edit().putString("mode", mode).commit();
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        Intent sync = started(GetDevicesListServices.class);
        // Null when the screen started no sync, as on a later opening after the first download.
        if (sync != null) {
            // Start id 1; the test then waits until infitdevices in FINDE VALUE reads "1".
            Robolectric.buildService(GetDevicesListServices.class, sync).create().startCommand(0, 1);
            assertTrue(Host.settle(() -> "1".equals(pref("FINDE VALUE", "infitdevices"))));
        }
        return screen;
    }


    static String pref(String file, String key) {
        return app().getSharedPreferences(file, 0).getString(key, null);
    }

    /** The rows of a query on the Startek database, columns joined by ' ', rows ended by ';'. */
    static String rows(String sql) {
        Cursor c = new Databasehelper(app()).getReadableDatabase().rawQuery(sql, null);
        // E.g. two columns over rows (a, b) and (c, d) give "a b;c d;", and no rows give "".
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : " ").append(c.getString(i));
            }
            rows.append(';');
        }
        c.close();
        return rows.toString();
    }

    private static String punches() {
        // Ordered by id, so punches appear in the order they were stored.
        return rows("SELECT emp_id, tag, approval_remark, latitude, KEY_UPLOADED FROM attendanceSTARTAK ORDER BY id");
    }

    @Test
    public void anEmployeesFingerWithAGpsFixIsPunchedAndTheUploadStarts() throws Exception {
        attachFm220();
        // The fix comes before the screen opens, so a position is at hand when it marks.
        gpsFix(12.9756, 77.6066);
        enrol("1001", "E001", "Ramesh Kumar", "ramesh-thumb");
        VerifyActivity screen = open("one");

        assertEquals("Finger is matched", Host.mark(screen, "E001", "fm220.finger", "ramesh-thumb"));
        assertEquals("Attendance Marked Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Ramesh Kumar( E001 )", text(screen, R.id.tvName));
        // One punch: employee id, then tag and approval_remark holding code and name, then the
        // fix's latitude and KEY_UPLOADED false.
        assertEquals("1001 E001 Ramesh Kumar 12.9756 false;", punches());
        // Marking started CapitalService.
        assertNotNull(started(CapitalService.class));
    }

    @Test
    public void modeOneMatchesTheGivenEmployeesFingersAndModeAllEveryones() throws Exception {
        attachFm220();
        gpsFix(12.9756, 77.6066);
        enrol("1001", "E001", "Ramesh Kumar", "ramesh-thumb");
        enrol("1002", "E002", "Suresh Patil", "suresh-thumb");
        VerifyActivity screen = open("one");

        // In mode one, another employee's finger gets the no-template message although Suresh is
        // enrolled.
        assertEquals("Finger template not exist, please enroll or restore", Host.mark(screen, "E001", "fm220.finger", "suresh-thumb"));
        // The unknown code E999 only raises a toast.
        Host.mark(screen, "E999", "fm220.finger", null);
        assertEquals("Please enter valid employee code", ShadowToast.getTextOfLatestToast());
        assertEquals("", punches());

        // The mode is read when marking, so changing the preference on the open screen is enough;
        // a null code then matches against all templates.
        app().getSharedPreferences("ATTENDENCE_MODE", 0).edit().putString("mode", "all").commit();
        assertEquals("Finger is matched", Host.mark(screen, null, "fm220.finger", "suresh-thumb"));
        assertEquals("1002 E002 Suresh Patil 12.9756 false;", punches());
    }

    @Test
    public void anotherDeviceNoTemplateNoGpsFixOrNoFingerPunchesNothing() throws Exception {
        attachFm220();
        // A serial unlike the downloaded FM2200001 refuses the scanner before any capture, so no
        // dialog appears.
        System.setProperty("fm220.serial", "FM220-0009");
        open("all").findViewById(R.id.btnMarkAttendance).performClick();
        assertEquals("Device does not match", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        System.clearProperty("fm220.serial");
        VerifyActivity screen = open("all");
        // No one is enrolled yet, so the match fails for lack of templates.
        assertEquals("Finger template not exist, please enroll or restore", Host.mark(screen, null, "fm220.finger", "suresh-thumb"));
        enrol("1002", "E002", "Suresh Patil", "suresh-thumb");
        assertEquals("Finger is matched", Host.mark(screen, null, "fm220.finger", "suresh-thumb"));
        // Matched, but gpsFix never ran in this test, so there is no fix and nothing is punched.
        assertEquals("GPS not found please try again later", ShadowToast.getTextOfLatestToast());
        // Without a finger property the capture times out.
        assertEquals("Capture timeout", Host.mark(screen, null, "fm220.finger", null));
        assertEquals("", punches());
        // Nothing was marked, so no upload service was started.
        assertNull(started(CapitalService.class));
    }

    /** Taps the settings button and gives the user name and password; the toasts shown meanwhile. */
    private static int settings(VerifyActivity screen, String user, String password) throws Exception {
        // The count before the tap, so the return covers only the toasts of this attempt.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btnSetting).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.edUserName)).setText(user);
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for either a new toast, on refusal, or the screen finishing, on acceptance.
        Host.settle(() -> ShadowToast.shownToastCount() > toasts || screen.isFinishing());
        return ShadowToast.shownToastCount() - toasts;
    }

    @Test
    public void theSettingsButtonOpensTheDashboardForTheCloudsUserOneOnly() throws Exception {
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        // Both a supervisor login and a wrong admin password are refused with one toast each.
        assertEquals(1, settings(screen, "supervisor", "super123"));
        assertEquals("Please enter correct username or password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, settings(screen, "admin", "admin"));
        assertEquals("Please enter correct username or password", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());

        // The right admin password finishes the screen and opens DeshBoardSetting.
        settings(screen, "admin", "admin123");
        assertTrue(screen.isFinishing());
        assertEquals(DeshBoardSetting.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Index 2 is the third CanLogin request, sent after the two refused ones.
        assertEquals("User", cloud.received("CanLogin").get(2).get("strUserType"));
    }

    @Test
    public void theFirstAttendanceScreenSyncsTheFingerDevicesOnce() throws Exception {
        Robolectric.buildActivity(VerifyActivity.class).setup();
        Intent sync = started(GetDevicesListServices.class);
        Robolectric.buildService(GetDevicesListServices.class, sync).create().startCommand(0, 1);
        Host.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("device downloaded successfully", ShadowToast.getTextOfLatestToast());
        // The device row the download stored.
        assertEquals("DEV01 FM2200001;", rows("SELECT Device_Code, Serial_No FROM DeviceStatusTable"));
        assertEquals("FINGER", cloud.received("Get_Bio_Device_Codes_NEW").get(0).get("Device_Type"));

        Robolectric.buildActivity(VerifyActivity.class).setup();
        // A second attendance screen starts no sync, so the download happens only once.
        assertNull(started(GetDevicesListServices.class));
    }

    /** Opens the attendance screen and runs the employee-left sync it starts; false if it started none. */
    private static boolean leftSync() {
        Robolectric.buildActivity(VerifyActivity.class).setup();
        Intent intent = started(EmployeeLeftIntentService.class);
        if (intent != null) {
            // onHandleIntent is called directly, so the sync's work is done before leftSync
            // returns.
            Robolectric.buildService(EmployeeLeftIntentService.class, intent).create().get().onHandleIntent(intent);
        }
        return intent != null;
    }

    @Test
    public void onceADayTheEmployeesWhoLeftAreRemovedWithTheirFingers() throws Exception {
        attachFm220();
        enrol("1001", "E001", "Ramesh Kumar", "ramesh-thumb");
        enrol("1006", "E006", "Arjun Rao", "arjun-thumb");
        // With the server down the sync still starts but records no date, so the next opening runs
        // it again.
        cloud.stop();
        assertTrue(leftSync());
        assertNull(pref("EMP_DEL", "Date"));

        cloud = CloudServer.start();
        assertTrue(leftSync());
        // 1006 is gone from both the employee and finger tables, while 1001 stays.
        assertEquals("1001;", rows("SELECT KEY_EMPID FROM ONTIMEBIOMATRICSTARTAK"));
        assertEquals("1001;", rows("SELECT KEY_EMPID FROM ONTIME_FINGER_DATA"));
        assertEquals(Utils.GetCurrentDate(), pref("EMP_DEL", "Date"));
        // With today's date recorded, a third opening starts no sync.
        assertFalse(leftSync());
    }

    @Test
    public void aFixOnTheHostReachesTheAppAndTheNotificationOpensTheLauncher() {
        gpsFix(28.6315, 77.2167);
        // Delta 0: the coordinates must be stored exactly as given.
        assertEquals(28.6315, Utils.latitute, 0);
        assertEquals(77.2167, Utils.longitude, 0);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent of notification 10002 opens ActivitySplash.
        Intent opens = shadowOf(shadowOf(nm).getNotification(10002).contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aMoveOfOverAKilometreIsFlaggedSouthOfTheEquatorAndAStoppedServiceTakesNoFix() {
        gpsFix(-33.8688, 151.2093);
        // A second start command, with start id 1, on the service already running.
        gps.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Latitude moves 0.02 degrees, about 2.2 km at roughly 111 km a degree, which is over a
        // kilometre, so newloc is set.
        move(-33.8888, 151.2093);
        assertTrue(app().getSharedPreferences("Service Login Credentials", 0).getBoolean("newloc", false));
        stopGps();
        move(-33.8688, 151.2093);
        // After the stop, Utils.latitute is 0 rather than either fix, so the move back was not
        // taken.
        assertEquals(0, Utils.latitute, 0);
    }

    @Test
    public void withoutAnUpdateIn20sTheLastKnownFixIsTakenButNotByAStoppedService() {
        gpsFix(28.6315, 77.2167);
        stopGps();
        gps = Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 0);
        // The new service gets no update; after 21 s, past its 20 s wait, it takes the last known
        // fix from the earlier move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(28.6315, Utils.latitute, 0);
        stopGps();
        gps = Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        stopGps();
        // This service is stopped before the 20 s pass, so no fix is taken and the latitude stays
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(0, Utils.latitute, 0);
    }

    @Test
    public void theScreenShowsTheAddressInACommaLocaleAndTakesUpdatesOnlyWhileShown() throws Exception {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        gpsFix(12.9756, 77.6066);
        // The number of GPS listeners with only the service registered.
        int service = shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with commas, and the address must still be shown.
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityController<VerifyActivity> screen = Robolectric.buildActivity(VerifyActivity.class).setup();
            // The location view is shown once the address for the fix has arrived, beginning with
            // MG Road.
            assertTrue(Host.settle(() -> text(screen.get(), R.id.tvLocation).startsWith("MG Road")));
            screen.pause().resume().pause().resume();
            // Two pause and resume cycles still leave one extra listener for the screen, so
            // resuming does not add a listener twice.
            assertEquals(service + 1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
            screen.pause();
            // Pausing removes the screen's listener, leaving only the service's.
            assertEquals(service, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        } finally {
            // Restores the default locale even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
