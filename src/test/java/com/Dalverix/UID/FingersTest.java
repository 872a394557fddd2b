/*
 * Drives the dashboard's Restore, Reset and Delete Finger lists through Robolectric, with a cloud
 * server started and three employees seeded through EnrollTest's helpers before each test. Each
 * test stores fingers either by real enrolment or directly with the fingers helper, then ticks
 * rows with tick or the check-all box and presses submit. It then checks the dialog or toast text,
 * the request the cloud received, and the database read back through templates and enrolled.
 * Setup, helpers and tests all work on the database reached through db(), so rows and finger
 * counts written by a helper are what the assertions later read.
 */
package com.Dalverix.UID;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dalverix.UID.db.Databasehelper;
import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudServer;

import static com.Dalverix.UID.EnrollTest.addEmployee;
import static com.Dalverix.UID.EnrollTest.dashboard;
import static com.Dalverix.UID.EnrollTest.db;
import static com.Dalverix.UID.EnrollTest.enroll;
import static com.Dalverix.UID.EnrollTest.enrolled;
import static com.Dalverix.UID.EnrollTest.row;
import static com.Dalverix.UID.EnrollTest.templates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S11 restore many, S12 Reset and S13 Delete finger: the dashboard's lists of stored employees to tick
 * (a tall screen shows them all).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FingersTest {

    /**
     * Reassigned in startCloud and stopped in stopCloud, so each test works against its own server
     * instance.
     */
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = EnrollTest.connect();
        // Ids 1001 to 1003 with codes E001 to E003; 1001 and 1003 share Grade A, which the area
        // filter in the restore test depends on.
        addEmployee("1001", "E001", "Ramesh Kumar", "Grade A");
        addEmployee("1002", "E002", "Suresh Patil", "Grade B");
        addEmployee("1003", "E003", "Anita Sharma", "Grade A");
    }

    @After
    public void stopCloud() {
        // System properties are JVM-wide, so a finger left in fm220.finger would otherwise carry
        // into later tests of the same run.
        System.clearProperty("fm220.finger");
        cloud.stop();
    }

    /** Stores the employee's templates as enrolment does, with the Enrolled_Ids the cloud gave. */
    private static void fingers(String empId, String... enrolledIds) {
        // One row per id, its template text being "template-" plus the id, so fingers("1001",
        // "11", "12") stores template-11 under 11 and template-12 under 12.
        for (String id : enrolledIds) {
            db().addAuthData(empId, "template-" + id, id);
        }
        // The finger count is the number of ids as text, e.g. "2" for two ids, which the tests
        // later compare through enrolled.
        db().updateiris(empId, String.valueOf(enrolledIds.length));
    }

    private static void tick(Activity list, String empId) {
        // Clicks the check box inside the team-list row whose emp_id view holds empId, the way a
        // user ticks it.
        row(list, R.id.listViewTeam, R.id.emp_id, empId).findViewById(R.id.teamCheckBox).performClick();
    }

    /** The names the list of employees shows. */
    private static List<String> shown(Activity list) {
        // Runs pending main-looper work first, so a filter just applied has redrawn the list
        // before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = list.findViewById(R.id.listViewTeam);
        List<String> names = new ArrayList<String>();
        // Counts child views, not adapter items, so only rows that are laid out are returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static List<String> labels(ListView fingers) {
        List<String> labels = new ArrayList<String>();
        // Unlike shown, reads adapter items by position, so every entry is included whether or not
        // it is drawn; each label is the item's String.valueOf.
        for (int i = 0; i < fingers.getCount(); i++) {
            labels.add(String.valueOf(fingers.getItemAtPosition(i)));
        }
        return labels;
    }

    @Test
    public void theTickedEmployeesOfThePickedAreaAreRestored() throws Exception {
        // The scanner must be attached before enroll captures templates, whose values ramesh and
        // anita keep for comparison after the restore.
        EnrollTest.attachFm220();
        enroll("E001", "ramesh-right-thumb");
        enroll("E002", "suresh-right-thumb");
        enroll("E003", "anita-right-thumb", "anita-left-thumb");
        List<String> ramesh = templates("1001");
        List<String> anita = templates("1003");
        // Wipes each employee's fingers and zeroes their counts, so only the restore can bring
        // templates back.
        for (String empId : new String[] { "1001", "1002", "1003" }) {
            db().deleteEmployeeFingerData(empId);
            db().updateiris(empId, "0");
        }
        Databasehelper db = db();
        // Moves only 1002 to Site Office, so the branch filter has exactly one employee to show.
        db.getWritableDatabase().execSQL(
                "UPDATE ONTIMEBIOMATRICSTARTAK SET KEY_LOCATION = 'Site Office' WHERE KEY_EMPID = '1002'");
        db.close();
        Activity list = dashboard("Restore");
        list.findViewById(R.id.spinner_branch).performClick();
        EnrollTest.pick("Site Office");
        assertEquals(Arrays.asList("Suresh Patil"), shown(list));
        // After Grade A is picked, the list holds Ramesh and Anita, neither at Site Office, so the
        // area pick is not combined with the earlier branch pick.
        list.findViewById(R.id.spinner_area).performClick();
        EnrollTest.pick("Grade A");
        assertEquals(Arrays.asList("Ramesh Kumar", "Anita Sharma"), shown(list));
        ((EditText) list.findViewById(R.id.search_emp)).setText("ani");
        // Checked through Host.settle rather than at once, unlike the spinner picks; "ani" leaves
        // only Anita Sharma.
        assertTrue(Host.settle(() -> shown(list).equals(Arrays.asList("Anita Sharma"))));
        ((EditText) list.findViewById(R.id.search_emp)).setText("");
        // With the search cleared, check-all ticks the two Grade A rows, so the restore request
        // names 1001 and 1003 and never 1002.
        list.findViewById(R.id.checkAll).performClick();
        list.findViewById(R.id.btnSubmit).performClick();
        // The expected message has two spaces between its words, matching the screen's text
        // exactly.
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Restore  Successfully"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The first request to the restore API carries the ticked ids joined by commas in list
        // order.
        assertEquals("1001,1003", cloud.received("Get_Restore_Bio_Backup_API_NEW").get(0).get("XML_EmployeeList"));
        assertEquals(ramesh, templates("1001"));
        assertEquals(anita, templates("1003"));
        // Counts come back as 1, 0 and 2: Suresh was never ticked and stays at zero, while Anita
        // had two fingers enrolled.
        assertEquals("1;0;2", enrolled("1001") + ";" + enrolled("1002") + ";" + enrolled("1003"));
    }

    @Test
    public void resetRemovesTheTickedEmployeesFingers() throws Exception {
        fingers("1001", "11", "12");
        fingers("1002", "13");
        fingers("1003", "14");
        Activity list = dashboard("Reset");
        list.findViewById(R.id.btnSubmit).performClick();
        // Submitting with nothing ticked only raises this toast.
        assertEquals("please select at least one employee", ShadowToast.getTextOfLatestToast());
        tick(list, "1001");
        tick(list, "1002");
        list.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Fingers have been reset for selected employees",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // 1001 had two fingers and 1002 one, both ticked, so both counts drop to 0, while the
        // unticked 1003 keeps its count of 1.
        assertEquals("0;0;1", enrolled("1001") + ";" + enrolled("1002") + ";" + enrolled("1003"));
        assertEquals(0, templates("1001").size() + templates("1002").size());
        // Template rows read back as the id, a space, then the template text.
        assertEquals(Arrays.asList("14 template-14"), templates("1003"));
    }

    @Test
    public void deleteFingerDeletesTheChosenFingersOfTheTickedEmployees() throws Exception {
        fingers("1001", "11", "12");
        fingers("1002", "13");
        fingers("1003", "14");
        Activity list = dashboard("Delete Finger");
        tick(list, "1001");
        tick(list, "1002");
        list.findViewById(R.id.btnSubmit).performClick();
        // Submit starts the delete screen, and Host.start launches the intent it started.
        Activity delete = Host.start(Host.nextStarted());
        // The list and its button are reached by position under the content view: the list is
        // child 0 and the button child 1.
        ViewGroup screen = (ViewGroup) ((ViewGroup) delete.findViewById(android.R.id.content)).getChildAt(0);
        ListView fingers = (ListView) screen.getChildAt(0);
        // One label per stored finger of each ticked employee, numbered from 1; Anita was not
        // ticked and does not appear.
        assertEquals(Arrays.asList("Ramesh Kumar - Finger 1", "Ramesh Kumar - Finger 2", "Suresh Patil - Finger 1"),
                labels(fingers));
        // Positions 0 and 2 are Ramesh's first finger and Suresh's only finger.
        fingers.setItemChecked(0, true);
        fingers.setItemChecked(2, true);
        screen.getChildAt(1).performClick();
        assertEquals("Selected fingers have been deleted", ShadowToast.getTextOfLatestToast());
        // After the delete the list is rebuilt; the remaining entry is labelled Finger 1 even
        // though its template is the one stored under 12.
        assertEquals(Arrays.asList("Ramesh Kumar - Finger 1"), labels(fingers));
        assertEquals(Arrays.asList("12 template-12"), templates("1001"));
        // Ramesh's count goes from 2 to 1, Suresh's from 1 to 0, and Anita's stays at 1.
        assertEquals("1;0;1", enrolled("1001") + ";" + enrolled("1002") + ";" + enrolled("1003"));
    }
}
