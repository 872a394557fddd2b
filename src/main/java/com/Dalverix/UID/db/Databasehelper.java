/*
 * Keeps an on-device SQLite store for an attendance app in four tables: employee rows
 * (ONTIME_LOCATION_TABLE), finger auth rows (ONTIME_FINGER_DATA), device rows (DeviceStatusTable)
 * and punch records (Attendance). Callers create a Databasehelper from a Context and call its
 * methods directly. Each method gets the helper's cached database, runs one query or write, and
 * many close that database before returning. Rows are copied to and from FindData and Meeting
 * objects, often by column position, so the column order in the create statements is a contract
 * that the readers depend on. Status flags such as KEY_UPLOAD, KEY_ENROLL and KEY_UPLOADED are
 * stored as text and compared against the literals 'false', 'true' or '0'.
 */
package com.Dalverix.UID.db;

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

public class Databasehelper extends SQLiteOpenHelper{
	/**
	 * Shared by every instance of the class and overwritten by each of the three counting methods,
	 * so it only ever holds the most recent count.
	 */
	static long count;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and that
	 * discards every stored row.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "STARTAKBIOMATRICONTIME";
	public static final String ONTIME_LOCATION_TABLE = "ONTIMEBIOMATRICSTARTAK";
	public static final String ONTIME_FINGER_DATA = "ONTIME_FINGER_DATA";
	public static final String KEY_EMPID = "KEY_EMPID";
	public static final String KEY_CARDNO = "KEY_CARDNO";
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_LOCATION = "KEY_LOCATION";
	public static final String KEY_DEPARTMENT = "KEY_DEPARTMENT";
	public static final String KEY_DESIGNATION = "KEY_DESIGNATION";
	public static final String KEY_DOJ = "KEY_DOJ";
	public static final String KEY_PIC = "KEY_PIC";
	public static final String KEY_STATUS = "KEY_STATUS";
	public static final String KEY_UPLOAD = "KEY_UPLOAD";
	public static final String KEY_ENROLL= "KEY_ENROLL";
	public static final String KEY_TWO = "KEY_TWO";
	public static final String KEY_THREE = "KEY_THREE";
	public static final String KEY_ONE = "KEY_ONE";
	public static final String KEY_UPLOADED = "KEY_UPLOADED";
	public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";
	public static final String DeviceStatusTable = "DeviceStatusTable";
	public static final String KEY_BRANCH_ID = "KEY_BRANCH_ID";

	public static final String KEY_AUTH_DATA = "KEY_AUTH_DATA";
	public static final String Device_Code = "Device_Code";
	public static final String Serial_No = "Serial_No";
	public static final String Device_NAME = "Device_NAME";
	public static final String Device_Status = "Device_Status";

	/**
	 * Device rows hold _id plus four text columns; existserialno and getAllDevices_count read this
	 * table and deleteallDevicesData empties it.
	 */
	public static final String Device_TABLE = "create table if not exists "+DeviceStatusTable+" ("+"_id"+" INTEGER PRIMARY KEY AUTOINCREMENT,"+Device_Code+" text,"+Serial_No+" text,"+Device_NAME+" text,"
			+Device_Status+" text)";

	/**
	 * Column positions used by the numeric reads below: 0 _id, 1 KEY_EMPID, 2 KEY_CARDNO, 3
	 * KEY_NAME, 4 KEY_LOCATION, 5 KEY_DEPARTMENT, 6 KEY_DESIGNATION, 7 KEY_DOJ, 8 KEY_PIC, 9
	 * KEY_STATUS, 10 KEY_UPLOAD, 11 KEY_ENROLL, 12 KEY_BRANCH_ID, 13 KEY_TIMESTAMP. Inserting or
	 * reordering a column shifts every getString call that uses a number, while the getColumnIndex
	 * lookups keep working.
	 */
	public static final String ontime_location_table = "create table if not exists "+ONTIME_LOCATION_TABLE+" ("+"_id"+" INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_EMPID+" text,"+KEY_CARDNO+" text,"+KEY_NAME
			+" text,"+KEY_LOCATION+" text,"+KEY_DEPARTMENT+" text,"+KEY_DESIGNATION+" text,"+KEY_DOJ+" text,"+KEY_PIC+" text,"+KEY_STATUS+" text,"+KEY_UPLOAD+" text,"+
			KEY_ENROLL+" text,"+KEY_BRANCH_ID+" text," +KEY_TIMESTAMP+" DATETIME DEFAULT CURRENT_TIMESTAMP);";


