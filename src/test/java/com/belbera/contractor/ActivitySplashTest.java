/*
 * Checks where the splash screen sends the user by seeding SharedPreferences, building the splash
 * and advancing the main looper's clock. routeOf asserts that nothing has started at 2900 ms and
 * returns the class started by 3000 ms. The family test also sets DEVICE_TYPE/DEVICE, which
 * changes the classes that the same Screen values lead to.
 */
package com.belbera.contractor;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** F0: the launcher routes on prefs/Screen (and DEVICE_TYPE/DEVICE: the family) after its 3 s splash. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private String routeOf(String screen) {
        // A null screen leaves prefs untouched, so the default route is tested.
        if (screen != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .edit().putString("Screen", screen).commit();
        }
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // Advances the paused looper 100 ms short of the delay, then the last 100 ms below,
        // bracketing the 3 s splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull("the splash shows for 3 s", Host.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Host.nextStarted().getComponent().getClassName();
    }

    @Test
    public void withNoSavedScreenTheLauncherOpensCloudSetup() {
        assertEquals(Settings.class.getName(), routeOf(null));
    }

    @Test
    public void aSavedScreenIsWhereTheLauncherGoes() {
        // The stored Screen strings are matched exactly as written, spelling included.
        assertEquals(com.Dalverix.UID.UserRegistertionActivity.class.getName(), routeOf("registeration"));
        assertEquals(ActivityLoginONtime.class.getName(), routeOf("Login"));
        assertEquals(VerifyActivity.class.getName(), routeOf("Deshboard"));
    }

    @Test
    public void loginAndDashboardAreThoseOfTheRegisteredFamily() {
        // With a DEVICE value set, Login and Deshboard lead to that family's activity classes
        // instead of this package's.
        RuntimeEnvironment.getApplication().getSharedPreferences("DEVICE_TYPE", Context.MODE_PRIVATE)
                .edit().putString("DEVICE", "Iris").commit();
        assertEquals(com.evbefen.iddk.demo.ActivityLoginONtime.class.getName(), routeOf("Login"));
        assertEquals(com.evbefen.iddk.demo.IriShieldDemo.class.getName(), routeOf("Deshboard"));
        RuntimeEnvironment.getApplication().getSharedPreferences("DEVICE_TYPE", Context.MODE_PRIVATE)
                .edit().putString("DEVICE", "Startek").commit();
        assertEquals(com.Dalverix.UID.ActivityLoginONtime.class.getName(), routeOf("Login"));
        assertEquals(com.Dalverix.UID.VerifyActivity.class.getName(), routeOf("Deshboard"));
    }
}
