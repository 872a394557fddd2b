/*
 * Runs the first-launch path against a cloud server started before each test and stopped after it.
 * With no connection saved, the login screen starts Settings, where a cloud name is tested against
 * the server. A refused name keeps the screen open and saves nothing, while an accepted one
 * finishes it, starts the login screen again and writes the connection, screen and device-type
 * preferences that pref reads back.
 */
package com.Dalverix.UID;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** S1: the Startek login without a stored cloud opens its cloud setup, which saves the cloud's connection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static String pref(String file, String key) {
        // Returns null for an absent key, which the refused case asserts.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void cloudSetupRefusesAnUnknownCloudAndSavesAKnownOne() throws Exception {
        // With no ConnString saved yet, setting up the login screen starts Settings as the next
        // activity.
        Robolectric.buildActivity(ActivityLoginONtime.class).setup();
        Intent setup = Host.nextStarted();
        assertEquals(Settings.class.getName(), setup.getComponent().getClassName());
        final Settings screen = (Settings) Host.start(setup);
        EditText cloudName = (EditText) screen.findViewById(R.id.username);

        cloudName.setText("nosuchcloud");
        screen.findViewById(R.id.test).performClick();
        // Waits through Host.settle for the toast carrying the server's answer.
        Host.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused cloud leaves the connection preference unwritten.
        assertNull(pref("conString", "ConnString"));

        cloudName.setText("democloud");
        screen.findViewById(R.id.test).performClick();
        // An accepted cloud finishes the screen, so the wait ends on isFinishing rather than on a
        // toast.
        Host.settle(screen::isFinishing);
        assertEquals(ActivityLoginONtime.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(pref("conString", "ConnString").contains("ESS_DEMO"));
        assertTrue(pref("conString", "URL").startsWith("http://localhost:"));
        assertEquals("Login", pref("prefs", "Screen"));
        assertEquals("Startek", pref("DEVICE_TYPE", "DEVICE"));
        // Index 1 is the second such request of this test, the one sent after nosuchcloud.
        assertEquals("democloud", cloud.received("Get_MobileConString_Secret_Module").get(1).get("strUserId"));
    }
}
