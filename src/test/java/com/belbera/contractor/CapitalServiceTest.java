/*
 * Stores pending attendance rows in the database the way the attendance screen does, then starts
 * CapitalService. The test waits until getAllAttendance returns no rows. It then checks the
 * requests the server recorded under ESSAttRequest: which employee, coordinates, address and tag
 * each upload carried.
 */
package com.belbera.contractor;

import android.content.Intent;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.Meeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F5: the upload of pending punches, as VerifyActivity starts it after a punch. */
@RunWith(RobolectricTestRunner.class)
public class CapitalServiceTest {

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

    /** Stores a punch as VerifyActivity's submitattendance does. */
    private static void punch(String empId, String lat, String lng) {
        Meeting meet = new Meeting();
        meet.setEmployee_id(empId);
        meet.setMetting_type("U");
        meet.setMetting_date(Utils.GetCurrentTimeStamp());
        meet.setLatitude(lat);
        meet.setLongitude(lng);
        // Stored as not yet uploaded, the state from which the service sends a row.
        meet.setUpload("false");
        meet.setAdress("");
        meet.setCheck("");
        meet.setDescription("");
        meet.setState("");
        meet.setContact_person("");
        meet.setDistance("");
        // The Net coordinates repeat the same values, so both address fields can be looked up from
        // one point.
        meet.setNetlat(lat);
        meet.setNetlong(lng);
        meet.setNetaddress("");
        new Databasehelper(RuntimeEnvironment.getApplication()).addAttendance(meet);
    }

    @Test
    public void eachPendingPunchIsSentWithItsAddressAndMarkedUploaded() throws Exception {
        punch("1001", "12.9750", "77.6060");
        punch("1003", "28.6300", "77.2100");
        Databasehelper db = new Databasehelper(RuntimeEnvironment.getApplication());
        // Starts with an empty intent, no flags and start id 1, as a plain service start would.
        Robolectric.buildService(CapitalService.class, new Intent()).create().startCommand(0, 1);
        // The table empties only after both rows are handled; settle fails the test if it never
        // does.
        assertTrue(Host.settle(() -> db.getAllAttendance().isEmpty()));
        List<Map<String, String>> sent = cloud.received("ESSAttRequest");
        assertEquals(2, sent.size());
        // Coordinates 12.9750, 77.6060 come back as the Bengaluru address in strLocation, and the
        // punch is tagged FINGER.
        assertEquals("1001;12.9750;MG Road, Bengaluru, Karnataka 560001, India;FINGER", sent.get(0).get("strEmpID")
                + ";" + sent.get(0).get("latitiude") + ";" + sent.get(0).get("strLocation") + ";"
                + sent.get(0).get("strTag"));
        // The second row's Net coordinates yield the Delhi address in NetstrLocation.
        assertEquals("1003;Connaught Place, New Delhi, Delhi 110001, India", sent.get(1).get("strEmpID") + ";"
                + sent.get(1).get("NetstrLocation"));
    }

    @Test
    public void aPunchWhoseAddressCannotBeFoundIsSentWithItsStoredOne() throws Exception {
        // Empty coordinates give nothing to look up, so strLocation carries the stored empty
        // address; the row is still sent and cleared.
        punch("1002", "", "");
        Databasehelper db = new Databasehelper(RuntimeEnvironment.getApplication());
        Robolectric.buildService(CapitalService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(Host.settle(() -> db.getAllAttendance().isEmpty()));
        assertEquals("1002;", cloud.received("ESSAttRequest").get(0).get("strEmpID") + ";"
                + cloud.received("ESSAttRequest").get(0).get("strLocation"));
    }
}
