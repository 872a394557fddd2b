/*
 * Drives the employee download screen against a CloudServer. Each choice opens a list dialog and
 * picks a row through the login test's pick. Once a grade is chosen, the screen calls
 * DownLoad_Employee_List_API_NEW_AREA_WISE, lists the employees and stores them in
 * ONTIMEBIOMATRIC. shown reads names from the list adapter and stored reads ids and status from
 * the table, so both compare as plain strings.
 */
package com.belbera.contractor;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.contractor.db.Databasehelper;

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

/** F7: download employees by branch, department, designation and grade. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        UserRegistertionActivityTest.cloudSetUp();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void choose(DownloadActivity screen, int picker, int row) throws InterruptedException {
        screen.findViewById(picker).performClick();
        // Clicking the picker opens the list dialog that pick then taps.
        ActivityLoginONtimeTest.pick(row);
    }

    /** The names the download list shows. */
    private static String shown(DownloadActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.llList);
        String names = "";
        // Builds each row view from the adapter, so rows off screen count too; with no adapter set
        // the result is an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvEmpName)).getText() + ";";
        }
        return names;
    }

    private static String stored() {
        Databasehelper db = new Databasehelper(RuntimeEnvironment.getApplication());
        // In these rows KEY_STATUS holds the grade name, as the expected strings show.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT KEY_EMPID, KEY_STATUS FROM ONTIMEBIOMATRIC ORDER BY KEY_EMPID", null);
        String rows = "";
        while (c.moveToNext()) {
            rows += c.getString(0) + " " + c.getString(1) + ";";
        }
        c.close();
        // Closes the helper as well, since each call opens its own.
        db.close();
        return rows;
    }

    @Test
    public void thePickedGradeDownloadsTheEmployeesNotYetStored() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The branch list dialog is already up once the screen is set up, so its row 1 is picked
        // without a click.
        ActivityLoginONtimeTest.pick(1);
        choose(screen, R.id.tvSelectDepatment, 0);
        choose(screen, R.id.tvSelectDesignation, 0);
        choose(screen, R.id.tvSelectGrade, 1);
        assertTrue(Host.settle(() -> shown(screen).equals("Ramesh Kumar;Anita Sharma;")));
        // 1002 is missing because the first grade's answer holds only 1001 and 1003.
        assertEquals("1001 Grade A;1003 Grade A;", stored());
        assertEquals("Branch : Head Office;Department : ALL;Designation : ALL;Area : Grade A",
                ((TextView) screen.findViewById(R.id.tvSelectBranch)).getText() + ";"
                + ((TextView) screen.findViewById(R.id.tvSelectDepatment)).getText() + ";"
                + ((TextView) screen.findViewById(R.id.tvSelectDesignation)).getText() + ";"
                + ((TextView) screen.findViewById(R.id.tvSelectGrade)).getText());
        // Row 1 of the branch and grade pickers is sent as 101 and 401; the ALL rows are sent as
        // 0.
        Map<String, String> sent = cloud.received("DownLoad_Employee_List_API_NEW_AREA_WISE").get(0);
        assertEquals("101;0;0;401", sent.get("Location_Type") + ";" + sent.get("Dept_Type") + ";"
                + sent.get("Desig_Type") + ";" + sent.get("Area_Id"));

        EditText search = (EditText) screen.findViewById(R.id.search);
        // The search filters by name regardless of case, so anita keeps only Anita Sharma.
        search.setText("anita");
        assertTrue(Host.settle(() -> shown(screen).equals("Anita Sharma;")));
        search.setText("");
        assertTrue(Host.settle(() -> shown(screen).equals("Ramesh Kumar;Anita Sharma;")));

        choose(screen, R.id.tvSelectGrade, 0);
        // Waits for the second call and its list; the outcome is checked by the next assertions
        // rather than here.
        Host.settle(() -> cloud.received("DownLoad_Employee_List_API_NEW_AREA_WISE").size() == 2
                && shown(screen).equals("Suresh Patil;"));
        assertEquals("Suresh Patil;", shown(screen));
        // Earlier rows are kept, so the table holds all three employees, ordered by id.
        assertEquals("1001 Grade A;1002 Grade B;1003 Grade A;", stored());
    }

    @Test
    public void aPickWithNoEmployeesStoresNothing() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ActivityLoginONtimeTest.pick(2);
        choose(screen, R.id.tvSelectDepatment, 1);
        choose(screen, R.id.tvSelectGrade, 1);
        // An empty answer shows Record not found and stores no rows.
        assertTrue(Host.settle(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", stored());
    }
}
