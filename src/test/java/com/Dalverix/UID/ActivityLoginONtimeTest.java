/*
 * Robolectric tests of the login screen against a local cloud server, with setUp starting the
 * server and running the shared cloud setup before each test. Each test drives the user-type
 * dialog and the form through login. It then checks whether the screen closed, which screen starts
 * next, what the server received in CanLogin, and which SharedPreferences values were written.
 * Each test ends by building a fresh screen, to see whether a remembered login skips it or an
 * unremembered one asks again.
 */
package com.Dalverix.UID;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

import static com.Dalverix.UID.VerifyActivityTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2: the Startek login with the cloud (CanLogin), and the remembered login. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginONtimeTest {

    /**
     * A new server is started for each test; a test that stops it partway must start another, so
     * that tearDown's stop still finds a running server.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        VerifyActivityTest.cloudSetUp();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Picks the user type from the list, fills the form and taps Login; true when the login screen closed. */
    private static boolean login(ActivityLoginONtime screen, int type, String user, String password, boolean remember)
            throws Exception {
        // Tapping the spinner opens an AlertDialog whose ListView is the first child of its
        // layout. The row index is passed as both position and id, so type 0 picks the first row,
        // and type 2 is the row whose login is sent to the server as Employee.
        screen.findViewById(R.id.employee_selection_spinner).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) ((LinearLayout) shadowOf(types).getView()).getChildAt(0);
        list.performItemClick(null, type, type);
        ((EditText) screen.findViewById(R.id.username_edt)).setText(user);
        ((EditText) screen.findViewById(R.id.password_edt)).setText(password);
        ((CheckBox) screen.findViewById(R.id.rememberMeCheckbox)).setChecked(remember);
        // The toast count is read before the click, so settle waits for either the screen
        // finishing (success) or a new toast (a refused login). Without this baseline, a toast
        // left over from an earlier attempt would end the wait at once.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.login_btn).performClick();
        Host.settle(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return screen.isFinishing();
    }

    @Test
    public void anEmployeeLogsInWithTheCloudAndIsRememberedNextTime() throws Exception {
        // Type 2 with remember on must log in, start VerifyActivity, and send strUserType
        // Employee.
        assertTrue(login(Robolectric.buildActivity(ActivityLoginONtime.class).setup().get(), 2, "E001", "ramesh123", true));
        assertEquals(VerifyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("Employee", cloud.received("CanLogin").get(0).get("strUserType"));
        assertEquals("1001 E Mason", pref("Service Login Credentials", "UserId") + " "
                + pref("Service Login Credentials", "LoginType") + " " + pref("Service Login Credentials", "Designatiom"));
        assertEquals("Deshboard", pref("prefs", "Screen"));
        assertEquals("", pref("Login Credentials", "Password"));

        // A fresh login screen finishes on its own because the login was remembered. The CanLogin
        // count staying at 1 shows that this second pass did not ask the server again.
        assertTrue(Robolectric.buildActivity(ActivityLoginONtime.class).setup().get().isFinishing());
        assertEquals(VerifyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(1, cloud.received("CanLogin").size());
    }

    @Test
    public void aWrongOrIncompleteLoginStaysAndAnUnrememberedOneAsksAgain() throws Exception {
        ActivityLoginONtime screen = Robolectric.buildActivity(ActivityLoginONtime.class).setup().get();
        // Row 0 is refused as an incomplete form, while row 2 with these credentials reaches the
        // wrong-login toast. Neither attempt stores a username or starts a screen.
        assertFalse(login(screen, 0, "admin", "admin123", true));
        assertEquals("Please Enter All Values", ShadowToast.getTextOfLatestToast());
        assertFalse(login(screen, 2, "admin", "admin123", true));
        assertEquals("Please enter correct username or password", ShadowToast.getTextOfLatestToast());
        assertNull(pref("Login Credentials", "Username"));
        assertNull(Host.nextStarted());
        // With the server stopped, a tap shows a progress dialog. The wait ends when that dialog
        // is no longer showing, and the unchanged toast count shows that the failure adds no
        // toast.
        cloud.stop();
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(toasts, ShadowToast.shownToastCount());
        cloud = CloudServer.start();

        // Row 1 with remember off logs in with UserId 1. The started screen is consumed first, so
        // the final null check sees only what the new login screen starts; that screen stays open
        // because nothing was remembered.
        assertTrue(login(screen, 1, "admin", "admin123", false));
        assertEquals("1", pref("Service Login Credentials", "UserId"));
        Host.nextStarted();
        assertFalse(Robolectric.buildActivity(ActivityLoginONtime.class).setup().get().isFinishing());
        assertNull(Host.nextStarted());
    }
}
