/*
 * Drives the app's opening path under Robolectric. The location service's notification opens the
 * splash, which after three seconds opens the screen named by the saved Screen preference. The
 * cloud setup, device registration and login screens each save their results and move that
 * preference on. A CloudServer started before each test answers the web calls on local ports and
 * keeps each call's parameters for received. Tests that stop the server start a new one into the
 * same field, so After stops whichever one is running and the ports are free for the next test.
 */
package com.evbefen.iddk.demo;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.CloudServer;

import static com.evbefen.iddk.demo.IrisEmployeesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I1 the iris splash (and the location service that opens it), I2 its cloud setup, I3 its registration, I4 its login. */
@RunWith(RobolectricTestRunner.class)
public class IrisStartTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // the run points the iris cloud setup at the cloud stand-in
        System.setProperty("iris.cloud.url", "http://localhost:8085/WebClientSvc.asmx");
        // Binds the default ports 443 and 8085, so the previous test's server must already be
        // stopped.
        cloud = CloudServer.start();
    }

    @After
    public void stopCloud() {
        System.clearProperty("iris.cloud.url");
        // stop(0) closes at once, which frees the ports for the next Before.
        cloud.stop();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String next() {
        Intent next = Host.nextStarted();
        // Returns null when no activity was started. Otherwise it returns the class name with the
        // package removed, so tests compare short names such as Settings.
        return next == null ? null : next.getComponent().getClassName().replace("com.evbefen.iddk.demo.", "");
    }

    /** The screen the splash opens after its 3 s for that saved screen. */
    private static String route(Intent splash, String screen) {
        prefs("prefs").edit().putString("Screen", screen).commit();
        Robolectric.buildActivity(ActivitySplash.class, splash).setup();
        // Nothing may start at 2.9 s and the next screen must start by 3.0 s, which pins the delay
        // to three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return next();
    }

    @Test
    public void theLocationNotificationOpensTheSplashWhichRoutesOnTheSavedScreen() {
        ServiceController<FusedLocationService> gps = Robolectric.buildService(FusedLocationService.class).create()
                .startCommand(0, 0);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the icon's resource id. Its content intent's saved
        // Intent is what tapping the notification would start.
        Intent splash = shadowOf(shadowOf(nm).getNotification(R.drawable.biometric_icon).contentIntent).getSavedIntent();
        gps.destroy();
        assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
        // Each saved value maps to one screen and is spelled exactly as the app stores it: Cloud,
        // registeration, Login and Deshboard.
        assertEquals("Settings", route(splash, "Cloud"));
        assertEquals("UserRegistertionActivity", route(splash, "registeration"));
        assertEquals("ActivityLoginONtime", route(splash, "Login"));
        assertEquals("IriShieldDemo", route(splash, "Deshboard"));

        // a splash left with home opens nothing until the user is back on it
        ActivityController<ActivitySplash> home = Robolectric.buildActivity(ActivitySplash.class, splash).setup();
        // Paused and stopped before the three seconds run out, the splash starts nothing. Once
        // resumed, the last saved value, Deshboard, still routes it to IriShieldDemo.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(next());
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("IriShieldDemo", next());
    }

    @Test
    public void withoutAFixIn20sTheNewerLastFixIsUsedUnlessTheServiceHasEnded() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            // The network location is the newer one (time 2000 against 1000), so it is the one
            // expected when the service waits out its 20 s.
            fix.setLatitude(provider.equals(LocationManager.GPS_PROVIDER) ? 12.9756 : 28.6315);
            fix.setTime(provider.equals(LocationManager.GPS_PROVIDER) ? 1000 : 2000);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        // This service is destroyed at once, so after 21 s Utils.latitute is still 0.
        Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 0).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(0, Utils.latitute, 0);
        ServiceController<FusedLocationService> gps = Robolectric.buildService(FusedLocationService.class).create()
                .startCommand(0, 0);
        // A running service falls back after 20 s to the newer last known location, 28.6315. The
        // delta of 0 asks for an exact match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(28.6315, Utils.latitute, 0);
        gps.destroy();
    }

    private static Settings submit(String cloudName) throws Exception {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(cloudName);
        // The latest toast is compared by identity, so a new toast with the same text as an
        // earlier one still ends the wait.
        Toast shown = ShadowToast.getLatestToast();
        screen.findViewById(R.id.test).performClick();
        Host.settle(() -> screen.isFinishing() || ShadowToast.getLatestToast() != shown);
        return screen;
    }

    @Test
    public void cloudSetupRefusesAnUnknownCloudAndSavesAKnownOne() throws Exception {
        // An unknown cloud name keeps the screen open, shows Try again. and saves no connection.
        assertFalse(submit("nosuchcloud").isFinishing());
        assertEquals("Try again.", ShadowToast.getTextOfLatestToast());
        assertNull(prefs("conString").getString("ConnString", null));

        assertTrue(submit("democloud").isFinishing());
        assertEquals("UserRegistertionActivity", next());
        assertTrue(prefs("conString").getString("ConnString", "").contains("ESS_DEMO"));
        assertEquals("http://localhost:8085/essservice/webclientsvc.asmx", prefs("conString").getString("URL", null));
        assertEquals("registeration", prefs("prefs").getString("Screen", null));
        // Index 1 is the second setup call; the first one carried nosuchcloud.
        assertEquals("democloud", cloud.received("Get_MobileConString_Secret_Module").get(1).get("strUserId"));
    }

    /** The connection cloud setup saves for "democloud". */
    private static void cloudSetUp() {
        // Writes what a successful setup for democloud leaves behind, so the registration and
        // login tests start past the setup screen.
        prefs("conString").edit().putString("ConnString", "Data Source=127.0.0.1;Initial Catalog=ESS_DEMO")
                .putString("URL", "http://localhost:8085/essservice/webclientsvc.asmx").commit();
    }

    @Test
    public void theTabletIsRegisteredAsAnIrisDeviceAndTheLoginOpens() throws Exception {
        cloudSetUp();
        UserRegistertionActivity screen = Robolectric.buildActivity(UserRegistertionActivity.class).setup().get();
        Spinner branch = (Spinner) screen.findViewById(R.id.spBranch);
        // The branch spinner fills from a server reply, so the test waits until it holds three
        // entries before picking position 1.
        assertTrue(Host.settle(() -> branch.getCount() == 3));
        ((EditText) screen.findViewById(R.id.edDeviceCode)).setText("DEV02");
        ((EditText) screen.findViewById(R.id.edDeviceName)).setText("Iris Gate");
        ((EditText) screen.findViewById(R.id.edContactPerson)).setText("Ravi");
        branch.setSelection(1);
        ((Spinner) screen.findViewById(R.id.spBioMode)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spDeviceType)).setSelection(1);
        // Lets any work posted by the spinner selections run before the first click.
        Host.settle(() -> true);
        // The mobile number is still empty, so this click is refused with a toast.
        screen.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter all field", ShadowToast.getTextOfLatestToast());

        // the cloud out of reach: the branch list's earlier reply is no registration
        ((EditText) screen.findViewById(R.id.edMobileNumber)).setText("9876543210");
        cloud.stop();
        screen.findViewById(R.id.btnRegister).performClick();
        // With the server stopped, the progress dialog closes, no device code is saved and the
        // screen stays open.
        assertTrue(Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(screen.isFinishing());
        assertNull(prefs("Profile").getString("Device_Code", null));
        // A new server starts with empty received lists, which is why the registration below is
        // call 0.
        cloud = CloudServer.start();
        screen.findViewById(R.id.btnRegister).performClick();
        assertTrue(Host.settle(screen::isFinishing));
        assertEquals("ActivityLoginONtime", next());
        assertEquals("Login", prefs("prefs").getString("Screen", null));
        // Position 1 of the branch and device type spinners is saved by name, as Head Office and
        // Iris.
        assertEquals("DEV02;Head Office;Iris", prefs("Profile").getString("Device_Code", null) + ";"
                + prefs("Profile").getString("Branch", null) + ";" + prefs("Profile").getString("Device_Type", null));
        Map<String, String> sent = cloud.received("Get_BioRegistration_API").get(0);
        // The request carries the branch by its id, 101, and position 1 of the bio mode spinner as
        // Server.
        assertEquals("DEV02;101;Server;Iris", sent.get("Device_Code") + ";" + sent.get("Branch_Id") + ";"
                + sent.get("Bio_mode") + ";" + sent.get("Dev_Type"));
    }

    private static ActivityLoginONtime login(int type, String user, String password, boolean remember)
            throws Exception {
        ActivityLoginONtime screen = Robolectric.buildActivity(ActivityLoginONtime.class).setup().get();
        screen.findViewById(R.id.employee_selection_spinner).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The type picker is a dialog with a custom view, and its list is the first child of that
        // view's first child. Clicking position type picks the login type; 1 is sent as User.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) types.findViewById(android.R.id.custom)).getChildAt(0))
                .getChildAt(0);
        list.performItemClick(null, type, type);
        ((EditText) screen.findViewById(R.id.username_edt)).setText(user);
        ((EditText) screen.findViewById(R.id.password_edt)).setText(password);
        ((CheckBox) screen.findViewById(R.id.rememberMeCheckbox)).setChecked(remember);
        Toast shown = ShadowToast.getLatestToast();
        screen.findViewById(R.id.login_btn).performClick();
        Host.settle(() -> screen.isFinishing() || ShadowToast.getLatestToast() != shown);
        return screen;
    }

    @Test
    public void aUserLogsInToTheIrisAttendanceAndIsRememberedNextTime() throws Exception {
        cloudSetUp();
        cloud.stop();
        // With the server down, the login answers Please Try Again. and stays open.
        assertFalse(login(1, "admin", "admin123", true).isFinishing());
        assertEquals("Please Try Again.", ShadowToast.getTextOfLatestToast());
        cloud = CloudServer.start();
        assertFalse(login(1, "admin", "wrong", true).isFinishing());
        assertEquals("Please enter correct username or password", ShadowToast.getTextOfLatestToast());
        // A refused password leaves the Screen preference unset.
        assertNull(prefs("prefs").getString("Screen", null));

        assertTrue(login(1, "admin", "admin123", true).isFinishing());
        assertEquals("IriShieldDemo", next());
        assertEquals("Deshboard", prefs("prefs").getString("Screen", null));
        // Index 1, because the wrong-password call came first on this server.
        assertEquals("User", cloud.received("CanLogin").get(1).get("strUserType"));
        assertEquals("U", prefs("Service Login Credentials").getString("LoginType", null));
        // Remember me left no password in Login Credentials.
        assertNull(prefs("Login Credentials").getString("Password", null));

        // A second login screen finishes during setup and opens IriShieldDemo with no new CanLogin
        // call, so the count stays at two.
        assertTrue(Robolectric.buildActivity(ActivityLoginONtime.class).setup().get().isFinishing());
        assertEquals("IriShieldDemo", next());
        assertEquals(2, cloud.received("CanLogin").size());
    }
}
