/*
 * Checks that templates lost from the device come back from the cloud's backup, once from the
 * enroll dialog for one employee and once from Device Utility for every employee of a picked area.
 * Each test enrolls fingers against the server EnrollTest.connect starts, copies and deletes the
 * template files with loseTemplates, and runs a restore. restored then waits for the success
 * message and compares each file byte for byte with its copy. The server records each request it
 * receives, and the tests read these back to check what was asked for.
 */
package com.belbera.contractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belbera.contractor.db.Databasehelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import standin.CloudServer;

import static com.belbera.contractor.EnrollTest.app;
import static com.belbera.contractor.EnrollTest.enroll;
import static com.belbera.contractor.EnrollTest.enrolled;
import static com.belbera.contractor.EnrollTest.tap;
import static com.belbera.contractor.EnrollTest.template;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F10: the cloud's backups come back as template files and rows, for one employee or many. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = EnrollTest.connect();
    }

    @After
    public void stopCloud() {
        // Clearing the mantra.finger property keeps a finger set during one test from carrying
        // into the next.
        System.clearProperty("mantra.finger");
        cloud.stop();
    }

    /** Reads the templates, then this device loses them (its employees stay, none enrolled). */
    private static byte[][] loseTemplates(String... names) throws Exception {
        byte[][] kept = new byte[names.length][];
        for (int i = 0; i < names.length; i++) {
            kept[i] = Files.readAllBytes(template(names[i]).toPath());
            // Template names are 'mp', the employee id and the finger index, so characters 2 to 5
            // of mp10011.dat give 1001, which holds only for four-character ids.
            String empId = names[i].substring(2, 6);
            // The copy is read before the delete, and updateiris sets the employee back to 0 so
            // the device treats them as not enrolled.
            assertTrue(template(names[i]).delete());
            new Databasehelper(app()).updateiris(empId, "0");
        }
        return kept;
    }

    /** Waits for the restore's message; the templates are back as they were. */
    private static void restored(byte[][] kept, String... names) throws Exception {
        // The expected message has two spaces between its words, exactly as compared here.
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Restore  Successfully"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        for (int i = 0; i < names.length; i++) {
            assertArrayEquals(kept[i], Files.readAllBytes(template(names[i]).toPath()));
        }
    }

    @Test
    public void oneEmployeeIsRestoredFromTheEnrollDialog() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        enroll("1001", "E001", "ramesh-right-thumb", "ramesh-left-thumb");
        byte[][] kept = loseTemplates("mp10011.dat", "mp10012.dat");
        tap("E001");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Standard output is captured while the restore runs and put back in finally, even if the
        // wait fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            restored(kept, "mp10011.dat", "mp10012.dat");
        } finally {
            System.setOut(out);
        }
        // The first 20 characters of the auth data sent with the backup request must not appear in
        // anything the restore printed.
        assertFalse(log.toString().contains(
                cloud.received("Get_BioBackUp_API_NEW").get(0).get("Auth_Data").substring(0, 20)));
        // Only the tapped employee's id goes in the restore request, and both of his fingers come
        // back, so enrolled reads 2.
        assertEquals("1001", cloud.received("Get_Restore_Bio_Backup_API_NEW").get(0).get("XML_EmployeeList"));
        assertEquals("2", enrolled("1001"));
    }

    @Test
    public void theEmployeesOfThePickedAreaAreRestoredFromDeviceUtility() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        Host.addEmployee("1002", "E002", "Suresh Patil", "0");
        Host.addEmployee("1003", "E003", "Anita Sharma", "0");
        // Every employee but 1003 is moved into the area 'Grade B', so picking that area must
        // leave Anita out.
        new Databasehelper(app()).getWritableDatabase().execSQL(
                "UPDATE ONTIMEBIOMATRIC SET KEY_STATUS = 'Grade B' WHERE KEY_EMPID <> '1003'");
        enroll("1001", "E001", "ramesh-right-thumb");
        enroll("1002", "E002", "suresh-right-thumb", "suresh-left-thumb");
        enroll("1003", "E003", "anita-right-thumb");
        byte[][] kept = loseTemplates("mp10011.dat", "mp10021.dat", "mp10022.dat", "mp10031.dat");
        Activity utility = ReportTest.open(Robolectric.buildActivity(DeshBoardSetting.class).setup().get(),
                "Device Utility");
        Activity list = ReportTest.open(utility, "Restore");
        list.findViewById(R.id.spinner_area).performClick();
        // The area spinner opens a dialog whose first child is the list of area names, and the
        // item equal to 'Grade B' is clicked.
        ListView areas = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())
                .getChildAt(0);
        for (int i = 0; i < areas.getCount(); i++) {
            if ("Grade B".equals(areas.getItemAtPosition(i))) {
                areas.performItemClick(null, i, i);
            }
        }
        // All employees of the picked area are selected before submit starts the restore.
        list.findViewById(R.id.checkAll).performClick();
        list.findViewById(R.id.btnSubmit).performClick();
        restored(kept, "mp10011.dat", "mp10021.dat", "mp10022.dat");
        // The request lists the area's ids separated by commas, while 1003 stays not enrolled and
        // gets no template file back.
        assertEquals("1001,1002", cloud.received("Get_Restore_Bio_Backup_API_NEW").get(0).get("XML_EmployeeList"));
        assertEquals("1;2;0", enrolled("1001") + ";" + enrolled("1002") + ";" + enrolled("1003"));
        assertFalse(template("mp10031.dat").exists());
    }
}