	/**
	 * Positions: 0 _id, 1 KEY_EMPID, 2 KEY_AUTH_DATA, 3 KEY_ONE, 4 KEY_TWO, 5 KEY_THREE, 6
	 * KEY_TIMESTAMP. One employee may own several rows, which are told apart by KEY_ONE.
	 */
	public static final String ontime_finger_table = "create table if not exists "+ONTIME_FINGER_DATA+" ("+"_id"+" INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_EMPID+" text,"+KEY_AUTH_DATA+" text,"+KEY_ONE
			+" text,"+KEY_TWO+" text,"+KEY_THREE+" text,"+KEY_TIMESTAMP+" DATETIME DEFAULT CURRENT_TIMESTAMP);";

/**
 * Column names for the Attendance table; unlike the public KEY_ constants above, these are private
 * and lower-case.
 */
private static final String KEY_ID = "id";
	private static final String KEY_EMP_ID = "emp_id";
	private static final String KEY_LONGIN_TYPE = "login_type";
	private static final String KEY_DATE = "date";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_STR_ADDRESS = "address";
	private static final String KEY_STR_TAG = "tag";
	private static final String KEY_STR_REMARK = "remark";
	private static final String KEY_STR_APPROVAL_REMARK = "approval_remark";
	private static final String KEY_IMAGE_STR= "image_string";
	private static final String KEY_DISTANCE = "distance";
	private static final String KEY_NETLATIT = "netlatitude";
	private static final String KEY_NETLONG = "netlongitude";

	private static final String KEY_NETLOCATION = "netaddress";


	/**
	 * SQLite matches table names without regard to case, so the raw SQL in getAbsentEmployee can
	 * spell this table as attendancestartak.
	 */
	private static final String Attendance = "attendanceSTARTAK";

	/**
	 * Unlike the other three statements, this one has no "if not exists", so it must run only when
	 * the table is absent. onCreate on a fresh file and the drop in onUpgrade both guarantee that.
	 * Positions: 0 id, 1 emp_id, 2 login_type, 3 date, 4 latitude, 5 longitude, 6 address, 7 tag,
	 * 8 remark, 9 approval_remark, 10 image_string, 11 distance, 12 netlatitude, 13 netlongitude,
	 * 14 uploaded, 15 netaddress.
	 */
	String ATT_TABLE = "CREATE TABLE " + Attendance + "("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_EMP_ID + "  varchar(45),"
			+ KEY_LONGIN_TYPE + " varchar(45)," + KEY_DATE + " varchar(45)," + KEY_LATITUDE
			+ " varchar(20)," + KEY_LONGITUDE + " varchar(20)," + KEY_STR_ADDRESS + " varchar(30),"
			+ KEY_STR_TAG + " varchar(30),"+ KEY_STR_REMARK + " varchar(45)," +KEY_STR_APPROVAL_REMARK + " varchar(45)," +
			KEY_IMAGE_STR + " text," + KEY_DISTANCE + " varchar(45), " + KEY_NETLATIT + " varchar(30), " + KEY_NETLONG + " varchar(30),"+
			KEY_UPLOADED + " varchar(45),"+KEY_NETLOCATION + " varchar(45) )";




