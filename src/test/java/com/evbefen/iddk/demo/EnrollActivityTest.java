/*
 * Drives the enroll screen under Robolectric against a device chosen by the iris.serial property,
 * with the network off. The static helpers here build the screen, press Start with a chosen eye,
 * and count the irises the device holds per id. The other test classes reuse them. Each test gets
 * a new device serial in the @Before and has its eye and serial properties cleared in the @After.
 * The tests cover the whole capture, enrol and commit flow, the rejection cases, enrolling a
 * second iris, and the options menu.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;
import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkTemplateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I9 (device part: capture -> enroll -> commit, offline) and I18 (the enroll screen's menu). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EnrollActivityTest.RealTabActivity.class, EnrollActivityTest.RealTabHost.class,
        EnrollActivityTest.RealTabSpec.class})
public class EnrollActivityTest {

    // Robolectric's own TabActivity and TabHost shadows are fakes that never show a tab's content;
    // these empty ones let the framework's real classes run.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Static and only ever incremented, so the serials "IRIS-T1", "IRIS-T2" and so on differ for
    // each test in this class.
    private static int devices;

    @Before
    public void plugInADeviceOffline() {
        // each test has a fresh device (its own gallery); the host plays the sounds; no network
        System.setProperty("iris.serial", "IRIS-T" + ++devices);
        // Makes every media source report a 100 ms duration with no preparation delay, so sounds
        // played by the screen can complete under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A null active network makes the screen treat the device as offline. The first test
        // expects this to produce the "Internet is not connected" toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void clearInput() {
        System.clearProperty("iris.eye");
        System.clearProperty("iris.serial");
    }

    // The code extra is "E" followed by the id, so "180" gets the code "E180". setup runs the
    // screen through create, start and resume before it is returned.
    static EnrollActivity enrollScreen(String empId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrollActivity.class)
                .putExtra("emp_id", empId).putExtra("emp_code", "E" + empId).putExtra("emp_name", "Ravi");
        return Robolectric.buildActivity(EnrollActivity.class, intent).setup().get();
    }

    /** Presses Start with an eye (null: none) in front of the camera; waits for the capture's end. */
    static String capture(EnrollActivity screen, String eye) throws Exception {
        // A null eye leaves any eye set earlier in place; "none in front of the camera" relies on
        // the property having been cleared by @After.
        if (eye != null) {
            System.setProperty("iris.eye", eye);
        }
        // Start is expected to be disabled while the capture runs. Host.settle on isEnabled
        // therefore waits until the capture has ended.
        View start = screen.findViewById(R.id.start_button_id);
        start.performClick();
        Host.settle(start::isEnabled);
        // After the capture, the time text view holds the capture's result line. On success that
        // is the score line; with no eye it is "No frame qualified !".
        return ((TextView) screen.findViewById(R.id.time_textView)).getText().toString();
    }

    /** The irises the device holds for an id, as read after opening it anew (what was committed). */
    static int committedIrises(String id) {
        // Opens the device anew with an empty name. Only what was committed to the device's
        // storage shows up, not state held by an open screen.
        Iddk2000Apis apis = Iddk2000Apis.getInstance(RuntimeEnvironment.getApplication());
        HIRICAMM handle = new HIRICAMM();
        apis.openDevice("", handle);
        IddkTemplateInfo info = new IddkTemplateInfo();
        // A result code of 0 means the id is known, and its iris count is returned; any other code
        // is reported as 0 irises.
        return apis.getEnrolleeInfo(handle, id, info).getValue() == 0 ? info.getTotalIrisCount() : 0;
    }

    @Test
    public void aCapturedIrisIsEnrolledAndCommittedToTheDevice() throws Exception {
        EnrollActivity screen = enrollScreen("180");
        assertEquals("Device connected.", ((TextView) screen.findViewById(R.id.time_textView)).getText().toString());
        // The capture returns the score line. The toast that follows shows the offline enrolment
        // still went ahead and committed one iris.
        assertEquals("ATotal Score.... = 90, Usable Area = 85", capture(screen, "ravi-left"));
        assertEquals("Internet is not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, committedIrises("180"));

        // recreated (a rotation), the screen still enrols the employee it was opened for
        screen = Robolectric.buildActivity(EnrollActivity.class, enrollScreen("182").getIntent()).setup().recreate().get();
        // Capturing after the recreate must commit to 182. This shows the recreated screen kept
        // the intent extras it was opened with.
        capture(screen, "ravi-right");
        assertEquals(1, committedIrises("182"));
    }

    @Test
    public void noEyeOrTheIrisOfAnotherIdIsNotEnrolled() throws Exception {
        EnrollActivity screen = enrollScreen("180");
        // With no eye set, the capture text and an alert both report that no frame qualified, and
        // nothing is committed.
        assertEquals("No frame qualified !", capture(screen, null));
        assertEquals("No frame qualified. Please capture again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, committedIrises("180"));

        // The left eye is first enrolled under 180. Capturing the same eye for 181 must then be
        // refused as a duplicate of another id.
        capture(screen, "ravi-left");
        screen = enrollScreen("181");
        capture(screen, "ravi-left");
        assertEquals("Enroll failed. Your irises are already enrolled as another ID.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, committedIrises("181"));
    }

    @Test
    public void aSecondIrisIsEnrolledWhenConfirmed() throws Exception {
        EnrollActivity screen = enrollScreen("180");
        // The second capture, of the other eye, asks whether to enrol more. The second iris is
        // committed only after that dialog's positive button is clicked and the main looper has
        // run.
        capture(screen, "ravi-left");
        capture(screen, "ravi-right");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("has been enrolled with 1 iris(es).\nDo you want to enroll more?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, committedIrises("180"));
    }

    @Test
    public void theMenuShowsAboutCopiesEnrollee180To84AndExits() throws Exception {
        // Turns the duplicate check off through the default preferences before the screen is
        // built, so the screen reads the changed value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("check_dedup_pref", false).commit();
        EnrollActivity screen = enrollScreen("180");
        ShadowActivity menu = shadowOf((Activity) screen);
        // The settings item clicked before any capture copies nothing, so id 84 still has no
        // irises.
        menu.clickMenuItem(R.id.settings_menu);
        assertEquals(0, committedIrises("84"));
        capture(screen, "ravi-left");

        // The about item shows a dialog whose content carries the about view.
        menu.clickMenuItem(R.id.about_menu);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.about_dialog_id));

        // After an iris is captured for 180, the same item commits a copy under id 84 and shows
        // both toasts.
        menu.clickMenuItem(R.id.settings_menu);
        assertEquals("Commit in gallery sucessfull", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("Enroll sucessfull"));
        assertEquals(1, committedIrises("84"));

        // The exit item finishes the screen.
        menu.clickMenuItem(R.id.exit_menu);
        assertTrue(screen.isFinishing());
    }
}
