/*
 * Drives the login screen under Robolectric against a CloudServer that is started before each test
 * and stopped after it. The login helper builds a fresh screen and picks a user type from the list
 * dialog through pick. It then fills the fields, taps login and waits until the screen finishes or
 * a new toast appears. Tests then read what the server received and the shared preferences the
 * screen wrote. They also rebuild the screen to see whether a remembered login skips it.
 */
package com.belbera.contractor;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F3: login against the cloud, and the remembered login. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginONtimeTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        // Shared setup from the registration tests, run only after the server has started.
        UserRegistertionActivityTest.cloudSetUp();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Taps row n of the list dialog on screen, once it shows (list dialogs are the app's pickers). */
    static void pick(int n) throws InterruptedException {
        // A one-element array lets the lambda below store the list it finds, since it cannot
        // assign a local variable.
        AdapterView<?>[] list = new AdapterView<?>[1];
        // Waits until the latest dialog holds a list with more than n rows, so that row n exists
        // before it is clicked; if it never does, the test fails.
        assertTrue(Host.settle(() -> (list[0] = LauncherRun.listIn(ShadowDialog.getLatestDialog())) != null
                && list[0].getCount() > n));
        list[0].performItemClick(list[0].getChildAt(n), n, n);
        // Gives the work posted by the click one settle pass; the result is ignored because the
        // condition is already true.
        Host.settle(() -> true);
    }

    private ActivityLoginONtime login(int type, String user, String password, boolean remember) throws Exception {
        ActivityLoginONtime screen = Robolectric.buildActivity(ActivityLoginONtime.class).setup().get();
        screen.findViewById(R.id.employee_selection_spinner).performClick();
        pick(type);
        ((EditText) screen.findViewById(R.id.username_edt)).setText(user);
        ((EditText) screen.findViewById(R.id.password_edt)).setText(password);
        ((CheckBox) screen.findViewById(R.id.rememberMeCheckbox)).setChecked(remember);
        // Captured before the click, so the wait below can tell a new toast from one left by an
        // earlier login.
        Toast shown = ShadowToast.getLatestToast();
        screen.findViewById(R.id.login_btn).performClick();
        // Either outcome ends the wait: finishing on success, or a fresh toast on refusal or
        // failure. Nothing is asserted here; callers check isFinishing.
        Host.settle(() -> screen.isFinishing() || ShadowToast.getLatestToast() != shown);
        return screen;
    }

    @Test
    public void aUserLogsInAndIsRememberedNextTime() throws Exception {
        // Row 1 of the type picker reaches the server as strUserType User, as the next assertions
        // check.
        assertTrue(login(1, "admin", "admin123", true).isFinishing());
        assertEquals(VerifyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("User", cloud.received("CanLogin").get(0).get("strUserType"));
        assertEquals("Deshboard", UserRegistertionActivityTest.prefs("prefs").getString("Screen", null));
        assertEquals("admin;true", UserRegistertionActivityTest.prefs("Login Credentials").getString("Username", null)
                + ";" + UserRegistertionActivityTest.prefs("Login Credentials").getString("check_Box", null));
        // The stored password must not equal the plain text typed in.
        assertNotEquals("admin123", UserRegistertionActivityTest.prefs("Login Credentials").getString("Password", null));
        assertEquals("1;U", UserRegistertionActivityTest.prefs("Service Login Credentials").getString("UserId", null)
                + ";" + UserRegistertionActivityTest.prefs("Service Login Credentials").getString("LoginType", null));

        // A second screen, built with no input, finishes at once from the remembered login. It
        // makes no new CanLogin call, so the count stays 1.
        assertTrue(Robolectric.buildActivity(ActivityLoginONtime.class).setup().get().isFinishing());
        assertEquals(VerifyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(1, cloud.received("CanLogin").size());
    }

    @Test
    public void wrongCredentialsAreRefusedAndAnUnrememberedLoginAsksAgain() throws Exception {
        // A refused login leaves the screen open and writes no Screen value, even with remember
        // checked.
        assertFalse(login(2, "E001", "wrong", true).isFinishing());
        assertEquals("Please enter correct username or password", ShadowToast.getTextOfLatestToast());
        assertNull(UserRegistertionActivityTest.prefs("prefs").getString("Screen", null));

        assertTrue(login(2, "E001", "ramesh123", false).isFinishing());
        assertEquals(VerifyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // After a login without remember, a new screen stays open and starts nothing.
        assertFalse(Robolectric.buildActivity(ActivityLoginONtime.class).setup().get().isFinishing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void aLoginCallThatFailsIsTold() throws Exception {
        // Stopping the server makes the CanLogin call fail, which the screen reports with the
        // toast below.
        cloud.stop();
        assertFalse(login(1, "admin", "admin123", true).isFinishing());
        assertEquals("Please Try Again.", ShadowToast.getTextOfLatestToast());
    }
}
