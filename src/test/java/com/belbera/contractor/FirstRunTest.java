package com.belbera.contractor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.Dalverix.UID.db.Databasehelper;
import com.evbefen.iddk.db.IrisDatabasehelper;
import com.evbefen.iddk.demo.EnrollActivityTest;
import com.evbefen.iddk.demo.IriShieldDemoTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static com.belbera.contractor.EnrollTest.app;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F2: a terminal's first run from the launcher for each device choice: cloud setup, the joined registration,
 * that family's login and attendance screen, a punch stored and uploaded, then a relaunch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EnrollActivityTest.RealTabActivity.class, EnrollActivityTest.RealTabHost.class,
        EnrollActivityTest.RealTabSpec.class})
public class FirstRunTest {

    private static final String GPS = "12.9756,77.6066";
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        for (String input : new String[] {"mantra.finger", "fm220.finger", "fm220.serial", "iris.eye", "iris.serial"}) {
            System.clearProperty(input);
        }
    }

    /** The host attaches the iris camera (to the registration: any USB device but the FM220) and permits it. */
    static void attachIris() {
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/003", 1, 1, 0, 0, 0, "Iris", "Camera", "1.0",
                new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String p) {
                        return "";
                    }
                });
        shadowOf((UsbManager) app().getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(dev, true);
    }

    /** The screen the app starts next, the services it started run (the host has a GPS fix). */
    private static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(Host.settle(() -> LauncherRun.runServices(GPS) && (next[0] = Host.nextStarted()) != null));
        return next[0];
    }

    /** The user's steps on the screen, as the start's -Dsteps. */
    private static Activity act(Activity screen, String steps) throws Exception {
        for (String step : steps.split(";")) {
            assertTrue(step, LauncherRun.act(screen, step));
        }
        return screen;
    }

    /** Launches the app; the screen the launcher opens. */
    private static Intent launch() throws Exception {
        Host.start(new Intent(app(), ActivitySplash.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Host.nextStarted();
    }

    /**
     * Launcher -> cloud setup -> registration (an empty field first; choice: the device pick, if any) -> login;
     * the employee's finger or iris "ramesh" is enrolled and put on the sensor, then on the attendance screen,
     * once ready, the code's punch (steps) is stored and uploaded. The screen a relaunch opens.
     */
    private String firstRun(String choice, Enrolment enrol, String sensor, BooleanSupplier ready, String steps)
            throws Exception {
        act(Host.start(launch()), "username=democloud;test");
        Activity registration = act(Host.start(started()),
                choice + "spBranch@1;edDeviceName=Gate 1;edContactPerson=Ravi;btnRegister");
        assertEquals("Please enter all field", ShadowToast.getTextOfLatestToast());
        act(registration, "edMobileNumber=9876543210;btnRegister");
        act(Host.start(started()),
                "employee_selection_spinner@1;username_edt=admin;password_edt=admin123;rememberMeCheckbox;login_btn");
        Intent attendance = started();
        assertEquals("Gate 1", UserRegistertionActivityTest.prefs("Profile").getString("Device_Name", null));
        enrol.run();
        System.setProperty(sensor, "ramesh");
        Activity screen = Host.start(attendance);
        assertTrue(Host.settle(() -> LauncherRun.runServices(GPS) && ready.getAsBoolean()));
        act(screen, steps + "btnMarkAttendance;editTextDialogUserInput=E001;android:id/button1");
        assertTrue(Host.settle(() -> LauncherRun.runServices(GPS) && !cloud.received("ESSAttRequest").isEmpty()));
        assertEquals("1001", cloud.received("ESSAttRequest").get(0).get("strEmpID"));
        shadowOf(app()).clearNextStartedActivities();
        return launch().getComponent().getClassName();
    }

    interface Enrolment {
        void run() throws Exception;
    }

    @Test
    public void aMantraTerminalRegistersLogsInPunchesAndRelaunchesToItsAttendance() throws Exception {
        com.Dalverix.UID.VerifyActivityTest.attachFm220();
        assertEquals(VerifyActivity.class.getName(), firstRun("spDevice@1;", () -> {
            Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
            EnrollTest.enroll("1001", "E001", "ramesh");
        }, "mantra.finger", () -> true, "btnConnect;"));
        assertEquals("Mantra", UserRegistertionActivityTest.prefs("DEVICE_TYPE").getString("DEVICE", null));
    }

    @Test
    public void aStartekTerminalRegistersItsFm220AndItsDeviceCheckFindsIt() throws Exception {
        com.Dalverix.UID.VerifyActivityTest.attachFm220();
        System.setProperty("fm220.serial", "FM220-0007");
        assertEquals(com.Dalverix.UID.VerifyActivity.class.getName(), firstRun("",
                () -> com.Dalverix.UID.VerifyActivityTest.enrol("1001", "E001", "Ramesh Kumar", "ramesh"),
                "fm220.finger", () -> new Databasehelper(app()).existserialno("FM2200007"), ""));
    }

    @Test
    public void anIrisTerminalRegistersItsCameraAndItsDeviceSyncFindsIt() throws Exception {
        attachIris();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        System.setProperty("iris.serial", "IRIS-0007");
        assertEquals(com.evbefen.iddk.demo.IriShieldDemo.class.getName(), firstRun("",
                () -> IriShieldDemoTest.enrol("1001", "E001", "Ramesh Kumar", "ramesh"), "iris.eye",
                () -> new IrisDatabasehelper(app()).existserialno("IRIS0007"), ""));
    }
}