	/**
	 * No cursor factory is passed, so default cursors are used; SQLiteOpenHelper opens the file
	 * only on the first getReadableDatabase or getWritableDatabase call.
	 */
	public Databasehelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		// Called by SQLiteOpenHelper when the database file is first created, and from onUpgrade
		// after the tables have been dropped.
		sqLiteDatabase.execSQL(ontime_location_table);
		sqLiteDatabase.execSQL(ATT_TABLE);
		sqLiteDatabase.execSQL(Device_TABLE);
		sqLiteDatabase.execSQL(ontime_finger_table);
	}


	/**
	 * Returns true when at least one device row has exactly this serial number. A null argument
	 * goes through String.valueOf(Object) and is matched as the text null.
	 */
	public boolean existserialno(String serial_no)
	{
		String selectQuery = "SELECT  * FROM " + DeviceStatusTable +" WHERE "+Serial_No + "  =  ?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(serial_no)});

		if(cursor.getCount()> 0)
		{
			return true;
		}

		return false;
	}


	/**
	 * Loads every employee row into a FindData in table order; an empty table gives an empty list.
	 * Fields are read by position from the ontime_location_table layout, except KEY_PIC, which is
	 * looked up by name.
	 */
	public ArrayList<FindData> getAllFindDataWithoutsearch() {
		ArrayList<FindData> findlist = new ArrayList<FindData>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				FindData find = new FindData();

				find.setEmp_id(cursor.getString(1));
				find.setCard_number(cursor.getString(2));
				find.setEmp_name(cursor.getString(3));
				find.setEmp_location(cursor.getString(4));
				find.setEmp_department(cursor.getString(5));
				find.setEmp_designation(cursor.getString(6));
				find.setEmp_doj(cursor.getString(7));

				find.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				find.setEmp_status(cursor.getString(9));
				find.setEmp_upload(cursor.getString(10));
				find.setEmp_enroll(cursor.getString(11));


				// Adding to list
				findlist.add(find);
			} while (cursor.moveToNext());
		}
		// Closes the helper's shared connection; the next call to any method here reopens it
		// through getWritableDatabase.
		db.close();
		return findlist;
	}




	/**
	 * Returns one Meeting per distinct (KEY_LOCATION, KEY_BRANCH_ID) pair. The parentheses do not
	 * limit DISTINCT to one column, so a location stored with two branch ids appears twice. Only
	 * the branch and branch id fields are filled.
	 */
	public List<Meeting> getAllTeam_Branch() {
		List<Meeting> taskList = new ArrayList<Meeting>();

		String selectQuery = "SELECT DISTINCT("+KEY_LOCATION+"), "+KEY_BRANCH_ID+" FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();
				// Index 0 and 1 follow the order of the SELECT list, not the table layout.
				meeting.setBranch(cursor.getString(0));
				meeting.setBranch_id(cursor.getString(1));

				// Adding to list
				taskList.add(meeting);

			} while (cursor.moveToNext());
		}
		// The database is left open here, unlike the FindData readers.
		return taskList;
	}


	/**
	 * Maps every employee row, unfiltered, to a fully populated Meeting. Fields read by name
	 * survive column changes, the numbered ones do not; position 11 is KEY_ENROLL.
	 */
	public List<Meeting> getAllTeam_Member_Branch() {
		List<Meeting> taskList = new ArrayList<Meeting>();

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();
				meeting.setuniqueid(cursor.getInt(0));
				meeting.setEmployee_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
				meeting.setEmployee_code(cursor.getString(2));
				meeting.setCard_no(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
				meeting.setPerson_mob(cursor.getString(4));
				meeting.setEmail_id(cursor.getString(5));
				meeting.setPerson_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				meeting.setBranch(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
				meeting.setBranch_id(cursor.getString(cursor.getColumnIndex(KEY_BRANCH_ID)));
				meeting.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
				meeting.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
				meeting.setImageData(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				meeting.setEnroll(cursor.getString(11));

				// Adding to list
				taskList.add(meeting);

			} while (cursor.moveToNext());
		}
		return taskList;
	}


	/**
	 * LIKE makes the match on KEY_LOCATION ignore ASCII case, and the caller may pass % or _
	 * wildcards. With no wildcards it acts as a case-insensitive equality, so "north" finds a
	 * stored "North".
	 */
	public List<Meeting> getAllTeam_Member(String branch) {
		List<Meeting> taskList = new ArrayList<Meeting>();

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE "+ KEY_LOCATION +" LIKE ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(branch)});
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();
				meeting.setuniqueid(cursor.getInt(0));
				meeting.setEmployee_id(cursor.getString(1));
				meeting.setEmployee_code(cursor.getString(2));
				meeting.setCard_no(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
				meeting.setPerson_mob(cursor.getString(4));
				meeting.setEmail_id(cursor.getString(5));
				meeting.setPerson_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				meeting.setBranch(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
				meeting.setBranch_id(cursor.getString(cursor.getColumnIndex(KEY_BRANCH_ID)));
				meeting.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
				meeting.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
				meeting.setImageData(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				meeting.setEnroll(cursor.getString(11));

				// Adding to list
				taskList.add(meeting);

			} while (cursor.moveToNext());
		}
		return taskList;
	}



	/**
	 * Counts by pulling every row into a cursor and reading getCount; rowscount_location gets the
	 * same number through COUNT(*). The database is left open.
	 */
	public int getProfilesCount_Team() {
		String countQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Uses the same row-loading count as getProfilesCount_Team, but over the device table.
	 */
	public int getAllDevices_count() {
		String countQuery = "SELECT  * FROM " + DeviceStatusTable;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}


	/**
	 * Looks up the first employee row with this KEY_EMPID. With no match it still returns a new,
	 * empty FindData, never null, so callers must test a field such as the id to tell the cases
	 * apart.
	 */
	public FindData getSingleRow(String emp_id) {
		ArrayList<FindData> findlist = new ArrayList<FindData>();
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE+ " WHERE "+KEY_EMPID +"  =  ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(emp_id)});


		FindData find = new FindData();

		if (cursor.moveToFirst()) {

			find.setEmp_id(cursor.getString(1));
			find.setCard_number(cursor.getString(2));
			find.setEmp_name(cursor.getString(3));
			find.setEmp_location(cursor.getString(4));
			find.setEmp_department(cursor.getString(5));
			find.setEmp_designation(cursor.getString(6));
			find.setEmp_doj(cursor.getString(7));
			find.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
			find.setEmp_status(cursor.getString(9));
			find.setEmp_upload(cursor.getString(10));
			find.setEmp_enroll(cursor.getString(11));

			// Adding to list
			findlist.add(find);
		}
		db.close();
		return find;
	}


	/**
	 * Hands back an open cursor over every employee row; the caller owns it and must close it, and
	 * the database is not closed here.
	 */
	public Cursor getAllFindDataWithoutsearch1() {
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}


	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{

		// SQLiteOpenHelper calls onUpgrade only when the stored version is below DATABASE_VERSION,
		// so this branch runs on every upgrade. All four tables and their rows are dropped before
		// onCreate rebuilds them, and that drop is what lets ATT_TABLE's plain CREATE TABLE
		// succeed.
		if (newVersion > oldVersion) {
			// Drop older table if existed
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ONTIME_LOCATION_TABLE);
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ONTIME_FINGER_DATA);
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DeviceStatusTable);
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Attendance);

		}
		onCreate(sqLiteDatabase);
	}




