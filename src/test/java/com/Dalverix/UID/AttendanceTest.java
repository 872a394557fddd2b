/*
 * Robolectric tests of photo attendance and of uploading pending punches, run against a local
 * cloud server with a GPS fix injected through VerifyActivityTest helpers. Each test seeds
 * employees or finger punches, then drives the employee list, the camera screen or the upload
 * screen. It reads the attendanceSTARTAK table through rows and checks what ESSAttRequest received
 * and whether KEY_UPLOADED became true. tearDown stops both the server and the GPS helper, so no
 * fix carries into the next test.
 */
package com.Dalverix.UID;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.Meeting;
import com.belbera.contractor.Host;
import com.belbera.contractor.LauncherRun;
import com.belbera.contractor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import standin.CloudServer;

import static com.Dalverix.UID.VerifyActivityTest.rows;
import static com.Dalverix.UID.VerifyActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4 photo attendance, S5 the upload of pending punches (UploadDataToserver, CapitalService). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        VerifyActivityTest.cloudSetUp();
    }

    @After
    public void tearDown() {
        cloud.stop();
        VerifyActivityTest.stopGps();
    }

    /**
     * Searches from the decor view, so the overload below serves both whole screens and single
     * list rows.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the upload service the screen started, as the host does. */
    private static void upload() {
        // started returns the intent the screen passed to startService. The service is built and
        // its onHandleIntent is called directly on the test thread, so the upload has completed
        // when this method returns.
        Intent intent = started(CapitalService.class);
        Robolectric.buildService(CapitalService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Mobile Attendance on the attendance screen, then a tap on the employee: the intent of the screen it opens. */
    private static Intent tapped(String code) throws Exception {
        // Tapping mobileatt starts the employee list, which Host.start launches. Idling the main
        // looper lets the list bind its rows before they are searched.
        Robolectric.buildActivity(VerifyActivity.class).setup().get().findViewById(R.id.mobileatt).performClick();
        Activity list = Host.start(Host.nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup employees = list.findViewById(R.id.registerlist_view);
        // Every row showing the code is clicked; if no row matches, nothing is clicked.
        for (int i = 0; i < employees.getChildCount(); i++) {
            if (((TextView) employees.getChildAt(i).findViewById(R.id.tvEmpCode)).getText().toString().equals(code)) {
                employees.getChildAt(i).performClick();
            }
        }
        return Host.nextStarted();
    }

    @Test
    public void aPhotoAttendanceIsStoredWithThePictureAndUploaded() throws Exception {
        // The fix is injected before the screen opens, because the stored latitude is checked
        // later.
        VerifyActivityTest.gpsFix(12.9756, 77.6066);
        VerifyActivityTest.addEmployee("1001", "E001", "Ramesh Kumar");
        VerifyActivityTest.addEmployee("1003", "E003", "Anita Sharma");
        Attendance screen = (Attendance) Host.start(tapped("E003"));
        assertEquals("E003", text(screen, R.id.textname));

        // the host makes the preview's surface: the camera opens and previews
        LauncherRun.makeSurfaces(screen.getWindow().getDecorView(), new HashSet<View>());
        // The Preview is the first child of the userImage frame. Its camera is expected to be
        // previewing once makeSurfaces has given it a surface.
        Preview preview = (Preview) ((FrameLayout) screen.findViewById(R.id.userImage)).getChildAt(0);
        assertTrue(shadowOf(preview.camera).isPreviewing());

        EditText remarks = screen.findViewById(R.id.reasonText);
        // Types 101 characters, one over the 100 the dialog names; the test then expects only 99
        // to be kept.
        remarks.setText(new String(new char[101]).replace('\0', 'x'));
        assertEquals("Remarks can have at most 100 characters.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(99, remarks.length());
        remarks.setText("Site visit");
        // The counter shows characters left: 100 minus the 10 of "Site visit" gives 90.
        assertEquals("90", text(screen, R.id.text_length));

        // Submitting stores the row and shows a success dialog. Only that dialog's positive button
        // finishes the screen, which is why the looper is idled after the click before isFinishing
        // is checked.
        screen.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Successfully Mark Attendance.", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The stored row keeps the injected latitude and has KEY_UPLOADED false until the upload
        // service runs.
        assertEquals("1003 E003 Anita Sharma Site visit 12.9756 false;",
                rows("SELECT emp_id, tag, approval_remark, remark, latitude, KEY_UPLOADED FROM attendanceSTARTAK"));

        upload();
        Map<String, String> sent = cloud.received("ESSAttRequest").get(0);
        // The request is tagged MOBILE, and its location is sent as text rather than as the stored
        // coordinates.
        assertEquals("1003 MOBILE Site visit MG Road, Bengaluru, Karnataka 560001, India", sent.get("strEmpID") + " "
                + sent.get("strTag") + " " + sent.get("strRemarks") + " " + sent.get("strLocation"));
        // The image sent must equal the stored image_string exactly; the trailing ";" matches the
        // end-of-row mark in rows' output.
        assertEquals(rows("SELECT image_string FROM attendanceSTARTAK"), sent.get("strImage") + ";");
        assertEquals("true;", rows("SELECT KEY_UPLOADED FROM attendanceSTARTAK"));
    }

    @Test
    public void aPhotoAttendanceOnAFixOlderThanFiveMinutesIsRefused() throws Exception {
        VerifyActivityTest.gpsFix(12.9756, 77.6066);
        // Backdates the injected fix by 10 * 60 * 1000 = 600000 ms, which is ten minutes and past
        // the five-minute limit being tested.
        FusedLocationService.location.setTime(System.currentTimeMillis() - 10 * 60 * 1000);
        VerifyActivityTest.addEmployee("1003", "E003", "Anita Sharma");
        ActivityController<Attendance> screen = Robolectric.buildActivity(Attendance.class, tapped("E003")).setup();
        // Queues an empty task on AsyncTask's serial executor and waits for it. That executor runs
        // tasks one at a time in order, so the wait returns only after every task queued before
        // it, including the screen's own fix read, has run.
        FutureTask<Void> fixRead = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fixRead);
        fixRead.get();
        // the user leaves the screen and comes back, which drops the screen's own fix
        screen.pause().resume();
        LauncherRun.makeSurfaces(screen.get().getWindow().getDecorView(), new HashSet<View>());
        screen.get().findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS is not Available at this position. please go outside and try again",
                ShadowToast.getTextOfLatestToast());
        // An empty result means no attendance row was stored.
        assertEquals("", rows("SELECT emp_id FROM attendanceSTARTAK"));
    }

    /** Stores a finger punch as VerifyActivity does. */
    private static void punch(String empId, String code, String name, String lat, String lng, String address) {
        // The name goes into setState, the employee code into setCheck, and the designation into
        // setDistance. This is why the upload list later shows Mason as the designation.
        Meeting meet = new Meeting();
        meet.setEmployee_id(empId);
        meet.setMetting_type("E");
        meet.setMetting_date("2024-05-06 09:15:00");
        meet.setLatitude(lat);
        meet.setLongitude(lng);
        meet.setUpload("false");
        meet.setAdress(address);
        meet.setCheck(code);
        meet.setDescription("");
        meet.setState(name);
        meet.setContact_person("");
        meet.setDistance("Mason");
        meet.setNetlat(lat);
        meet.setNetlong(lng);
        meet.setNetaddress("");
        new Databasehelper(RuntimeEnvironment.getApplication()).addAttendance(meet);
    }

    @Test
    public void theUploadScreenListsThePendingPunchesAndItsIconUploadsThem() throws Exception {
        // The first punch has a null address and an all-caps name, while the second has a text
        // address. The list shows the name in title case; the null-address punch is sent with a
        // text location in strLocation, and the second sends its own address as NetstrLocation.
        punch("1001", "E001", "RAMESH KUMAR", "28.6300", "77.2100", null);
        punch("1002", "E002", "Suresh Patil", "12.9756", "77.6066", "Gate 2, Site Office");
        UploadDataToserver screen = Robolectric.buildActivity(UploadDataToserver.class).setup().get();
        assertEquals("Pending Count : 2", text(screen, R.id.textnewclient));
        // Tapping the pending count makes the list visible. Idling lets the adapter lay out rows
        // before the first one is read.
        screen.findViewById(R.id.llPendingCount).performClick();
        ListView list = screen.findViewById(R.id.llList);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        // The punch time stored as yyyy-MM-dd HH:mm:ss is shown as dd-MM-yyyy hh:mm a.
        assertEquals("Ramesh Kumar E001 Mason 06-05-2024 09:15 AM", text(row, R.id.tvEmpName) + " "
                + text(row, R.id.tvEmpCode) + " " + text(row, R.id.tvDesignation) + " " + text(row, R.id.tvPunchTime));

        // The upload icon starts CapitalService, and upload runs it. A freshly built screen
        // afterwards counts 0 pending.
        screen.findViewById(R.id.newclient_upload).performClick();
        upload();
        List<Map<String, String>> sent = cloud.received("ESSAttRequest");
        assertEquals("1001 FINGER Connaught Place, New Delhi, Delhi 110001, India", sent.get(0).get("strEmpID") + " "
                + sent.get(0).get("strTag") + " " + sent.get(0).get("strLocation"));
        assertEquals("1002 Gate 2, Site Office", sent.get(1).get("strEmpID") + " " + sent.get(1).get("NetstrLocation"));
        assertEquals("Pending Count : 0",
                text(Robolectric.buildActivity(UploadDataToserver.class).setup().get(), R.id.textnewclient));
    }

    @Test
    public void aPunchTheCloudDidNotTakeStaysPending() {
        punch("1001", "E001", "Ramesh Kumar", "28.6300", "77.2100", "Gate 1");
        // With the server stopped, the upload leaves KEY_UPLOADED false, so the punch still counts
        // as pending.
        cloud.stop();
        Robolectric.buildActivity(UploadDataToserver.class).setup().get().findViewById(R.id.newclient_upload).performClick();
        upload();
        assertEquals("false;", rows("SELECT KEY_UPLOADED FROM attendanceSTARTAK"));
    }
}
