/*
 * Tests employee download, enrolment through the employee list, restore, profile, and the second
 * employee list, against a cloud server started for each test. connect writes the connection and
 * login preferences and plugs in a device by serial. The other test classes reuse it from their
 * own @Before, along with app, addEmployee, stored and message. Employees are seeded straight into
 * the ONTIMEIRIS table as the download would store them. Each flow is then driven through the list
 * screens: check opens enrolment after the cloud answers, and enroll captures and waits for the
 * backup. Results are read back from the table, from the device, and from the requests the cloud
 * recorded.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.contractor.Host;
import com.belbera.contractor.R;
import com.evbefen.iddk.db.IrisDatabasehelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.CloudServer;

import static com.evbefen.iddk.demo.EnrollActivityTest.capture;
import static com.evbefen.iddk.demo.EnrollActivityTest.committedIrises;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I8 download, I9 enroll (the cloud's check, the backup), I10 restore one, I15 profile, I19 EnrollEmployee. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EnrollActivityTest.RealTabActivity.class, EnrollActivityTest.RealTabHost.class,
        EnrollActivityTest.RealTabSpec.class})
public class IrisEmployeesTest {

    // Never reset. The serial "IRIS-E" plus this count is the one the tests expect as the device
    // code, with the hyphen dropped.
    private static int devices;
    private CloudServer cloud;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the cloud's connection and a login as setup and login do, plugs in a new device, starts the cloud. */
    static CloudServer connect(String device) throws Exception {
        // The screens read the cloud's address from these preferences, so they must be written
        // before any screen or service is built.
        app().getSharedPreferences("conString", Context.MODE_PRIVATE).edit()
                .putString("ConnString", "Data Source=127.0.0.1;Initial Catalog=ESS_DEMO")
                .putString("URL", "http://localhost:8085/essservice/webclientsvc.asmx").commit();
        // Writes the login owner the screens expect to find, as the login step would.
        app().getSharedPreferences("Login Credentials", Context.MODE_PRIVATE).edit().putString("Owner", "User").commit();
        // The device layer reads this property to choose which device, and so which gallery, is
        // plugged in.
        System.setProperty("iris.serial", device);
        // Makes every sound report a 100 ms length with no preparation delay, so playback under
        // the shadow can finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Returns the started server. Each caller must stop it in its @After.
        return CloudServer.start();
    }

    @Before
    public void startCloud() throws Exception {
        cloud = connect("IRIS-E" + ++devices);
    }

    @After
    public void stopCloud() {
        System.clearProperty("iris.eye");
        System.clearProperty("iris.serial");
        cloud.stop();
    }

    /** Stores an employee as the download does (not enrolled, not backed up). */
    static void addEmployee(String empId, String code, String name) {
        // Column names follow the ONTIMEIRIS table. Enrol and upload both start "false", so stored
        // gives "false false;" until an enrolment changes them.
        ContentValues row = new ContentValues();
        row.put("KEY_EMPID", empId);
        row.put("KEY_CARDNO", code);
        row.put("KEY_NAME", name);
        row.put("KEY_LOCATION", "Head Office");
        row.put("KEY_DEPARTMENT", "Civil");
        row.put("KEY_DESIGNATION", "Mason");
        row.put("KEY_DOJ", "2019-04-01");
        row.put("KEY_PIC", "");
        row.put("KEY_STATUS", "false");
        row.put("KEY_UPLOAD", "false");
        row.put("KEY_ENROLL", "false");
        // Inserts with no uniqueness check, so calling this twice for one id would give two rows.
        new IrisDatabasehelper(app()).getWritableDatabase().insert("ONTIMEIRIS", null, row);
    }

    /** The rows of a query on the iris database, "col col;" each. */
    private static String query(String sql, String... args) {
        // Each row's values are joined with spaces and ended with ";". For example, an enrolled
        // and uploaded row reads "1 true;", and no rows give "".
        Cursor c = new IrisDatabasehelper(app()).getReadableDatabase().rawQuery(sql, args);
        String rows = "";
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows += (i == 0 ? "" : " ") + c.getString(i);
            }
            rows += ";";
        }
        c.close();
        return rows;
    }

    /** The employee's rows as "KEY_ENROLL KEY_UPLOAD;" each. */
    static String stored(String empId) {
        return query("SELECT KEY_ENROLL, KEY_UPLOAD FROM ONTIMEIRIS WHERE KEY_EMPID = ?", empId);
    }

    static String message() {
        // Returns null when no alert has been shown. Otherwise the message is passed through
        // String.valueOf, so a dialog without a message reads "null".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Taps the row of a list (RecyclerView) whose view codeView shows that text. */
    static void tap(Activity list, int rows, int codeView, String code) {
        // Lets the list lay out its rows first; before that the recycler has no children to
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup recycler = list.findViewById(rows);
        // Only the rows laid out are searched, and every matching row is clicked, not just the
        // first.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (code.contentEquals(((TextView) recycler.getChildAt(i).findViewById(codeView)).getText())) {
                recycler.getChildAt(i).performClick();
            }
        }
    }

    static Activity employeeList(String screen) {
        // The "screen" extra picks the list's use: "enroll" leads to enrolment and "profile" to
        // the profile screen.
        return Robolectric.buildActivity(IrisEmployeeList.class, new Intent().putExtra("screen", screen)).setup().get();
    }

    /** Register's list: taps the employee and lets the cloud's already-enrolled check answer. */
    private static void check(String code) throws Exception {
        // The tap sends the already-enrolled request to the cloud and shows a progress dialog
        // while it waits.
        tap(employeeList("enroll"), R.id.listViewTeam, R.id.emp_id, code);
        // The wait ends when a screen has been started or the latest dialog is no longer a
        // progress dialog, that is, once the cloud's answer has been handled.
        assertTrue(Host.settle(() -> shadowOf(app()).peekNextStartedActivity() != null
                || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
    }

    /** Captures the eye on the enrolment screen the last step opened and waits for its backup. */
    private void enroll(String eye, boolean more) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Launches the enrolment screen that check or the restore dialog started.
        EnrollActivity screen = (EnrollActivity) Host.start(Host.nextStarted());
        // Remembered so the wait below needs a new alert. An earlier "Enroll successfully" alert
        // must not end it too soon.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        capture(screen, eye);
        // When the device already holds an iris, the capture asks whether to enrol more, and the
        // second iris is committed only if this is confirmed.
        if (more) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && "Enroll successfully".equals(message())));
    }

    private static ListView picker() {
        // The download's pick list is the latest dialog, but only while it is showing and not a
        // progress dialog; null tells pick to keep waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
            return null;
        }
        // Relies on the custom view's first child holding the ListView as its second child.
        return (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1);
    }

    /** Waits for the download screen's pick list and taps its row (0 is ALL). */
    private static void pick(int row) throws Exception {
        // The list only appears once the cloud's choices have arrived, so the wait comes first.
        assertTrue(Host.settle(() -> picker() != null));
        ListView list = picker();
        // Passes a row view from the adapter, so the click behaves as a tap on that row; row 0 is
        // ALL.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static String shown(DownloadActivity screen) {
        ListView list = screen.findViewById(R.id.llList);
        String names = "";
        // A list with no adapter yet gives "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvEmpName)).getText() + ";";
        }
        return names;
    }

    private static String storedIds() {
        return query("SELECT KEY_EMPID FROM ONTIMEIRIS ORDER BY KEY_EMPID");
    }

    @Test
    public void theDownloadStoresThePickedEmployeesOnceEach() throws Exception {
        // Building the screen opens the first pick list, with no click needed.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Picks row 1 of the first list. The request expects it as location type 101.
        pick(1);
        screen.findViewById(R.id.tvSelectDepatment).performClick();
        pick(1);
        screen.findViewById(R.id.tvSelectDesignation).performClick();
        // Row 0, ALL, of the designation list is sent as 0, and the employees listed are then
        // downloaded.
        pick(0);
        // The list must show exactly these two names and the table must hold their ids, each once.
        assertTrue(Host.settle(() -> shown(screen).equals("Ramesh Kumar;Suresh Patil;")));
        assertEquals("1001;1002;", storedIds());
        Map<String, String> sent = cloud.received("DownLoad_Employee_List_API").get(0);
        assertEquals("101 201 0", sent.get("Location_Type") + " " + sent.get("Dept_Type") + " " + sent.get("Desig_Type"));

        // after a search, another download stores only the employees not yet stored
        EditText search = screen.findViewById(R.id.search);
        // The search filters the shown list, here to the one name containing "sur".
        search.setText("sur");
        assertTrue(Host.settle(() -> shown(screen).equals("Suresh Patil;")));
        // Clearing the search before the next picks keeps the filter out of the following
        // download.
        search.setText("");
        screen.findViewById(R.id.tvSelectDepatment).performClick();
        pick(0);
        screen.findViewById(R.id.tvSelectDesignation).performClick();
        pick(0);
        // After the second download only the newly stored employee is shown. The ids stay unique,
        // though the first two were sent again.
        assertTrue(Host.settle(() -> shown(screen).equals("Anita Sharma;")));
        assertEquals("1001;1002;1003;", storedIds());

        screen.findViewById(R.id.tvSelectDesignation).performClick();
        // A pick whose reply has no employees gives a toast, and the table stays unchanged.
        pick(3);
        assertTrue(Host.settle(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1001;1002;1003;", storedIds());
    }

    @Test
    public void anIrisIsEnrolledAfterTheCloudsCheckAndBackedUpThenASecondOne() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar");
        // The first check finds no enrolment in the cloud and opens enrolment directly.
        check("E001");
        enroll("ramesh-left", false);
        assertEquals("1 true;", stored("1001"));
        Map<String, String> backup = cloud.received("Get_BioBackUp_API_NEW").get(0);
        // The backup carries the device code, which is the serial "IRIS-E" plus the count without
        // its hyphen (for example "IRISE3"), with index 1 and the employee code as card number.
        assertEquals("1001 IRISE" + devices + " 1 E001 IRIS", backup.get("Emp_id") + " " + backup.get("Device_Code")
                + " " + backup.get("Index") + " " + backup.get("Card_Number") + " " + backup.get("Verify_Mode"));
        assertEquals(256, Base64.decode(backup.get("Auth_Data"), Base64.DEFAULT).length);

        check("E001");
        // With one iris enrolled, the second check asks whether to enrol the other eye or restore;
        // its positive button opens enrolment.
        assertEquals("One eye has been enrolled.do you want to enroll another eye or restore", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passing true confirms the "enroll more" dialog, so the second iris is committed and then
        // backed up.
        enroll("ramesh-right", true);
        assertEquals("2 true;", stored("1001"));
        assertEquals(2, committedIrises("1001"));
        backup = cloud.received("Get_BioBackUp_API_NEW").get(1);
        // The second backup carries both irises: 512 bytes decoded, against 256 for one, with
        // index "2".
        assertEquals(512, Base64.decode(backup.get("Auth_Data"), Base64.DEFAULT).length);
        assertEquals("2", backup.get("Index"));

        // The third check is refused with a toast.
        check("E001");
        assertEquals("This employee has been registered with two iris you cannot enroll more",
                ShadowToast.getTextOfLatestToast());
        // Three checks made only two cloud requests, so the third was answered without asking the
        // cloud.
        assertEquals(2, cloud.received("Get_Is_Employee_AlreadyEnrolled_API_NEW").size());
    }

    @Test
    public void withTheCloudOutOfReachNoEarlierReplyPassesForTheBackupOrTheCheck() throws Exception {
        addEmployee("1004", "E004", "Vijay Singh");
        addEmployee("1005", "E005", "Meena Das");
        // The first eye is enrolled while the cloud is up, giving a reply that could later be
        // reused.
        check("E005");
        EnrollActivity screen = (EnrollActivity) Host.start(Host.nextStarted());
        capture(screen, "meena-left");
        assertTrue(Host.settle(() -> "Enroll successfully".equals(message())));
        Activity list = employeeList("enroll");
        tap(list, R.id.listViewTeam, R.id.emp_id, "E005");
        // A new list's check answers that one eye is enrolled, leaving this employee with a cloud
        // reply already seen.
        assertTrue(Host.settle(() -> message().startsWith("One eye has been enrolled")));
        // From here on every request fails. The backup and the next check must not reuse the
        // earlier success.
        cloud.stop();
        capture(screen, "meena-right");
        // Confirms enrolling more, which commits the second iris and starts a backup that cannot
        // reach the cloud.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the backup's progress closes with no success after it
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing()));

        // A check for another employee, with the cloud down, must end in the retry toast and not
        // open enrolment.
        tap(list, R.id.listViewTeam, R.id.emp_id, "E004");
        assertTrue(Host.settle(() -> "Please Try Again.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aNewTabletRestoresBothIrisesOfAnEmployeeFromTheCloud() throws Exception {
        addEmployee("1002", "E002", "Suresh Patil");
        check("E002");
        enroll("suresh-left", false);
        check("E002");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        enroll("suresh-right", true);

        // another tablet with its own device, the employee downloaded
        System.setProperty("iris.serial", "IRIS-E" + ++devices);
        // Clears the local tables to act as a new tablet. The previous device's gallery stays
        // behind, since the serial changed.
        new IrisDatabasehelper(app()).deleteallData();
        addEmployee("1002", "E002", "Suresh Patil");
        // The cloud reports both irises already enrolled, so the check offers a restore instead of
        // enrolment.
        check("E002");
        assertEquals("Do You want to restore", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> "Restore Successfully".equals(message())));
        // Both irises are restored onto the new device, and the row is marked as two enrolled and
        // uploaded.
        assertEquals(2, committedIrises("1002"));
        assertEquals("2 true;", stored("1002"));
        // The restore request names the new device's code, not the first one's.
        assertEquals("IRISE" + devices, cloud.received("Get_Restore_Bio_Backup_API_NEW").get(0).get("Device_Code"));
    }

    @Test
    public void theProfileShowsTheTappedEmployee() throws Exception {
        addEmployee("1003", "E003", "Anita Sharma");
        // In the profile list, a tap starts the profile screen for that employee.
        tap(employeeList("profile"), R.id.listViewTeam, R.id.emp_id, "E003");
        Activity profile = Host.start(Host.nextStarted());
        String shown = "";
        for (int id : new int[]{R.id.tvEmployeName, R.id.tvDesig, R.id.tvBranch, R.id.tvCardNumber, R.id.tvDepartment}) {
            shown += ((TextView) profile.findViewById(id)).getText() + ";";
        }
        // The expected fields are the ones addEmployee stored for this employee.
        assertEquals("Anita Sharma;Mason;Head Office;E003;Civil;", shown);
    }

    @Test
    public void theOtherEmployeeListOpensEnrolmentWhoseBackupCarriesTheCardNumber() throws Exception {
        addEmployee("1004", "E004", "Vijay Singh");
        // This list is matched on its code view, which shows the employee id, "1004", not the card
        // code.
        Activity list = Robolectric.buildActivity(EnrollEmployee.class, new Intent().putExtra("screen", "enroll"))
                .setup().get();
        tap(list, R.id.registerlist_view, R.id.tvEmpCode, "1004");
        enroll("vijay-left", false);
        assertEquals("1 true;", stored("1004"));
        List<Map<String, String>> backups = cloud.received("Get_BioBackUp_API_NEW");
        // The backup sends the id as employee id and the stored code, "E004", as card number.
        assertEquals("1004 E004", backups.get(0).get("Emp_id") + " " + backups.get(0).get("Card_Number"));
    }
}