//----------------------------------------------------------------------------------------------------------------------------
//--------------------------------------------PUNCH MODULE WORK-----------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------


	public void insertdata_location(ContentValues values)
	{
		// Expects values keyed by the public KEY_ column names; columns left out get NULL, and
		// KEY_TIMESTAMP takes the insert time from its default.
		SQLiteDatabase mydatabase = getWritableDatabase();
		mydatabase.insert(ONTIME_LOCATION_TABLE, null, values);
		Log.d("SQLITE DATA_SAVED", "LOCATION_INSERTED");
		mydatabase.close();
	}

	public long rowscount_location()
	{
		// COUNT(*) yields a single number that simpleQueryForLong reads directly, without loading
		// any rows; the result is also stored in the static count.
		SQLiteDatabase mDb = this.getWritableDatabase();
		SQLiteStatement statement = mDb
				.compileStatement(" select count (*) from "
						+ ONTIME_LOCATION_TABLE);
		count = statement.simpleQueryForLong();
		mDb.close();
		return count;
	}






	public int fetchrowscount(String empid)
	{
		// Gives the number of employee rows with this id: 0 means the id is unknown, and more than
		// 1 means the id was inserted more than once. The long result is narrowed to int.
		SQLiteDatabase mDb = this.getWritableDatabase();
		SQLiteStatement statement = mDb
				.compileStatement(" select count (*) from "
						+ ONTIME_LOCATION_TABLE + " WHERE "+KEY_EMPID +"  =  ?");
		statement.bindString(1, String.valueOf(empid));
		count = statement.simpleQueryForLong();
		mDb.close();
		return (int) count;
	}



	public int fetchFingerscount(String empid)
	{
		// Gives the number of finger rows stored for the employee, for example 3 after three
		// addAuthData calls with the same EMP_ID.
		SQLiteDatabase mDb = this.getWritableDatabase();
		SQLiteStatement statement = mDb
				.compileStatement(" select count (*) from "
						+ ONTIME_FINGER_DATA + " WHERE "+KEY_EMPID +"  =  ?");
		statement.bindString(1, String.valueOf(empid));
		count = statement.simpleQueryForLong();
		mDb.close();
		return (int) count;
	}


	public String return_name_card_no(String empid)
	{
		// simpleQueryForString returns only the first column of the first matching row, so the
		// result is the KEY_NAME value. With no matching row, SQLiteStatement throws
		// SQLiteDoneException instead of returning null.
		SQLiteDatabase mDb = this.getWritableDatabase();
		SQLiteStatement statement = mDb
				.compileStatement(" select "+KEY_NAME+","+KEY_CARDNO+"   from "
						+ ONTIME_LOCATION_TABLE + " WHERE "+KEY_EMPID +"  =  ?");
		statement.bindString(1, String.valueOf(empid));
		String name = statement.simpleQueryForString();
		mDb.close();
		return name;
	}


