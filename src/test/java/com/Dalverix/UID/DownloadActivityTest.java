/*
 * Robolectric test of the download screen, run against the local server that EnrollTest.connect
 * starts. The test seeds one local employee and opens Download from the dashboard. It then picks
 * branch, department, designation and area from successive list dialogs. It checks the employees
 * listed from the area-wise download, the parameters the server received, search filtering, and
 * that Add stores only the checked employees. Helpers read the list through its adapter and the
 * employee table through Databasehelper.
 */
package com.Dalverix.UID;

import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.CloudServer;

import static com.Dalverix.UID.EnrollTest.app;
import static com.Dalverix.UID.EnrollTest.db;
import static com.Dalverix.UID.EnrollTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S9: Download: branch, department, designation, then the area downloads; search, check-all, Add. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = EnrollTest.connect();
        // UserId 1 and USER_Type U are the values the server requests carry as App_id and
        // User_Type.
        app().getSharedPreferences("Service Login Credentials", Context.MODE_PRIVATE).edit()
                .putString("UserId", "1").putString("USER_Type", "U").commit();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static ListView list(DownloadActivity screen) {
        return (ListView) screen.findViewById(R.id.llList);
    }

    /** The names the download list shows. */
    private static String shown(DownloadActivity screen) {
        ListView list = list(screen);
        String names = "";
        // Row views are built from the adapter instead of read from the ListView's children, so
        // rows count even before layout. A null adapter yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvEmpName)).getText() + ";";
        }
        return names;
    }

    private static String stored() {
        Databasehelper db = db();
        // Ordering by KEY_EMPID makes the expected string independent of insert order. KEY_STATUS
        // holds the area and KEY_ENROLL the enrolled-finger count.
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT KEY_EMPID, KEY_STATUS, KEY_ENROLL FROM ONTIMEBIOMATRICSTARTAK ORDER BY KEY_EMPID", null);
        String rows = "";
        while (c.moveToNext()) {
            rows += c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + ";";
        }
        db.close();
        return rows;
    }

    @Test
    public void thePickedAreasNewEmployeesAreListedAndTheCheckedOnesAdded() throws Exception {
        // Employee 1003 is stored before the download. The final stored() result is this row plus
        // the one employee added, 1005.
        EnrollTest.addEmployee("1003", "E003", "Anita Sharma", "Grade A");
        // Opening Download shows the branch dialog at once, so the first pick needs no tap; each
        // later dialog is opened by tapping its field.
        DownloadActivity screen = (DownloadActivity) EnrollTest.dashboard("Download");
        pick("ALL");
        screen.findViewById(R.id.tvSelectDepatment).performClick();
        pick("ALL");
        screen.findViewById(R.id.tvSelectDesignation).performClick();
        pick("ALL");
        screen.findViewById(R.id.tvSelectGrade).performClick();
        pick("Grade A");
        // Picking the area triggers the download, so the list is polled until both names appear.
        // All rows start out checked, with checkAll ticked.
        assertTrue(Host.settle(() -> shown(screen).equals("Ramesh Kumar;Meena Das;")));
        assertTrue(((CheckBox) screen.findViewById(R.id.checkAll)).isChecked());
        assertEquals("Branch : ALL;Area : Grade A", ((TextView) screen.findViewById(R.id.tvSelectBranch)).getText()
                + ";" + ((TextView) screen.findViewById(R.id.tvSelectGrade)).getText());
        Map<String, String> sent = cloud.received("DownLoad_Employee_List_API_NEW_AREA_WISE").get(0);
        // The three ALL picks are sent as 0 for Location_Type, Dept_Type and Desig_Type, and Grade
        // A is sent as Area_Id 401.
        assertEquals("0;0;0;401;1;U", sent.get("Location_Type") + ";" + sent.get("Dept_Type") + ";"
                + sent.get("Desig_Type") + ";" + sent.get("Area_Id") + ";" + sent.get("App_id") + ";"
                + sent.get("User_Type"));
        assertEquals("1;U", cloud.received("Get_Branch_for_TeamLead").get(0).get("App_id") + ";"
                + cloud.received("Get_Branch_for_TeamLead").get(0).get("User_Type"));

        EditText search = (EditText) screen.findViewById(R.id.search);
        // Search matches regardless of case: lowercase "meena" leaves one row, and clearing the
        // search brings both back.
        search.setText("meena");
        assertTrue(Host.settle(() -> shown(screen).equals("Meena Das;")));
        search.setText("");
        assertTrue(Host.settle(() -> shown(screen).equals("Ramesh Kumar;Meena Das;")));

        // Tapping checkAll clears every check. Add with nothing checked is then refused with a
        // toast, and the screen stays open.
        screen.findViewById(R.id.checkAll).performClick();
        screen.findViewById(R.id.btnAdd).performClick();
        assertTrue(Host.settle(() -> "please select employee to add or employee already downloaded"
                .equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        // Checks only the second row's box. Add then stores that employee with area Grade A and
        // KEY_ENROLL 0, and finishes the screen.
        list(screen).getAdapter().getView(1, null, list(screen)).findViewById(R.id.teamCheckBox).performClick();
        screen.findViewById(R.id.btnAdd).performClick();
        assertTrue(Host.settle(screen::isFinishing));
        assertEquals("Selected Records Have Been Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1003 Grade A 0;1005 Grade A 0;", stored());
    }
}
