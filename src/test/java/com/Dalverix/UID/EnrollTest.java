/*
 * Robolectric tests of finger enrollment and single-employee restore from the Register list. They
 * use a local cloud server, a simulated USB finger reader, and the local employee and finger
 * tables. Static helpers, shared with DownloadActivityTest, do the setup and the view work:
 * seeding connection preferences and employees, attaching the reader, setting the finger limit,
 * finding labelled grid items, dialog lists and RecyclerView rows, and reading back enroll counts
 * and templates. A typical test seeds an employee, attaches the reader and taps the employee's
 * card, which waits for the server's already-enrolled check. It then starts EnrollActivity and
 * presses Enroll, with the scanned finger named through a system property.
 */
package com.Dalverix.UID;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.Dalverix.UID.db.Databasehelper;
import com.belbera.contractor.Host;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** S10 enroll a finger with the FM220 and S11 restore one employee, from this package's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class EnrollTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the cloud stand-in; the connection and the FM220's serial as cloud setup and registration save them. */
    static CloudServer connect() throws Exception {
        // Saves the connection string and service URL the app reads, plus the reader serial,
        // before the server starts. In backup and restore requests the serial appears as
        // Device_Code with its dash removed (FM2200001).
        app().getSharedPreferences("conString", Context.MODE_PRIVATE).edit()
                .putString("ConnString", "Data Source=127.0.0.1;Initial Catalog=ESS_DEMO")
                .putString("URL", "http://localhost:8085/essservice/webclientsvc.asmx").commit();
        app().getSharedPreferences("Profile", Context.MODE_PRIVATE).edit()
                .putString("Serial_Number", "FM220-0001").commit();
        return CloudServer.start();
    }

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = connect();
    }

    @After
    public void stopCloud() {
        // The property names the finger the simulated reader reports; clearing it keeps one test's
        // finger from carrying into the next.
        System.clearProperty("fm220.finger");
        cloud.stop();
    }

    static Databasehelper db() {
        return new Databasehelper(app());
    }

    /** An employee row as the download stores it (KEY_STATUS: its area), no finger enrolled. */
    static void addEmployee(String empId, String code, String name, String area) {
        // KEY_STATUS holds the area, and KEY_ENROLL "0" is the enrolled-finger count that
        // enrolled() reads back.
        ContentValues row = new ContentValues();
        row.put("KEY_EMPID", empId);
        row.put("KEY_CARDNO", code);
        row.put("KEY_NAME", name);
        row.put("KEY_LOCATION", "Head Office");
        row.put("KEY_DEPARTMENT", "Civil");
        row.put("KEY_DESIGNATION", "Mason");
        row.put("KEY_DOJ", "2020-01-01");
        row.put("KEY_PIC", "");
        row.put("KEY_STATUS", area);
        row.put("KEY_UPLOAD", "false");
        row.put("KEY_ENROLL", "0");
        Databasehelper db = db();
        db.getWritableDatabase().insert("ONTIMEBIOMATRICSTARTAK", null, row);
        db.close();
    }

    /** The host attaches the FM220 and the user permits it (own copy of the attendance tests' helper). */
    static void attachFm220() {
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 3018, 33317, 0, 0, 0, "ACPL", "FM220", "1.0",
                new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String p) {
                        return "";
                    }
                });
        // Passing true grants the USB permission along with attaching the device, so no permission
        // request is involved.
        shadowOf((UsbManager) app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);
    }

    /**
     * The limit is stored as a string under the ATTENDENCE_MODE preferences; these tests use "2"
     * and "3".
     */
    static void fingerLimit(String max) {
        app().getSharedPreferences("ATTENDENCE_MODE", Context.MODE_PRIVATE).edit().putString("finger", max).commit();
    }

    static String enrolled(String empId) {
        // Returns the count of enrolled fingers as text, such as "0", "1" or "2".
        return db().getSingleRow(empId).getEmp_enroll();
    }

    /** The employee's stored templates as "Enrolled_Id template", in table order. */
    static List<String> templates(String empId) {
        Databasehelper db = db();
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT KEY_ONE, KEY_AUTH_DATA FROM ONTIME_FINGER_DATA WHERE KEY_EMPID = ?", new String[] { empId });
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getString(1));
        }
        db.close();
        return rows;
    }

    /** The first text a view shows (a grid item's or a list row's label). */
    static String text(View view) {
        // Searches depth-first, first child first, so the first TextView at any depth wins;
        // returns null when the tree has none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Taps the grid item with that label (dashboard, Report) and starts the screen it opens. */
    static Activity open(Activity screen, String label) throws Exception {
        // Every item whose label matches is clicked; Host.nextStarted then gives the intent of the
        // screen it opened, and Host.start launches it.
        GridView grid = screen.findViewById(R.id.grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (label.equals(text(grid.getAdapter().getView(i, null, grid)))) {
                grid.performItemClick(null, i, i);
            }
        }
        return Host.start(Host.nextStarted());
    }

    static Activity dashboard(String label) throws Exception {
        return open(Robolectric.buildActivity(DeshBoardSetting.class).setup().get(), label);
    }

    /** The first list in the dialog on screen, or null. */
    static AdapterView<?> listIn(Object view) {
        // A dialog that is not showing yields null, so pick keeps waiting. Otherwise the dialog's
        // decor view is searched depth-first for the first AdapterView.
        if (view instanceof Dialog) {
            return ((Dialog) view).isShowing() ? listIn(((Dialog) view).getWindow().getDecorView()) : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            AdapterView<?> list = child instanceof AdapterView ? (AdapterView<?>) child : listIn(child);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Waits for a list dialog and picks its row with that label. */
    static void pick(String label) throws Exception {
        // A one-element array lets the lambda hand back the list it found, because locals captured
        // by a lambda must be effectively final.
        AdapterView<?>[] list = new AdapterView<?>[1];
        assertTrue(Host.settle(() -> (list[0] = listIn(ShadowDialog.getLatestDialog())) != null));
        for (int i = 0; i < list[0].getCount(); i++) {
            // Rows are built through the adapter, and the first row with the label is clicked. The
            // looper is then idled so the click's work runs before returning; if no row matches,
            // the test fails.
            if (label.equals(text(list[0].getAdapter().getView(i, null, list[0])))) {
                list[0].performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + label + " to pick");
    }

    /** The row of a RecyclerView list whose view with that id shows the text. */
    static View row(Activity list, int listId, int id, String text) {
        // Idling first lets the RecyclerView bind its rows. Only bound children are searched, so
        // null means no shown row has the text.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = list.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the employee's card in Register and lets the cloud's already-enrolled check answer. */
    static void tap(String code) throws Exception {
        row(dashboard("Register"), R.id.registerlist_view, R.id.tvEmpCode, code).performClick();
        // The wait ends once a screen has been started, or once the latest dialog is no longer the
        // progress dialog, meaning the check has answered.
        assertTrue(Host.settle(() -> shadowOf(app()).peekNextStartedActivity() != null
                || !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog)));
    }

    static String message(Activity enroll) {
        return ((TextView) enroll.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Puts the finger on the FM220, presses Enroll and lets the screen run until done holds. */
    static void press(Activity enroll, String finger, BooleanSupplier done) throws Exception {
        System.setProperty("fm220.finger", finger);
        enroll.findViewById(R.id.btnMarkAttendance).performClick();
        assertTrue(Host.settle(done));
    }

    /** Taps the employee in Register, opens Enroll and enrolls these fingers, each backed up. */
    static Activity enroll(String code, String... fingers) throws Exception {
        tap(code);
        Activity enroll = Host.start(Host.nextStarted());
        for (String finger : fingers) {
            // The toast count is read before each press, so the previous finger's Backup Success
            // toast cannot end this finger's wait.
            int backups = ShadowToast.shownToastCount();
            press(enroll, finger, () -> ShadowToast.shownToastCount() > backups
                    && "Backup Success..".equals(ShadowToast.getTextOfLatestToast()));
        }
        return enroll;
    }

    @Test
    public void aFingerIsEnrolledAndBackedUpAndBackReturnsToTheList() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar", "Grade A");
        attachFm220();
        tap("E001");
        Intent started = Host.nextStarted();
        // Index "0" is passed to Enroll because the employee has no enrolled finger yet.
        assertEquals("0", started.getStringExtra("index"));
        // the user leaves the screen for a while and comes back
        Activity enroll = Robolectric.buildActivity(EnrollActivity.class, started).setup()
                .pause().stop().restart().start().resume().get();
        assertEquals("Device ready. ", message(enroll));
        press(enroll, "ramesh-right-thumb", () -> "Backup Success..".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> backup = cloud.received("Get_BioBackUp_API_NEW").get(0);
        // The first backup carries index 1, the card number as Card_Number, and verify mode
        // FINGER. The single template stored locally equals the Auth_Data that was sent.
        assertEquals("1001;FM2200001;1;E001;FINGER", backup.get("Emp_id") + ";" + backup.get("Device_Code") + ";"
                + backup.get("Index") + ";" + backup.get("Card_Number") + ";" + backup.get("Verify_Mode"));
        assertEquals(Arrays.asList("1 " + backup.get("Auth_Data")), templates("1001"));
        assertEquals("1", enrolled("1001"));
        // With the server stopped, the second finger's backup fails with "Please Try Again", and
        // the enrolled count stays at 1.
        cloud.stop();
        press(enroll, "ramesh-left-thumb", () -> "Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", enrolled("1001"));
        // Back starts EnrollEmployee instead of only finishing, and the returned list shows the
        // enrolled employee's card in its enrolled colour.
        enroll.onBackPressed();
        Intent back = Host.nextStarted();
        assertEquals(EnrollEmployee.class.getName(), back.getComponent().getClassName());
        Activity list = Host.start(back);
        assertEquals(0xfff829a3, ((CardView) row(list, R.id.registerlist_view, R.id.tvEmpCode, "E001"))
                .getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void theFingerLimitAndAFingerStoredForAnyoneAreRefused() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar", "Grade A");
        addEmployee("1002", "E002", "Suresh Patil", "Grade B");
        attachFm220();
        // With the limit at 2 and two fingers enrolled, a third press is refused with a toast.
        fingerLimit("2");
        Activity enroll = enroll("E001", "ramesh-right-thumb", "ramesh-left-thumb");
        press(enroll, "ramesh-index", () -> "max finger has been enrolled for this id".equals(
                ShadowToast.getTextOfLatestToast()));
        Activity list = dashboard("Register");
        // The card colour follows enroll state: the employee at the limit and the employee with no
        // finger get different colours.
        assertEquals(0xffce1883, ((CardView) row(list, R.id.registerlist_view, R.id.tvEmpCode, "E001"))
                .getCardBackgroundColor().getDefaultColor());
        assertEquals(0xffffffff, ((CardView) row(list, R.id.registerlist_view, R.id.tvEmpCode, "E002"))
                .getCardBackgroundColor().getDefaultColor());
        // Tapping an employee who is at the limit shows a toast instead of opening Enroll.
        row(list, R.id.registerlist_view, R.id.tvEmpCode, "E001").performClick();
        assertEquals("This employee has been registered with max finger you cannot enroll more",
                ShadowToast.getTextOfLatestToast());
        tap("E002");
        Activity other = Host.start(Host.nextStarted());
        // The second employee presents a finger already stored for the first. The screen refuses
        // it, no third backup is sent, and the counts stay at 2 and 0.
        press(other, "ramesh-left-thumb", () -> message(other).equals("this finger is already registered "));
        assertEquals(2, cloud.received("Get_BioBackUp_API_NEW").size());
        assertEquals("2;0", enrolled("1001") + ";" + enrolled("1002"));
    }

    @Test
    public void theCloudsCountOffersContinueOrRestoreBelowTheLimitAndOnlyRestoreAtIt() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar", "Grade A");
        attachFm220();
        enroll("E001", "ramesh-right-thumb", "ramesh-left-thumb");
        // The local count is set back to 1 while the server still holds two fingers. The dialog
        // reports 2, so the offer follows the server's count.
        db().updateiris("1001", "1");
        fingerLimit("3");
        tap("E001");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2 Finger has been enrolled.do you want to enroll another Finger or restore",
                shadowOf(dialog).getMessage());
        // Continuing starts Enroll with index "2", the number of fingers already enrolled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", Host.nextStarted().getStringExtra("index"));
        // At limit 2 with two fingers enrolled, only restore is offered. Its positive button
        // closes the dialog without starting a screen.
        fingerLimit("2");
        tap("E001");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to restore", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(Host.nextStarted());

        // on the same list, another employee's check that cannot reach the cloud offers nothing
        addEmployee("1002", "E002", "Suresh Patil", "Grade B");
        Activity list = dashboard("Register");
        row(list, R.id.registerlist_view, R.id.tvEmpCode, "E001").performClick();
        // Waits for the first employee's check to answer and dismisses its dialog. Then, with the
        // server stopped, the second employee's progress dialog closes with no dialog after it and
        // no screen started.
        assertTrue(Host.settle(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        ShadowDialog.getLatestDialog().dismiss();
        cloud.stop();
        row(list, R.id.registerlist_view, R.id.tvEmpCode, "E002").performClick();
        assertTrue(Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(Host.nextStarted());
    }

    @Test
    public void oneEmployeesFingersAreRestoredFromTheEnrollDialog() throws Exception {
        addEmployee("1001", "E001", "Ramesh Kumar", "Grade A");
        attachFm220();
        enroll("E001", "ramesh-right-thumb", "ramesh-left-thumb");
        List<String> kept = templates("1001");
        // Wipes the local templates and count, so the restore has to refill both from the server.
        db().deleteEmployeeFingerData("1001");
        db().updateiris("1001", "0");
        tap("E001");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is captured during the restore to check that the template text never appears
        // in it. The finally block puts the stream back even if the wait fails.
        System.setOut(new PrintStream(log, true));
        try {
            // On this dialog the negative button starts the restore.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(Host.settle(() -> "Restore  Successfully".equals(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains(kept.get(0).split(" ")[1]));
        assertEquals(kept, templates("1001"));
        assertEquals("2", enrolled("1001"));
        Map<String, String> sent = cloud.received("Get_Restore_Bio_Backup_API_NEW").get(0);
        // The restore request names the employee in XML_EmployeeList and the device by the serial
        // without its dash.
        assertEquals("1001;FM2200001", sent.get("XML_EmployeeList") + ";" + sent.get("Device_Code"));
    }
}
