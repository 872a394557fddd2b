/*
 * Walks the fingerprint enrollment path. Register lists employees, and tapping a row asks the
 * cloud whether that employee is already enrolled. Either an Enroll screen starts or a dialog or
 * toast answers. On Enroll, Connect initializes the sensor. Each press reads the finger named in a
 * system property, writes a template file mp<empId><index>.dat and backs it up to the cloud.
 * Helpers share state through the app's SharedPreferences, files directory and database.
 */
package com.belbera.contractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.contractor.db.Databasehelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F8: Register, the employee list, the cloud's already-enrolled check and the Enroll screen's backup. */
@RunWith(RobolectricTestRunner.class)
public class EnrollTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private CloudServer cloud;

    /** Starts the cloud stand-in and stores its connection as cloud setup does. */
    static CloudServer connect() throws Exception {
        // The connection must be in conString before any screen calls the cloud; the URL names
        // localhost port 8085.
        app().getSharedPreferences("conString", Context.MODE_PRIVATE).edit()
                .putString("ConnString", "Data Source=127.0.0.1;Initial Catalog=ESS_DEMO")
                .putString("URL", "http://localhost:8085/essservice/webclientsvc.asmx").commit();
        return CloudServer.start();
    }

    @Before
    public void startCloud() throws Exception {
        cloud = connect();
    }

    @After
    public void stopCloud() {
        // Cleared so that a finger set by one test does not carry into the next.
        System.clearProperty("mantra.finger");
        cloud.stop();
    }

    /** The finger limit as Attendence Mode saves it. */
    static void fingerLimit(String max) {
        // Stored as a string, in the same shape the settings screen saves it.
        app().getSharedPreferences("ATTENDENCE_MODE", Context.MODE_PRIVATE).edit().putString("finger", max).commit();
    }

    static File template(String name) {
        return new File(app().getFilesDir(), name);
    }

    static String enrolled(String empId) {
        return new Databasehelper(app()).getEnrolledFinger(empId);
    }

    /** The employee list of Register, its row with that card number. */
    static View row(Activity list, String code) {
        // Lets the list finish loading before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = list.findViewById(R.id.registerlist_view);
        // Returns null when no laid-out row has that code.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (code.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvEmpCode)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static Activity register() throws Exception {
        return ReportTest.open(Robolectric.buildActivity(DeshBoardSetting.class).setup().get(), "Register");
    }

    /** Taps the row in Register and lets the already-enrolled check answer (a screen or a dialog). */
    static void tap(String code) throws Exception {
        row(register(), code).performClick();
        // The check is over once a screen has been started or the latest dialog is no longer the
        // progress dialog shown while it runs; peeking leaves the started intent for the caller.
        assertTrue(Host.settle(() -> shadowOf(app()).peekNextStartedActivity() != null
                || !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog)));
    }

    /** Puts the finger on the sensor, presses Enroll and lets the screen run until done holds. */
    static void press(Activity enroll, String finger, BooleanSupplier done) throws Exception {
        // The finger name is set as a system property before Enroll is pressed.
        System.setProperty("mantra.finger", finger);
        enroll.findViewById(R.id.btnMarkAttendance).performClick();
        assertTrue(Host.settle(done));
    }

    static String message(Activity enroll) {
        return ((TextView) enroll.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Enrolls the fingers of a new employee through Register and Enroll (files mp<id>1.dat...). */
    static Activity enroll(String empId, String code, String... fingers) throws Exception {
        tap(code);
        Activity enroll = Host.start(Host.nextStarted());
        enroll.findViewById(R.id.btnConnect).performClick();
        // Indexes start at 1, so the second finger of employee 1001 is mp10012.dat; each press
        // waits for its own file.
        for (int i = 1; i <= fingers.length; i++) {
            File file = template("mp" + empId + i + ".dat");
            press(enroll, fingers[i - 1], () -> file.exists());
        }
        return enroll;
    }

    @Test
    public void aFingerIsEnrolledAndBackedUp() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        tap("E001");
        Activity enroll = Host.start(Host.nextStarted());
        assertEquals("1001", cloud.received("Get_Is_Employee_AlreadyEnrolled_API_NEW").get(0).get("EMP_Id"));
        enroll.findViewById(R.id.btnConnect).performClick();
        // Idle so that Connect's initialization message is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Init success", message(enroll));
        press(enroll, "ramesh-right-thumb", () -> "Backup Success..".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> backup = cloud.received("Get_BioBackUp_API_NEW").get(0);
        assertEquals("1001;1;E001;FINGER", backup.get("Emp_id") + ";" + backup.get("Index") + ";"
                + backup.get("Card_Number") + ";" + backup.get("Verify_Mode"));
        // Auth_Data decodes from Base64 to exactly the bytes of the stored template.
        assertArrayEquals(Base64.decode(backup.get("Auth_Data"), Base64.DEFAULT),
                Files.readAllBytes(template("mp10011.dat").toPath()));
        // The database records one enrolled finger after a single template.
        assertEquals("1", enrolled("1001"));
    }

    @Test
    public void theCloudsCountOffersContinueOrRestoreBelowTheLimitAndOnlyRestoreAtIt() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        enroll("1001", "E001", "ramesh-right-thumb");
        // With a limit of 2 and one finger enrolled, the dialog offers both another enrollment and
        // restore.
        fingerLimit("2");
        tap("E001");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1 Finger has been enrolled.do you want to enroll another Finger or restore",
                shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive here starts Enroll for the same employee.
        assertEquals("1001", Host.nextStarted().getStringExtra("emp_id"));
        // The local value goes back to 0 so the tap is not refused locally. The cloud's count of 1
        // now equals the limit of 1, so only restore is offered.
        new Databasehelper(app()).updateiris("1001", "0");
        fingerLimit("1");
        tap("E001");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to restore", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Restore closes the dialog and starts no screen.
        assertFalse(dialog.isShowing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void aFailedBackupStoresNothingAndIsTold() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        Activity enroll = enroll("1001", "E001", "ramesh-right-thumb");
        // With the server down the backup fails, so the second template file is not kept and the
        // count stays 1.
        cloud.stop();
        press(enroll, "ramesh-left-thumb", () -> "Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(template("mp10012.dat").exists());
        assertEquals("1", enrolled("1001"));
    }

    @Test
    public void aFailedCheckAfterAnotherEmployeesAnswerOpensNothing() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        Host.addEmployee("1002", "E002", "Suresh Patil", "0");
        enroll("1001", "E001", "ramesh-right-thumb");
        new Databasehelper(app()).updateiris("1001", "0");
        fingerLimit("1");
        Activity list = register();
        // The first check answers with the restore dialog, which is confirmed while the server is
        // still up.
        row(list, "E001").performClick();
        assertTrue(Host.settle(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cloud.stop();
        row(list, "E002").performClick();
        // The second employee's check fails: the progress dialog closes, it stays the latest
        // dialog, and nothing starts.
        assertTrue(Host.settle(() -> !ShadowAlertDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(Host.nextStarted());
    }

    @Test
    public void aFingerOverTheLimitOrStoredForAnyoneIsRefused() throws Exception {
        Host.addEmployee("1001", "E001", "Ramesh Kumar", "0");
        Host.addEmployee("1002", "E002", "Suresh Patil", "0");
        fingerLimit("1");
        Activity enroll = enroll("1001", "E001", "ramesh-right-thumb");
        press(enroll, "ramesh-left-thumb", () -> message(enroll).equals("Max Finger has been registered with this id"));
        Activity list = register();
        // At the limit, the full employee's card gets a background color different from that of
        // the employee with no fingers.
        assertEquals(0xfff829a3, ((CardView) row(list, "E001")).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xffffffff, ((CardView) row(list, "E002")).getCardBackgroundColor().getDefaultColor());
        row(list, "E001").performClick();
        assertEquals("This employee has been registered with max finger you cannot enroll more",
                ShadowToast.getTextOfLatestToast());
        tap("E002");
        Activity other = Host.start(Host.nextStarted());
        // The same finger, offered for another employee, is refused as already registered. No
        // second backup is sent and 1002's count stays 0.
        press(other, "ramesh-right-thumb", () -> message(other).equals("this finger already regsiter with some id"));
        assertEquals(1, cloud.received("Get_BioBackUp_API_NEW").size());
        // Two checks, one for each tap that reached the cloud; the tap on E001's full row is
        // refused locally without a call.
        assertEquals(2, cloud.received("Get_Is_Employee_AlreadyEnrolled_API_NEW").size());
        assertEquals("0", enrolled("1002"));
    }
}
