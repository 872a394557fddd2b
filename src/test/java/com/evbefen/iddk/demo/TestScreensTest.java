/*
 * Starts three test screens directly under Robolectric. On the setting screen it saves and lists a
 * sample employee, reads it back from ONTIMEIRIS by raw SQL, and checks that enroll starts
 * EnrollActivity and finishes the screen. The matching and registration screens are only checked
 * for their buttons.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;
import com.evbefen.iddk.db.IrisDatabasehelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** I20: the test screens SettingActivity, MatchingActivity and RegistrationActivity, started directly. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Test
    public void theTestScreensOpenAndSettingSavesASampleAndOpensEnrollment() throws Exception {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.employeesave).performClick();
        setting.findViewById(R.id.employeelist).performClick();
        // The SQL uses KEY_NAME, KEY_EMPID and ONTIMEIRIS exactly as written, and looks up the
        // sample employee by id 83.
        Cursor row = new IrisDatabasehelper(setting).getReadableDatabase()
                .rawQuery("SELECT KEY_NAME FROM ONTIMEIRIS WHERE KEY_EMPID = '83'", null);
        assertTrue(row.moveToFirst());
        assertEquals("Sample Employee", row.getString(0));

        setting.findViewById(R.id.enroll).performClick();
        Intent next = Host.nextStarted();
        assertEquals(EnrollActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());

        assertNotNull(Robolectric.buildActivity(MatchingActivity.class).setup().get().findViewById(R.id.identify_button_id));
        assertNotNull(Robolectric.buildActivity(RegistrationActivity.class).setup().get().findViewById(R.id.enroll_button_id));
    }
}
