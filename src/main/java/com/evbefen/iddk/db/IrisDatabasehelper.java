/*
 * Keeps a local SQLite store with three tables created together in onCreate: ONTIMEIRIS for
 * employee and enrollment rows, attendance for check-in entries, and DeviceStatusTable for
 * devices. Employee rows arrive as caller-built ContentValues and are read back into FindData or
 * Meeting objects, mostly by fixed column positions that follow the CREATE TABLE column order.
 * Attendance rows are added with KEY_UPLOADED set by the caller, listed while that column is
 * 'false', then marked 'true' or deleted by id; employee rows follow a similar flag flow with
 * KEY_ENROLL and KEY_UPLOAD. Many methods close the database before returning, and the present,
 * absent and month queries join attendance to ONTIMEIRIS on the employee id and match dates as
 * strings.
 */
package com.evbefen.iddk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IrisDatabasehelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "IRISONTIME";
    /**
     * These constants are both column names inside the CREATE TABLE strings and the keys callers
     * must use in ContentValues, so a rename has to change both together.
     */
    public static final String KEY_EMPID = "KEY_EMPID";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_CARDNO = "KEY_CARDNO";
    public static final String KEY_LOCATION = "KEY_LOCATION";
    public static final String KEY_PIC = "KEY_PIC";
    public static final String KEY_DEPARTMENT = "KEY_DEPARTMENT";
    public static final String KEY_DESIGNATION = "KEY_DESIGNATION";
    public static final String KEY_DOJ = "KEY_DOJ";
    public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";
    public static final String KEY_STATUS = "KEY_STATUS";
    public static final String KEY_UPLOAD = "KEY_UPLOAD";
    public static final String KEY_ENROLL = "KEY_ENROLL";
    public static final String KEY_BRANCH_ID = "KEY_BRANCH_ID";
    /**
     * Column of the attendance table, not of ONTIMEIRIS; getAllAttendance and updateAttendence
     * filter and set it as the text 'false' or 'true'.
     */
    public static final String KEY_UPLOADED = "KEY_UPLOADED";
    public static final String Device_Code = "Device_Code";
    public static final String Serial_No = "Serial_No";
    public static final String Device_NAME = "Device_NAME";
    public static final String Device_Status = "Device_Status";
    /**
     * Column order here fixes the positions read by getString(n) below: _id 0, KEY_EMPID 1,
     * KEY_CARDNO 2, KEY_NAME 3, KEY_LOCATION 4, KEY_DEPARTMENT 5, KEY_DESIGNATION 6, KEY_DOJ 7,
     * KEY_PIC 8, KEY_STATUS 9, KEY_UPLOAD 10, KEY_ENROLL 11, KEY_BRANCH_ID 12, KEY_TIMESTAMP 13.
     * Inserting a column in the middle shifts every positional read.
     */
    public static final String ontime_location_table = "create table if not exists ONTIMEIRIS (_id INTEGER PRIMARY KEY AUTOINCREMENT,KEY_EMPID text,KEY_CARDNO text,KEY_NAME text,KEY_LOCATION text,KEY_DEPARTMENT text,KEY_DESIGNATION text,KEY_DOJ text,KEY_PIC text,KEY_STATUS text,KEY_UPLOAD text,KEY_ENROLL text,KEY_BRANCH_ID text,KEY_TIMESTAMP DATETIME DEFAULT CURRENT_TIMESTAMP);";
    public static final String ONTIME_LOCATION_TABLE = "ONTIMEIRIS";
    public static final String Device_TABLE = "create table if not exists DeviceStatusTable (_id INTEGER PRIMARY KEY AUTOINCREMENT,Device_Code text,Serial_No text,Device_NAME text,Device_Status text)";

    public static final String DeviceStatusTable = "DeviceStatusTable";

    /**
     * Static, so rowscount_location and fetchrowscount write the same value shared by every
     * instance of this helper.
     */
    static long count;

    // attendance table name
    private static final String Attendance = "attendance";

    // table column names

    private static final String KEY_EMP_ID = "emp_id";

    private static final String KEY_DATE = "date";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_STR_ADDRESS = "address";
    private static final String KEY_STR_TAG = "tag";
    private static final String KEY_STR_REMARK = "remark";
    private static final String KEY_STR_APPROVAL_REMARK = "approval_remark";
    private static final String KEY_LONGIN_TYPE = "login_type";
    private static final String KEY_IMAGE_STR = "image_string";
    private static final String KEY_DISTANCE = "distance";


    private static final String KEY_NETLATIT = "netlatitude";
    private static final String KEY_NETLONG = "netlongitude";

    private static final String KEY_NETLOCATION = "netaddress";

    // auto increment key value
    private static final String KEY_ID = "id";

    // create attendence table
    String ATT_TABLE = "CREATE TABLE "
            + Attendance
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT,emp_id  varchar(45),login_type varchar(45),date varchar(45),latitude varchar(20),longitude varchar(20),address varchar(30),tag varchar(30),remark varchar(45),approval_remark varchar(45),image_string text,distance varchar(45), netlatitude varchar(30), netlongitude varchar(30),KEY_UPLOADED varchar(45),netaddress varchar(45) )";

    public IrisDatabasehelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; onUpgrade is empty, so raising
        // DATABASE_VERSION leaves existing tables unchanged and a new column here reaches only
        // fresh installs.
        db.execSQL(ontime_location_table);
        db.execSQL(ATT_TABLE);
        db.execSQL(Device_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true when at least one device row has exactly this serial; duplicates still give
     * true.
     */
    public boolean existserialno(String serialno) {
        String selectQuery = "SELECT  * FROM " + DeviceStatusTable + " WHERE " + Serial_No + "  =  ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(serialno)});

        if (c.getCount() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Reads every employee row in table order; positions 1 to 11 match the setters in column
     * order, while KEY_BRANCH_ID and KEY_TIMESTAMP are not read.
     */
    public ArrayList<FindData> getAllFindDataWithoutsearch() {
        ArrayList<FindData> contactList = new ArrayList<FindData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FindData fd = new FindData();
                fd.setEmp_id(cursor.getString(1));
                fd.setCard_number(cursor.getString(2));
                fd.setEmp_name(cursor.getString(3));
                fd.setEmp_location(cursor.getString(4));
                fd.setEmp_department(cursor.getString(5));
                fd.setEmp_designation(cursor.getString(6));
                fd.setEmp_doj(cursor.getString(7));
                fd.setEmp_pic(cursor.getString(8));
                fd.setEmp_status(cursor.getString(9));
                fd.setEmp_upload(cursor.getString(10));
                fd.setEmp_enroll(cursor.getString(11));

                // Adding contact to list
                contactList.add(fd);
            } while (cursor.moveToNext());
        }
        // Closing the database here is possible because all data has been copied out of the cursor
        // into the list.
        db.close();

        // return contact list
        return contactList;
    }

    public List<Meeting> getAllTeam_Branch() {
        List<Meeting> contactList = new ArrayList<Meeting>();
        // Select All Query
        String selectQuery = "SELECT DISTINCT("+KEY_LOCATION+"), "+KEY_BRANCH_ID+" FROM " + ONTIME_LOCATION_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Meeting fd = new Meeting();
                fd.setBranch(cursor.getString(0));
                fd.setBranch_id(cursor.getString(1));
                // Adding contact to list
                contactList.add(fd);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Mixes name lookups with fixed positions; by the CREATE TABLE order, position 2 is
     * KEY_CARDNO, 4 is KEY_LOCATION, 5 is KEY_DEPARTMENT and 11 is KEY_ENROLL, so those values
     * feed setEmployee_code, setPerson_mob, setEmail_id and setEnroll.
     */
    public List<Meeting> getAllTeam_Member_Branch() {
        List<Meeting> contactList = new ArrayList<Meeting>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Meeting fd = new Meeting();
                fd.setuniqueid(cursor.getInt(0));
                fd.setEmployee_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
                fd.setEmployee_code(cursor.getString(2));
                fd.setCard_no(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
                fd.setPerson_mob(cursor.getString(4));
                fd.setEmail_id(cursor.getString(5));
                fd.setPerson_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                fd.setBranch(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
                fd.setBranch_id(cursor.getString(cursor.getColumnIndex(KEY_BRANCH_ID)));
                fd.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
                fd.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
                fd.setImageData(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
                fd.setEnroll(cursor.getString(11));

                // Adding contact to list
                contactList.add(fd);
            } while (cursor.moveToNext());
        }

        // return contact list
        return contactList;
    }

    public List<Meeting> getAllTeam_Member(String str_branch) {
        List<Meeting> contactList = new ArrayList<Meeting>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE " + KEY_LOCATION + " LIKE ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(str_branch)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Meeting fd = new Meeting();
                fd.setuniqueid(cursor.getInt(0));
                // Position 1 is KEY_EMPID, the same value getAllTeam_Member_Branch fetches by
                // column name.
                fd.setEmployee_id(cursor.getString(1));
                fd.setEmployee_code(cursor.getString(2));
                fd.setCard_no(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
                fd.setPerson_mob(cursor.getString(4));
                fd.setEmail_id(cursor.getString(5));
                fd.setPerson_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                fd.setBranch(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
                fd.setBranch_id(cursor.getString(cursor.getColumnIndex(KEY_BRANCH_ID)));
                fd.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
                fd.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
                fd.setImageData(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
                fd.setEnroll(cursor.getString(11));

                contactList.add(fd);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Counts by loading every row and reading the cursor size rather than using COUNT(*).
     */
    public int getProfilesCount_Team() {
        String countQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    public int getAllDevices_count() {
        String countQuery = "SELECT  * FROM " + DeviceStatusTable;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    /**
     * Only the first matching row is used; with no match the caller gets a FindData on which no
     * setter was called, never null.
     */
    public FindData getSingleRow(String empid) {
        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE " + KEY_EMPID + "  =  ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(empid)});
        FindData fd = new FindData();
        if (cursor.moveToFirst()) {
            fd.setEmp_id(cursor.getString(1));
            fd.setCard_number(cursor.getString(2));
            fd.setEmp_name(cursor.getString(3));
            fd.setEmp_location(cursor.getString(4));
            fd.setEmp_department(cursor.getString(5));
            fd.setEmp_designation(cursor.getString(6));
            fd.setEmp_doj(cursor.getString(7));
            fd.setEmp_pic(cursor.getString(8));
            fd.setEmp_status(cursor.getString(9));
            fd.setEmp_upload(cursor.getString(10));
            fd.setEmp_enroll(cursor.getString(11));
        }
        db.close();
        return fd;
    }

    /**
     * Hands back a live cursor, so the database is left open here; the caller owns the cursor and
     * must close it, and closing the database first would invalidate it.
     */
    public Cursor getAllFindDataWithoutsearch1() {

        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }


    /**
     * Whatever columns the ContentValues hold are inserted; missing ones stay NULL except
     * KEY_TIMESTAMP, which defaults to the current time. The log line is written whatever insert
     * returns.
     */
    public void insertdata_location(ContentValues args) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(ONTIME_LOCATION_TABLE, null, args);
        Log.d("SQLITE DATA_SAVED", "LOCATION_INSERTED");
        db.close();
    }

    public long rowscount_location() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " select count (*) from ONTIMEIRIS";
        SQLiteStatement statement = db.compileStatement(sql);
        // simpleQueryForLong returns the single COUNT(*) value, stored in the shared static field
        // before returning.
        count = statement.simpleQueryForLong();
        db.close();
        return count;
    }

    public int fetchrowscount(String empid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " select count (*) from ONTIMEIRIS WHERE " + KEY_EMPID + "  =  ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(empid));
        count = statement.simpleQueryForLong();
        db.close();
        // The long count is narrowed to int; a realistic employee count fits easily.
        return (int) count;
    }

    public String return_name_card_no(String val) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " select " + KEY_NAME + "," + KEY_CARDNO + "  " +
                " from ONTIMEIRIS WHERE " + KEY_EMPID + "  =  ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(val));
        // simpleQueryForString returns the first column of the first row, so the result is the
        // KEY_NAME value; when no row matches Android throws SQLiteDoneException instead of
        // returning.
        String str = statement.simpleQueryForString();
        db.close();
        return str;
    }

    /**
     * Sets KEY_ENROLL to temp on every row whose KEY_EMPID equals id; the logged number is how
     * many rows changed, 0 when the id is absent.
     */
    public void updateiris(String id, String temp) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ENROLL, temp);

        // Which row to update, based on the ID
        int a = db.update(ONTIME_LOCATION_TABLE, values, "KEY_EMPID" + " = ?", new String[]{id});
        Log.e("test", "ddf" + a);
        db.close(); // Closing database connection
    }

    // Adding atrendance info
    public void addAttendance(Meeting entry) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_EMP_ID, entry.getEmployee_id());
        values.put(KEY_LONGIN_TYPE, entry.getMetting_type());
        values.put(KEY_DATE, entry.getMetting_date());
        values.put(KEY_LATITUDE, entry.getLatitude());
        values.put(KEY_LONGITUDE, entry.getLongitude());
        values.put(KEY_STR_ADDRESS, entry.getAdress());
        values.put(KEY_STR_TAG, entry.getCheck());
        values.put(KEY_STR_REMARK, entry.getDescription());
        values.put(KEY_STR_APPROVAL_REMARK, entry.getState());
        values.put(KEY_IMAGE_STR, entry.getContact_person());
        values.put(KEY_DISTANCE, entry.getDistance());
        values.put(KEY_NETLATIT, entry.getNetlat());
        values.put(KEY_NETLONG, entry.getNetlong());
        values.put(KEY_NETLOCATION, entry.getNetaddress());
        // The caller must supply "false" here for the entry to appear in getAllAttendance, which
        // matches that exact text.
        values.put(KEY_UPLOADED, entry.getUpload());

        db.insert(Attendance, null, values);
        db.close(); // Closing database connection
    }


    public List<Meeting> getAllAttendance() {

        List<Meeting> contactList = new ArrayList<Meeting>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + Attendance + " WHERE " + KEY_UPLOADED + "  =  '" + "false" + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Meeting pro = new Meeting();
                pro.setuniqueid(cursor.getInt(0));
                pro.setEmployee_id(cursor.getString(1));
                pro.setMetting_type(cursor.getString(2));
                pro.setMetting_date(cursor.getString(3));
                pro.setLatitude(cursor.getString(4));
                pro.setLongitude(cursor.getString(5));
                pro.setAdress(cursor.getString(6));
                pro.setCheck(cursor.getString(7));
                pro.setDescription(cursor.getString(8));
                pro.setState(cursor.getString(9));
                pro.setContact_person(cursor.getString(10));
                pro.setDistance(cursor.getString(11));
                pro.setNetlat(cursor.getString(12));
                pro.setNetlong(cursor.getString(13));
                // Position 15 is netaddress and 14 is KEY_UPLOADED, since KEY_UPLOADED comes
                // before netaddress in ATT_TABLE.
                pro.setNetaddress(cursor.getString(15));
                pro.setUpload(cursor.getString(14));
                contactList.add(pro);
            } while (cursor.moveToNext());
        }
        db.close();

        // return contact list
        return contactList;
    }

    // Deleting Attendance data
    public void deleteAttendance(String empid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The value is compared with the autoincrement id column, not with emp_id, so callers pass
        // the uniqueid taken from getAllAttendance.
        db.delete(Attendance, "id" + " = ?", new String[]{String.valueOf(empid)});
        db.close();
    }

    // update  Attendance data
    public void updateAttendence(String empid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // After this update the row no longer matches the 'false' filter in getAllAttendance, so
        // it is not returned again.
        values.put(KEY_UPLOADED, "true");

        // Which row to update, based on the ID
        int a = db.update(Attendance, values, "id" + " = ?", new String[]{String.valueOf(empid)});
        Log.e("test", "ddf" + a);
        db.close(); // Closing database connection
    }


    public List<FindData> getEnrolledtemplates() {
        List<FindData> contactList = new ArrayList<FindData>();
        // Selects rows whose KEY_ENROLL is not the text 'false' and whose KEY_UPLOAD is 'false';
        // rows where either column is NULL fail both comparisons and are left out.
        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE " + KEY_ENROLL + "  <>  '" + "false" + "'" + " AND " + KEY_UPLOAD + " = 'false'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FindData fd = new FindData();
                fd.setEmp_id(cursor.getString(1));
                fd.setCard_number(cursor.getString(2));
                fd.setEmp_name(cursor.getString(3));
                fd.setEmp_location(cursor.getString(4));
                fd.setEmp_department(cursor.getString(5));
                fd.setEmp_designation(cursor.getString(6));
                fd.setEmp_doj(cursor.getString(7));
                fd.setEmp_pic(cursor.getString(8));
                fd.setEmp_status(cursor.getString(9));
                fd.setEmp_upload(cursor.getString(10));
                fd.setEmp_enroll(cursor.getString(11));
                contactList.add(fd);
            } while (cursor.moveToNext());
        }
        db.close();

        return contactList;
    }

    public void updatebackupstatus(String empid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Setting KEY_UPLOAD to 'true' drops the employee from getEnrolledtemplates on later
        // calls.
        values.put(KEY_UPLOAD, "true");

        // Which row to update, based on the ID
        int a = db.update(ONTIME_LOCATION_TABLE, values, "KEY_EMPID" + " = ?", new String[]{empid});
        Log.e("test", "ddf" + a);
        db.close(); // Closing database connection
    }

    public void deleteallData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all employee rows; with AUTOINCREMENT SQLite keeps the last _id, so new rows
        // continue the numbering instead of restarting at 1.
        db.execSQL("delete from " + ONTIME_LOCATION_TABLE);
        db.close();
    }

    public void deleteEmployee(String empid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ONTIME_LOCATION_TABLE, "KEY_EMPID" + " = ?", new String[]{String.valueOf(empid)});
        db.close();
    }

    /**
     * Returns the KEY_EMPID of the first row with this card number, or an empty string when none
     * matches.
     */
    public String getEmployeId(String card_no) {
        String val = "";
        String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE " + KEY_CARDNO + "  =  ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(card_no)});
        if (cursor.moveToFirst()) {
            val = cursor.getString(cursor.getColumnIndex(KEY_EMPID));
        }
        db.close();
        return val;
    }

    public void deleteallDevicesData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + DeviceStatusTable);
        db.close();
    }


    /**
     * The first SELECT takes employees whose KEY_ENROLL is not '0' (a LEFT JOIN row per attendance
     * entry, or one row with none); EXCEPT then removes everyone with an attendance date starting
     * with the given text and removes duplicate rows. Example: employees A and B enrolled, only A
     * has an entry starting with date, so only B is returned.
     */
    public ArrayList<FindData> getAbsentEmployee(String date) {
        ArrayList<FindData> employyelist = new ArrayList<FindData>();
        // enrolled employees minus those with an attendance entry on the given date prefix
        String selectQuery = "SELECT  KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_PIC, KEY_DEPARTMENT, KEY_DESIGNATION " +
                "    FROM ONTIMEIRIS " +
                "    LEFT JOIN attendance " +
                "    ON ONTIMEIRIS.KEY_EMPID = attendance.emp_id where  ONTIMEIRIS.KEY_ENROLL!='0' " +
                "    EXCEPT " +
                "    SELECT  KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_PIC, KEY_DEPARTMENT, KEY_DESIGNATION " +
                "    FROM ONTIMEIRIS " +
                "    INNER JOIN attendance " +
                "    ON ONTIMEIRIS.KEY_EMPID = attendance.emp_id where attendance.date like  ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // Appending % makes the match a prefix match, so passing only a day string matches any
        // stored date text that begins with it.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{date + "%"});
        if (cursor.moveToFirst()) {
            do {
                FindData employyelistobj = new FindData();
                employyelistobj.setEmp_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
                employyelistobj.setEmp_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                employyelistobj.setCard_number(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
                employyelistobj.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
                employyelistobj.setEmp_department(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
                employyelistobj.setEmp_designation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
                employyelist.add(employyelistobj);
            } while (cursor.moveToNext());
        }

        db.close();
        return employyelist;
    }

    public ArrayList<FindData> getPresentEmployee(String date) {
        // DISTINCT covers the whole selected row, so several attendance entries by one employee on
        // the matched day give one result; KEY_ENROLL '0' excludes unenrolled employees.
        String selectQuery = "SELECT   DISTINCT (a.emp_id) ,b.KEY_EMPID  ,b.KEY_CARDNO,b.KEY_NAME,b.KEY_DEPARTMENT,b.KEY_DESIGNATION,b.KEY_PIC"
                + "  FROM  attendance  a INNER JOIN ONTIMEIRIS  b ON  a.emp_id= b.KEY_EMPID  where a.date like  ? and  b.KEY_ENROLL!='0'";


        ArrayList<FindData> employyelist = new ArrayList<FindData>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{date + "%"});
        if (cursor.moveToFirst()) {
            do {
                FindData employyelistobj = new FindData();

                employyelistobj.setEmp_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
                employyelistobj.setEmp_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                employyelistobj.setCard_number(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
                employyelistobj.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
                employyelistobj.setEmp_department(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
                employyelistobj.setEmp_designation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
                // Adding contact to list
                employyelist.add(employyelistobj);
            } while (cursor.moveToNext());
        }

        db.close();

        return employyelist;
    }

    /**
     * BETWEEN compares the text values and includes both ends; a stored date longer than last but
     * starting with it sorts after last, so it falls outside the range.
     */
    public Set<String> getMonthAttendence(String strt, String last, String emp_id) {

        Set<String> days = new HashSet<String>();

        String selectQuery = "  SELECT    ( a.date ) FROM  attendance  a " +
                "where  a.date  between  ? and ?  and  a.emp_id=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(strt), String.valueOf(last), String.valueOf(emp_id)});
        if (cursor.moveToFirst()) {
            do {
                // Keeping the first ten characters in a set makes several entries that share them
                // count once; a date shorter than ten characters throws here.
                days.add(cursor.getString(cursor.getColumnIndex(KEY_DATE)).substring(0, 10));
                String entrylist = cursor.getString(cursor.getColumnIndex(KEY_DATE)).substring(0, 10);
                System.out.println("date======== " + entrylist);

            } while (cursor.moveToNext());
        }
        db.close();
        return days;
    }

    public int getEmployeeEnrollCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows whose KEY_ENROLL is '0' or NULL are not counted, matching the enrolled filter of
        // the present and absent queries.
        String selectQuery = "SELECT * FROM " + ONTIME_LOCATION_TABLE + " where  ONTIMEIRIS.KEY_ENROLL!='0'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int a = 0;
        // getCount is 0 for no rows, so the result is 0 either way.
        if (cursor.getCount() > 0) {
            a = cursor.getCount();
        }
        db.close();
        return a;
    }

}