//----------------------------------------------------------------------------------------------------------------------------
//--------------------------------------------FINGER WORK-----------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------

	public void updateiris(String empid, String enroll)
	{
		// Writes the enroll value into every employee row with this id; no row is added when the
		// id is absent. The logged number is how many rows changed.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues data = new ContentValues();
		data.put(KEY_ENROLL, enroll);
		int d = db.update(ONTIME_LOCATION_TABLE, data, KEY_EMPID + " = ?",
				new String[]{empid});
		Log.e("test", "ddf"+d);
		db.close();
	}



	public void addAuthData(String EMP_ID, String AUTH_DATA, String ONE)
	{
		// Adds a new row on each call, so repeated calls for one employee accumulate rather than
		// replace; KEY_TWO and KEY_THREE stay NULL.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EMPID, EMP_ID);
		values.put(KEY_AUTH_DATA, AUTH_DATA);
		values.put(KEY_ONE, ONE);

		// Inserting Row
		db.insert(ONTIME_FINGER_DATA, null, values);
		db.close(); // Closing database connection
	}


	public void deleteEmployeeFingerData(String EMP_ID)
	{
		// Removes all finger rows for the employee; nothing happens if there are none.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ONTIME_FINGER_DATA, KEY_EMPID + " = ?",
				new String[] { String.valueOf(EMP_ID) });

		db.close();
	}


	public int deleteEmployeeFingerData(String EMP_ID, String ONE)
	{
		// Removes only rows matching both the employee and the KEY_ONE value that was given to
		// addAuthData. The return value counts the removed rows, and is 0 when nothing matched.
		SQLiteDatabase db = this.getWritableDatabase();
		int deleted = db.delete(ONTIME_FINGER_DATA, KEY_EMPID + " = ? "+ " AND " +KEY_ONE + " = ?",
				new String[] { String.valueOf(EMP_ID), String.valueOf(ONE)  });
		db.close();
		return deleted;
	}

//------------------------Attendance Work-----------
	public void addAttendance(Meeting meeting) {
		// Pairs each Meeting getter with a column, and getAllAttendance reads the columns back
		// into the same setters, so the two methods must change together. A new row shows up in
		// getAllAttendance only if getUpload() returned the text "false".
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_EMP_ID, meeting.getEmployee_id()); // emp_id
		values.put(KEY_LONGIN_TYPE, meeting.getMetting_type()); //login-type
		values.put(KEY_DATE, meeting.getMetting_date()); // EmpDate
		values.put(KEY_LATITUDE, meeting.getLatitude());
		values.put(KEY_LONGITUDE, meeting.getLongitude());
		values.put(KEY_STR_ADDRESS, meeting.getAdress());
		values.put(KEY_STR_TAG, meeting.getCheck());
		values.put(KEY_STR_REMARK, meeting.getDescription());
		values.put(KEY_STR_APPROVAL_REMARK, meeting.getState());
		values.put(KEY_IMAGE_STR, meeting.getContact_person());
		values.put(KEY_DISTANCE, meeting.getDistance());
		values.put(KEY_NETLATIT, meeting.getNetlat());
		values.put(KEY_NETLONG, meeting.getNetlong());
		values.put(KEY_NETLOCATION, meeting.getNetaddress());
		values.put(KEY_UPLOADED, meeting.getUpload());

		db.insert(Attendance, null, values);
		db.close(); // Closing database connection
	}

	public List<Meeting> getAllAttendance()
	{
		List<Meeting> meetingList = new ArrayList<Meeting>();

		// The filter is a fixed literal, so only rows whose KEY_UPLOADED is exactly 'false' are
		// returned; rows with NULL or any other value are skipped.
		String selectQuery = "SELECT  * FROM " + Attendance +" WHERE "+KEY_UPLOADED + "  =  '"+"false"+"'";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meetings = new Meeting();
				// Positional reads follow the ATT_TABLE column order. netaddress sits at 15 after
				// uploaded at 14, which is why those two indexes appear in reverse order here.
				meetings.setuniqueid(cursor.getInt(0));
				meetings.setEmployee_id(cursor.getString(1));
				meetings.setMetting_type(cursor.getString(2));
				meetings.setMetting_date(cursor.getString(3));
				meetings.setLatitude(cursor.getString(4));
				meetings.setLongitude(cursor.getString(5));
				meetings.setAdress(cursor.getString(6));
				meetings.setCheck(cursor.getString(7));
				meetings.setDescription(cursor.getString(8));
				meetings.setState(cursor.getString(9));
				meetings.setContact_person(cursor.getString(10));
				meetings.setDistance(cursor.getString(11));
				meetings.setNetlat(cursor.getString(12));
				meetings.setNetlong(cursor.getString(13));
				meetings.setNetaddress(cursor.getString(15));
				meetings.setUpload(cursor.getString(14));

				// Adding to list
				meetingList.add(meetings);
			} while (cursor.moveToNext());
		}
		db.close();
		return meetingList;
	}


