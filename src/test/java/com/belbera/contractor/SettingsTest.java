/*
 * Checks the cloud setup screen against a local CloudServer. A known cloud name saves its
 * connection data and opens device registration, an unknown one shows a retry toast, and an empty
 * one is refused before any request. submit types the name, taps Test and waits until the screen
 * finishes or a toast appears, whichever the outcome brings.
 */
package com.belbera.contractor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F1: cloud setup on the Mantra Settings screen, against the cloud stand-in reached by the code's own URL. */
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

    private Settings submit(String cloudName) throws Exception {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(cloudName);
        screen.findViewById(R.id.test).performClick();
        // The wait ends on either outcome, so the same helper serves both success and refusal, and
        // its result is not checked here.
        Host.settle(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void aKnownCloudIsSavedAndRegistrationOpens() throws Exception {
        submit("democloud");
        Intent next = Host.nextStarted();
        assertEquals(com.Dalverix.UID.UserRegistertionActivity.class.getName(), next.getComponent().getClassName());
        // The connection string and the URL the screen saved are read back from the 'conString'
        // preferences, and the URL must point at the local server.
        SharedPreferences conString = RuntimeEnvironment.getApplication().getSharedPreferences("conString", Context.MODE_PRIVATE);
        assertTrue(conString.getString("ConnString", "").contains("ESS_DEMO"));
        assertTrue(conString.getString("URL", "").startsWith("http://localhost:"));
        // 'Screen' must hold 'registeration', spelled as the app stores it.
        assertEquals("registeration", RuntimeEnvironment.getApplication()
                .getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("Screen", null));
        assertEquals("democloud", cloud.received("Get_MobileConString_Secret_Module").get(0).get("strUserId"));
    }

    @Test
    public void anUnknownCloudIsRefused() throws Exception {
        submit("nosuchcloud");
        assertEquals("Try again.", ShadowToast.getTextOfLatestToast());
        // A refused cloud starts no activity at all.
        assertNull(Host.nextStarted());
    }

    @Test
    public void anEmptyCloudNameIsNotSent() throws Exception {
        submit("");
        assertEquals("Please Enter All Details.", ShadowToast.getTextOfLatestToast());
        // Empty input is caught on the device, so no request reaches the server.
        assertTrue(cloud.received("Get_MobileConString_Secret_Module").isEmpty());
    }
}
