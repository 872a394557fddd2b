/*
 * Covers the admin dashboard and its settings screens under Robolectric with no server. The
 * attendance screen's settings icon opens a password dialog, which adminPassword fills and
 * submits. tap finds a dashboard tile by its label text and returns the intent it started, which
 * Host.start turns into the next activity. Saved choices are checked in the ATTENDENCE_MODE
 * preferences and by reopening screens.
 */
package com.belbera.contractor;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F6 the dashboard behind the admin password, F12 attendance mode, F15 floating setting, F16 capture preferences. */
@RunWith(RobolectricTestRunner.class)
public class DeshBoardSettingTest {

    private static void idle() {
        // Runs every task queued on the paused main looper, so work posted by clicks completes
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the dashboard tile with that label; the screen it starts. */
    private static Intent tap(DeshBoardSetting dashboard, String label) {
        GridView grid = (GridView) dashboard.findViewById(R.id.grid);
        // Only grid children that are laid out are searched; with no match nothing is clicked and
        // nextStarted has nothing to return.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tvText)).getText().toString().equals(label)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return Host.nextStarted();
    }

    /** Taps the settings icon of the attendance screen and gives the password. */
    private static void adminPassword(VerifyActivity attendance, String password) {
        // The icon lives in the action bar's custom view, not in the content layout.
        attendance.getActionBar().getCustomView().findViewById(R.id.ivSetting).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(password);
        // The positive button submits the password; the idle that follows lets the toast or the
        // start happen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theSettingsIconOpensTheDashboardOnlyWithTheAdminPassword() {
        VerifyActivity attendance = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        // A wrong password only toasts and starts nothing.
        adminPassword(attendance, "654321");
        assertEquals("Please enter correct password", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        adminPassword(attendance, "123456");
        assertEquals(DeshBoardSetting.class.getName(), Host.nextStarted().getComponent().getClassName());
        // On success the attendance screen finishes as the dashboard starts.
        assertTrue(attendance.isFinishing());
    }

    @Test
    public void attendanceModeAndFingerCountAreSaved() throws Exception {
        DeshBoardSetting dashboard = Robolectric.buildActivity(DeshBoardSetting.class).setup().get();
        AttendenceModeSetting screen = (AttendenceModeSetting) Host.start(tap(dashboard, "Attendence Mode"));
        // rbonetoN saves mode all; rbonetoone, further down, saves one.
        screen.findViewById(R.id.rbonetoN).performClick();
        ((Spinner) screen.findViewById(R.id.spFinger)).setSelection(2);
        idle();
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("ATTENDENCE_MODE", 0);
        assertEquals("all", saved.getString("mode", null));
        assertEquals("3", saved.getString("finger", null));

        // Reopening from the same dashboard shows the saved radio button and spinner position.
        screen = (AttendenceModeSetting) Host.start(tap(dashboard, "Attendence Mode"));
        assertTrue(((RadioButton) screen.findViewById(R.id.rbonetoN)).isChecked());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spFinger)).getSelectedItemPosition());
        screen.findViewById(R.id.rbonetoone).performClick();
        // The new mode is in the preferences right after the click, without an idle or leaving the
        // screen.
        assertEquals("one", saved.getString("mode", null));
    }

    @Test
    public void floatingSettingOpensTheFloatingMenuScreen() throws Exception {
        DeshBoardSetting dashboard = Robolectric.buildActivity(DeshBoardSetting.class).setup().get();
        Intent next = tap(dashboard, "Floating Setting");
        assertEquals(com.gaurav.floatingmenu.MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Host.start(next).isFinishing());
    }

    @Test
    public void thePreferenceScreenShowsTheCapturePreferences() {
        Preference screen = Robolectric.buildActivity(Preference.class).setup().get();
        // Each key must exist on the preference screen; the key labels any failing assertion.
        for (String key : new String[] {"operation_mode_pref", "count_interval_pref", "capture_mode_pref",
                "quality_mode_pref", "prefix_name_pref", "best_images_pref", "output_dir_pref", "check_dedup_pref"}) {
            assertNotNull(key, screen.findPreference(key));
        }
    }
}
