/*
 * Checks the Device Utility Reset action. reset taps the Reset tile, confirms the Warning dialog
 * and returns the toast left behind. The test seeds template files and employee rows, resets once
 * and checks what was removed. It then resets again to see the empty case.
 */
package com.belbera.contractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.belbera.contractor.db.Databasehelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F11: Device Utility, Reset: the template files and the employees go. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    private static String reset(Activity utility) throws Exception {
        ReportTest.tap(utility, "Reset");
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms that the dialog is the reset warning before its positive button is pressed.
        assertEquals("Warning", shadowOf(warning).getTitle());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void resetRemovesTheTemplatesAndTheEmployees() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File template = new File(files, "mp111.dat");
        File other = new File(files, "other.dat");
        // mp111.dat and mp121.dat follow the mp<id><finger>.dat template naming; other.dat does
        // not, and must survive the reset.
        assertTrue(template.createNewFile() && new File(files, "mp121.dat").createNewFile() && other.createNewFile());
        Host.addEmployee("11", "E011", "Asha", "1");
        Host.addEmployee("12", "E012", "Bala", "1");
        Activity utility = ReportTest.open(Robolectric.buildActivity(DeshBoardSetting.class).setup().get(), "Device Utility");
        assertEquals("Reset sucessfully", reset(utility));
        assertFalse(template.exists());
        assertTrue(other.exists());
        // The employee table ONTIMEBIOMATRIC must be left with no rows.
        assertEquals(0, DatabaseUtils.queryNumEntries(
                new Databasehelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "ONTIMEBIOMATRIC"));
        // With no templates or employees left, a second reset reports that there is nothing to
        // reset.
        assertEquals("There is nothing to reset", reset(utility));
    }
}
