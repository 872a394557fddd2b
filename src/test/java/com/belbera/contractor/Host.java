package com.belbera.contractor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.belbera.contractor.db.Databasehelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the host's clock and the screens it starts. */
public class Host {

    /** Lets the main looper and the app's background threads run until done holds (at most 20 s). */
    public static boolean settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the host does. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Stores an employee row in the Mantra database as a download does (KEY_ENROLL = enrolled fingers). */
    public static void addEmployee(String empId, String code, String name, String enroll) {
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
        row.put("KEY_ENROLL", enroll);
        new Databasehelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("ONTIMEBIOMATRIC", null, row);
    }
}
