/*
 * Checks that tapping one employee on the Profile list opens a screen showing that employee's
 * details, not those of the other listed employee.
 */
package com.belbera.contractor;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** F9: Profile, the tapped employee's details. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void theTappedEmployeesProfileIsShown() throws Exception {
        Host.addEmployee("11", "E011", "Asha", "1");
        // A second employee gives the tap something to choose between, and the expected text names
        // only Bala.
        Host.addEmployee("12", "E012", "Bala", "0");
        Activity list = ReportTest.open(Robolectric.buildActivity(DeshBoardSetting.class).setup().get(), "Profile");
        Activity profile = ReportTest.tapEmployee(list, "E012");
        String shown = "";
        // The eight views' texts are joined with a trailing ';' each, so one assertion checks them
        // all in order and an empty view still shows as an empty field.
        for (int id : new int[] { R.id.tvEmpName, R.id.tvDesignation, R.id.tvLocation, R.id.tvEmployeName,
                R.id.tvDesig, R.id.tvBranch, R.id.tvCardNumber, R.id.tvDepartment }) {
            shown += ((TextView) profile.findViewById(id)).getText() + ";";
        }
        assertEquals("Bala;Mason;Head Office;Bala;Mason;Head Office;E012;Civil;", shown);
    }
}
