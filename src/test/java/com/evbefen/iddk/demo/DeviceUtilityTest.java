/*
 * Tests the device utility grid, the service that syncs the device list, and the backup service.
 * Each test checks the results in three places: the iris database, the device gallery, and the
 * requests the started cloud server records. A test seeds employees with addEmployee, enrols them
 * by driving the enroll screen with capture, and waits for the stored flags before calling the
 * code under test. The @Before gives each test a new device serial and a running cloud through
 * IrisEmployeesTest.connect. The @After clears the eye and serial properties and stops the cloud.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;
import com.evbefen.iddk.db.IrisDatabasehelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.CloudServer;

import static com.evbefen.iddk.demo.EnrollActivityTest.capture;
import static com.evbefen.iddk.demo.EnrollActivityTest.committedIrises;
import static com.evbefen.iddk.demo.EnrollActivityTest.enrollScreen;
import static com.evbefen.iddk.demo.IrisEmployeesTest.addEmployee;
import static com.evbefen.iddk.demo.IrisEmployeesTest.app;
import static com.evbefen.iddk.demo.IrisEmployeesTest.message;
import static com.evbefen.iddk.demo.IrisEmployeesTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I11 reset, I10 restore many (Device Utility), I16 BackupService, I17 the device list (GetDevicesListServices). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EnrollActivityTest.RealTabActivity.class, EnrollActivityTest.RealTabHost.class,
        EnrollActivityTest.RealTabSpec.class})
public class DeviceUtilityTest {

    // Shared by every test in this class and never reset, so each test's serial differs from the
    // ones before it.
    private static int devices;
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // The pre-increment makes the first serial "IRIS-D1", then "IRIS-D2", and so on; no two
        // tests share a device gallery.
        cloud = IrisEmployeesTest.connect("IRIS-D" + ++devices);
    }

    @After
    public void stopCloud() {
        // These system properties outlive the test, so a leftover eye or serial would leak into
        // the next test's captures.
        System.clearProperty("iris.eye");
        System.clearProperty("iris.serial");
        cloud.stop();
    }

    // Builds the settings grid and clicks the item at that position. Position 0 brings up the
    // unenrol-all warning and position 1 starts the restore screen. The started screen is read
    // afterwards with Host.nextStarted.
    private static Activity deviceUtility(int item) {
        Activity utility = Robolectric.buildActivity(DeviceSetting.class).setup().get();
        ((GridView) utility.findViewById(R.id.grid)).performItemClick(null, item, item);
        return utility;
    }

    private static void syncDevices() throws Exception {
        // Runs the list service once with no extras (flags 0, start id 1).
        Robolectric.buildService(GetDevicesListServices.class, new Intent()).create().startCommand(0, 1);
        // The sync may finish off the test thread, so the assertion waits, through Host.settle,
        // until the serial "IRIS0001" is in the device table.
        assertTrue(Host.settle(() -> new IrisDatabasehelper(app()).existserialno("IRIS0001")));
    }

    @Test
    public void resetEmptiesTheDeviceGalleryAndTheEmployees() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar");
        addEmployee("1002", "E002", "Suresh Patil");
        capture(enrollScreen("1001"), "ramesh-left");
        assertTrue(Host.settle(() -> "1 true;".equals(stored("1001"))));

        // The reset item only shows a warning; nothing is deleted until its positive button is
        // clicked.
        deviceUtility(0);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to unenroll all registered IDs", message());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper, so the gallery and table are emptied
        // before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the gallery by reopening the device, so a nonzero count would mean the removal did
        // not reach the device.
        assertEquals(0, committedIrises("1001"));
        assertEquals(0, DatabaseUtils.queryNumEntries(new IrisDatabasehelper(app()).getReadableDatabase(), "ONTIMEIRIS"));
    }

    @Test
    public void theDeviceListReplacesTheStoredDevices() throws Exception {
        // A row that the cloud's list does not contain, so its absence after the sync shows the
        // table is replaced rather than merged.
        ContentValues old = new ContentValues();
        old.put("Serial_No", "OLD0001");
        new IrisDatabasehelper(app()).getWritableDatabase().insert("DeviceStatusTable", null, old);
        syncDevices();
        assertFalse(new IrisDatabasehelper(app()).existserialno("OLD0001"));
        // The test expects the sync to also store "1" under this preference key.
        assertEquals("1", app().getSharedPreferences("FINDE VALUE", Context.MODE_PRIVATE).getString("infitdevices", null));
    }

    @Test
    public void restoreBringsTheTickedEmployeesOntoARegisteredDevice() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar");
        addEmployee("1003", "E003", "Anita Sharma");
        capture(enrollScreen("1001"), "ramesh-left");
        capture(enrollScreen("1003"), "anita-left");
        assertTrue(Host.settle(() -> "1 true;".equals(stored("1001")) && "1 true;".equals(stored("1003"))));

        // a new iris device, registered in the cloud: refused until the device list is synced
        System.setProperty("iris.serial", "IRIS-0001");
        // The device is registered in the cloud but not yet in the local device table. This first
        // submit is therefore refused, which is why syncDevices runs only between the two submits.
        deviceUtility(1);
        // Host.start launches the intent the grid click queued, giving the restore screen itself.
        Activity restore = Host.start(Host.nextStarted());
        // Ticks every listed employee, so the request below carries both ids.
        restore.findViewById(R.id.checkAll).performClick();
        restore.findViewById(R.id.btnSubmit).performClick();
        assertEquals("this device has not been downloaded or not registered to the app", message());
        syncDevices();
        restore.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Host.settle(() -> "Restore Successfully".equals(message())));
        assertEquals(1, committedIrises("1001"));
        assertEquals(1, committedIrises("1003"));
        assertEquals("1 true;1 true;", stored("1001") + stored("1003"));
        // The request sends the ticked ids comma-joined and the device code. The code is the
        // serial with its hyphen dropped: "IRIS-0001" becomes "IRIS0001".
        Map<String, String> asked = cloud.received("Get_Restore_Bio_Backup_API_NEW").get(0);
        assertEquals("1001,1003 IRIS0001", asked.get("XML_EmployeeList") + " " + asked.get("Device_Code"));

        // the cloud out of reach: the user is asked to try again
        app().getSharedPreferences("conString", Context.MODE_PRIVATE).edit()
                .putString("URL", "http://localhost:1/essservice/webclientsvc.asmx").commit();
        // The URL now points at port 1 on localhost, where the test expects the connection to
        // fail. A fresh grid and restore screen then read the changed URL.
        deviceUtility(1);
        restore = Host.start(Host.nextStarted());
        restore.findViewById(R.id.checkAll).performClick();
        restore.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Host.settle(() -> "Please Try Again.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theBackupServiceUploadsTheTemplatesEnrolledOffline() throws Exception {
        // The backup sends this profile device code rather than one taken from the serial.
        app().getSharedPreferences("Profile", Context.MODE_PRIVATE).edit().putString("Device_Code", "DEV09").commit();
        // enrolled on another device: this one has no template for it
        addEmployee("1000", "E000", "Ravi Shankar");
        // Marks the employee as enrolled in the table while the device holds no template for it.
        // The backup must then leave its upload flag false.
        new IrisDatabasehelper(app()).updateiris("1000", "1");
        addEmployee("1001", "E001", "Ramesh Kumar");
        addEmployee("1002", "E002", "Suresh Patil");
        addEmployee("1003", "E003", "Anita Sharma");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, enrolment commits the iris to the device but cannot back it up.
        // The rows end up enrolled but not uploaded: "1 false;".
        shadowOf(cm).setActiveNetworkInfo(null);
        capture(enrollScreen("1001"), "ramesh-left");
        capture(enrollScreen("1003"), "anita-left");
        assertEquals("1 false;", stored("1001"));
        // Restores the network the shadow reported before, so the backup service below can reach
        // the cloud.
        shadowOf(cm).setActiveNetworkInfo(online);

        Robolectric.buildService(BackupService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(Host.settle(() -> "1 true;".equals(stored("1001")) && "1 true;".equals(stored("1003"))));
        List<Map<String, String>> sent = cloud.received("Get_BioBackUp_API");
        // Only the two captured employees are sent. The employee with no template is not sent, and
        // neither is the one never enrolled.
        assertEquals(2, sent.size());
        assertEquals("1001 DEV09 1 E001 IRIS", sent.get(0).get("Emp_id") + " " + sent.get(0).get("Device_Code")
                + " " + sent.get(0).get("Index") + " " + sent.get(0).get("Card_Number") + " " + sent.get(0).get("Verify_Mode"));
        // One enrolled iris gives 256 bytes of decoded template data; with two irises the same
        // field decodes to 512 bytes.
        assertEquals(256, Base64.decode(sent.get(1).get("Auth_Data"), Base64.DEFAULT).length);
        // "false false;" means this employee was never enrolled and never uploaded, so the backup
        // touched nothing for it.
        assertEquals("false false;", stored("1002"));
        assertEquals("1 false;", stored("1000"));
    }
}