public void deleteAttendance(String id)
{
	// The id is the table's autoincrement key, the same value getAllAttendance puts into
	// setuniqueid.
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete(Attendance, KEY_ID + " = ?",
			new String[]{String.valueOf(id)});
	db.close();
}



	public void updateAttendence(String id) {
		// Setting KEY_UPLOADED to "true" drops the row from getAllAttendance but keeps it for the
		// present, absent and monthly queries, unlike deleteAttendance.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues data = new ContentValues();
		data.put(KEY_UPLOADED, "true");
		int d = db.update(Attendance, data, KEY_ID + " = ?",
				new String[]{String.valueOf(id)});
		Log.e("test", "ddf"+d);
		db.close();
	}


	public void deleteEmployee(String EMP_ID)
	{
	// Removes the employee rows only; finger rows and punches stored under the same id are left in
	// their own tables.
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete(ONTIME_LOCATION_TABLE, KEY_EMPID + " = ?",
			new String[] { String.valueOf(EMP_ID) });
	db.close();
	}


	public List<FindData> getEnrolledtemplates() {
		List<FindData> taskList = new ArrayList<FindData>();

		// Selects rows whose KEY_ENROLL is anything but 'false' and whose KEY_UPLOAD is 'false'. A
		// NULL KEY_ENROLL fails the <> test in SQL and is left out. A row keeps appearing here
		// until updatebackupstatus sets its KEY_UPLOAD.
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE "+ KEY_ENROLL +
				"  <>  '"+"false"+"'"+" AND "+KEY_UPLOAD+" = "+"'false'";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				FindData find = new FindData();

				find.setEmp_id(cursor.getString(1));
				find.setCard_number(cursor.getString(2));
				find.setEmp_name(cursor.getString(3));
				find.setEmp_location(cursor.getString(4));
				find.setEmp_department(cursor.getString(5));
				find.setEmp_designation(cursor.getString(6));
				find.setEmp_doj(cursor.getString(7));

				// Here KEY_PIC is read by its position, 8, rather than by name as in
				// getAllFindDataWithoutsearch.
				find.setEmp_pic(cursor.getString(8));
				find.setEmp_status(cursor.getString(9));
				find.setEmp_upload(cursor.getString(10));
				find.setEmp_enroll(cursor.getString(11));



				// Adding to list
				taskList.add(find);
			} while (cursor.moveToNext());
		}
		db.close();
		return taskList;
	}


	public void updatebackupstatus(String EMP_ID) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues data = new ContentValues();
		data.put(KEY_UPLOAD, "true");
		// Marks every row with this employee id, so the rows stop matching getEnrolledtemplates'
		// KEY_UPLOAD = 'false' filter.
		int d = db.update(ONTIME_LOCATION_TABLE, data, KEY_EMPID + " = ?",
				new String[]{EMP_ID});
		Log.e("test", "ddf"+d);
		db.close();
	}




	public void deleteallData() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Empties the table but keeps it. Because of AUTOINCREMENT, new _id values continue from
		// the highest ever used rather than restarting at 1.
		db.execSQL("delete from " + ONTIME_LOCATION_TABLE);
		db.close();
	}


	public void deleteallFingerData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + ONTIME_FINGER_DATA);
		db.close();
	}

	public void deleteallDevicesData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + DeviceStatusTable);
		db.close();
	}

	/**
	 * Inserts a new employee row rather than updating an existing one, with only id, enroll and
	 * upload set and the other columns NULL. A second call for the same id adds a second row,
	 * which fetchrowscount would then count.
	 */
	public void enrollFinger(String EMP_ID, String AUTH_DATA) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EMPID, EMP_ID);
		values.put(KEY_ENROLL, AUTH_DATA);
		values.put(KEY_UPLOAD, true);

		// Inserting Row
		db.insert(ONTIME_LOCATION_TABLE, null, values);
		db.close(); // Closing database connection

	}



	/**
	 * Returns "0" when no row has this id, otherwise the first row's KEY_ENROLL, which may be
	 * null. "0" is also the value the present and absent queries treat as not enrolled.
	 */
	public String getEnrolledFinger(String EMP_ID, String AUTH_DATA) {

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE "+KEY_EMPID +"  =  ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(EMP_ID)});
		String enroll = "0";
		if (cursor.moveToFirst()) {
			enroll =  cursor.getString(cursor.getColumnIndex(KEY_ENROLL));
		}
		db.close();

		return enroll;
	}



	public String getEmployeId(String cardno) {
		String empid = "";
		// COLLATE NOCASE makes the card comparison ignore ASCII case, so "ab12" finds "AB12". An
		// empty string is returned when nothing matches, and the first row wins when several share
		// a card.
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE "+KEY_CARDNO +"  =  ? COLLATE NOCASE";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cardno)});

		if (cursor.moveToFirst()) {
			empid =  cursor.getString(cursor.getColumnIndex(KEY_EMPID));
		}
		db.close();

		return empid;
	}




	/**
	 * Returns enrolled employees with no punch on the given day. The first SELECT lists every
	 * employee whose KEY_ENROLL is not '0' (NULL also fails that test), and the LEFT JOIN keeps
	 * those with no punches at all. EXCEPT then removes everyone with a punch whose date begins
	 * with DateString, and it also collapses duplicate rows, so an employee joined to many punches
	 * still appears once.
	 */
	public ArrayList<FindData> getAbsentEmployee(String DateString)
	{
		ArrayList<FindData> findlist = new ArrayList<FindData>();
		String selectQuery = 	"SELECT  "+KEY_EMPID+", "+KEY_CARDNO+", " +KEY_NAME+", " + KEY_PIC+", "+KEY_DEPARTMENT+", "+KEY_DESIGNATION+
				"     FROM ontimebiomatricstartak     LEFT JOIN attendancestartak " +
				"    ON ontimebiomatricstartak.KEY_EMPID = attendancestartak.emp_id " +
				"where  ontimebiomatricstartak.KEY_ENROLL!='0' " +
				"    " +
				"    EXCEPT     " +
				"    SELECT "+KEY_EMPID+", "+KEY_CARDNO+", " +KEY_NAME+", " + KEY_PIC+", "+KEY_DEPARTMENT+", "+KEY_DESIGNATION+
				"     FROM ontimebiomatricstartak     INNER JOIN attendancestartak " +
				"    ON ontimebiomatricstartak.KEY_EMPID = attendancestartak.emp_id  " +
				"where attendancestartak.date like  ?";

		SQLiteDatabase db = this.getWritableDatabase();
		// The % is appended to the bound argument, so any stored date that begins with DateString
		// matches; a % or _ inside DateString would also act as a wildcard.
		Cursor cursor = db.rawQuery(selectQuery, new String[]{DateString + "%"});

		if (cursor.moveToFirst()) {
			do {
				FindData find = new FindData();
				find.setEmp_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
				find.setEmp_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				find.setCard_number(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
				find.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				find.setEmp_department(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
				find.setEmp_designation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));

				// Adding to list
				findlist.add(find);
			} while (cursor.moveToNext());
		}

		db.close();
		return findlist;
	}




	/**
	 * The inner join keeps employees whose KEY_ENROLL is not '0' and who have at least one punch
	 * whose date begins with DateString. DISTINCT applies to all selected columns, so several
	 * punches by one employee collapse into one row. getColumnIndex(KEY_EMPID) resolves to the
	 * employee table's column, because the attendance column is named emp_id.
	 */
	public ArrayList<FindData> getPresentEmployee(String DateString)
	{
		ArrayList<FindData> findlist = new ArrayList<FindData>();
		String selectQuery =	"SELECT   DISTINCT (a.emp_id) ,b."+KEY_EMPID +"  ,b."+KEY_CARDNO +",b."+ KEY_NAME+",b."+KEY_DEPARTMENT+",b."+KEY_DESIGNATION+
				",b."+KEY_PIC +"  FROM "+Attendance  +" a INNER JOIN "+ONTIME_LOCATION_TABLE  +" b " +
				"ON  a.emp_id= b."+KEY_EMPID +"  where a.date like  ? and  b."+KEY_ENROLL+"!='0'";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{DateString + "%"});

		if (cursor.moveToFirst()) {
			do {
				FindData find = new FindData();
				find.setEmp_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
				find.setEmp_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				find.setCard_number(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
			find.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				find.setEmp_department(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
				find.setEmp_designation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));

				// Adding to list
				findlist.add(find);
			} while (cursor.moveToNext());
		}

		db.close();
		return findlist;
	}


	/**
	 * BETWEEN is inclusive at both ends and compares the date text, so it selects a true range
	 * only when stored dates sort correctly as text. Each date is cut to its first ten characters
	 * and added to a set, so two punches on one day give a single entry. A stored date shorter
	 * than ten characters makes substring throw.
	 */
	public Set<String> getMonthAttendence(String FromMonthString, String NextMonthString, String empid) {

		Set<String> days = new HashSet<String>();
		String selectQuery =	"  SELECT    ( a.date ) FROM "+Attendance  +" a where " +
				" a.date  between  ? and ?  and  a.emp_id=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(FromMonthString),
				String.valueOf(NextMonthString), String.valueOf(empid)});

		if (cursor.moveToFirst()) {
			do {

				days.add(cursor.getString(cursor.getColumnIndex(KEY_DATE)).substring(0,10));
				String date = cursor.getString(cursor.getColumnIndex(KEY_DATE)).substring(0, 10);

				System.out.println("date======== "+date);

			} while (cursor.moveToNext());
		}

		db.close();
		return days;
	}


	/**
	 * Returns all finger rows for the employee, each as a FindData holding only the id (position
	 * 1) and the auth data (position 2); the list is empty if there are none.
	 */
	public ArrayList<FindData> getSingleAuthData(String emp_id)
	{
		ArrayList<FindData> find = new ArrayList<FindData>();
		String selectQuery = "SELECT  * FROM " + ONTIME_FINGER_DATA + " WHERE "+KEY_EMPID +"  =  ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(emp_id)});
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				FindData finder = new FindData();
				finder.setEmp_id(cursor.getString(1));
				finder.setAuth_Data(cursor.getString(2));

				// Adding to list
				find.add(finder);
			} while (cursor.moveToNext());
		}
		db.close();
		return find;
	}



	/**
	 * Uses the same id and auth-data mapping as getSingleAuthData, but over every employee's
	 * finger rows, in table order.
	 */
	public ArrayList<FindData> getAuthData()
	{
		ArrayList<FindData> find = new ArrayList<FindData>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM " + ONTIME_FINGER_DATA;
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				FindData finder = new FindData();
				finder.setEmp_id(cursor.getString(1));
				finder.setAuth_Data(cursor.getString(2));

				// Adding to list
				find.add(finder);
			} while (cursor.moveToNext());
		}
		db.close();
		return find;
	}


	/**
	 * Returns distinct pairs of KEY_STATUS and KEY_BRANCH_ID, with the KEY_STATUS value placed in
	 * the branch field. As in getAllTeam_Branch, DISTINCT covers both columns.
	 */
	public List<Meeting> getAllTeam_Area() {
		List<Meeting> taskList = new ArrayList<Meeting>();

		String selectQuery = "SELECT DISTINCT("+KEY_STATUS+"), "+KEY_BRANCH_ID+" FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();
				meeting.setBranch(cursor.getString(0));
				meeting.setBranch_id(cursor.getString(1));

				// Adding to list
				taskList.add(meeting);
			} while (cursor.moveToNext());
		}

		return taskList;
	}


	/**
	 * Uses the same unfiltered row-to-Meeting mapping as getAllTeam_Member_Branch; the database is
	 * left open.
	 */
	public List<Meeting> getAllTeam_Member_Area() {
		List<Meeting> taskList = new ArrayList<Meeting>();

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();
				meeting.setuniqueid(cursor.getInt(0));
				meeting.setEmployee_id(cursor.getString(cursor.getColumnIndex(KEY_EMPID)));
				meeting.setEmployee_code(cursor.getString(2));
				meeting.setCard_no(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
				meeting.setPerson_mob(cursor.getString(4));
				meeting.setEmail_id(cursor.getString(5));
				meeting.setPerson_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				meeting.setBranch(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
				meeting.setBranch_id(cursor.getString(cursor.getColumnIndex(KEY_BRANCH_ID)));
				meeting.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
				meeting.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
				meeting.setImageData(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				meeting.setEnroll(cursor.getString(11));

				// Adding to list
				taskList.add(meeting);

			} while (cursor.moveToNext());
		}
		return taskList;
	}

	/**
	 * Filters on KEY_STATUS with LIKE, so matching ignores ASCII case and honours wildcards as in
	 * getAllTeam_Member. The no-argument getAllTeam_Area lists the distinct values that can be
	 * passed here.
	 */
	public List<Meeting> getAllTeam_Area(String area) {
		List<Meeting> taskList = new ArrayList<Meeting>();

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE + " WHERE "+ KEY_STATUS +" LIKE ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(area)});
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();
				meeting.setuniqueid(cursor.getInt(0));
				meeting.setEmployee_id(cursor.getString(1));
				meeting.setEmployee_code(cursor.getString(2));
				meeting.setCard_no(cursor.getString(cursor.getColumnIndex(KEY_CARDNO)));
				meeting.setPerson_mob(cursor.getString(4));
				meeting.setEmail_id(cursor.getString(5));
				meeting.setPerson_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				meeting.setBranch(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
				meeting.setBranch_id(cursor.getString(cursor.getColumnIndex(KEY_BRANCH_ID)));
				meeting.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
				meeting.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
				meeting.setImageData(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
				meeting.setEnroll(cursor.getString(11));

				// Adding to list
				taskList.add(meeting);

			} while (cursor.moveToNext());
		}
		return taskList;
	}




}
