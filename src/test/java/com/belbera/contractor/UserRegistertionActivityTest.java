/*
 * Checks device registration end to end. The screen loads branches from the cloud, refuses an
 * incomplete form and shows a retry toast when the server is down. On success it saves the device
 * profile, opens the login screen and sends one registration request. startCloud starts the server
 * and writes the connection preferences cloud setup would have saved, so the screen can be started
 * directly.
 */
package com.belbera.contractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F17: the Mantra device registration, started directly (cloud setup opens it). */
@RunWith(RobolectricTestRunner.class)
public class UserRegistertionActivityTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        cloudSetUp();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The connection data as cloud setup saves it for the cloud "democloud". */
    static void cloudSetUp() {
        // commit writes synchronously, so the values are stored before any activity reads them.
        prefs("conString").edit()
                .putString("ConnString", "Data Source=127.0.0.1;Initial Catalog=ESS_DEMO;User ID=essdemo;Password=demo123")
                .putString("URL", "http://localhost:8085/essservice/webclientsvc.asmx").commit();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void theDeviceIsRegisteredWithTheCloudAndTheLoginOpens() throws Exception {
        UserRegistertionActivity screen = Robolectric.buildActivity(UserRegistertionActivity.class).setup().get();
        Spinner branch = (Spinner) screen.findViewById(R.id.spBranch);
        // The branch list arrives from the server, so the form is filled only once the spinner
        // holds its three entries.
        Host.settle(() -> branch.getCount() == 3);
        ((EditText) screen.findViewById(R.id.edDeviceCode)).setText("D1");
        ((EditText) screen.findViewById(R.id.edDeviceName)).setText("Gate 1");
        ((EditText) screen.findViewById(R.id.edContactPerson)).setText("Ravi");
        // Position 2 is the branch saved as 'Site Office' and sent with Branch_Id 102.
        branch.setSelection(2);
        ((Spinner) screen.findViewById(R.id.spBioMode)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spDeviceType)).setSelection(2);
        Host.settle(() -> true);
        screen.findViewById(R.id.btnRegister).performClick();
        // The mobile number is still empty, so registration is refused before any request.
        assertEquals("Please enter all field", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edMobileNumber)).setText("9876543210");
        // With the server stopped the request fails, and the screen shows 'Try again.' instead of
        // finishing.
        cloud.stop();
        screen.findViewById(R.id.btnRegister).performClick();
        assertTrue(Host.settle(() -> "Try again.".equals(ShadowToast.getTextOfLatestToast())));
        // cloud now refers to the new server, so the single registration request counted below is
        // the successful one.
        cloud = CloudServer.start();
        screen.findViewById(R.id.btnRegister).performClick();
        assertTrue(Host.settle(screen::isFinishing));
        assertEquals(ActivityLoginONtime.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("Login", prefs("prefs").getString("Screen", null));
        SharedPreferences profile = prefs("Profile");
        // The saved serial number equals the device code D1.
        assertEquals("D1;Gate 1;Site Office;Server;Finger;D1", profile.getString("Device_Code", null) + ";"
                + profile.getString("Device_Name", null) + ";" + profile.getString("Branch", null) + ";"
                + profile.getString("Bio_Mode", null) + ";" + profile.getString("Device_Type", null) + ";"
                + profile.getString("Serial_Number", null));
        assertEquals(1, cloud.received("Get_BioRegistration_API").size());
        Map<String, String> sent = cloud.received("Get_BioRegistration_API").get(0);
        assertEquals("D1;102;9876543210;Server;Finger", sent.get("Device_Code") + ";" + sent.get("Branch_Id") + ";"
                + sent.get("Mobile_No") + ";" + sent.get("Bio_mode") + ";" + sent.get("Dev_Type"));
    }
}
