/*
 * Keeps an Android SQLite database with three tables: an employee roster with biometric enrolment
 * and backup flags (ONTIMEBIOMATRIC), attendance entries, and device status rows. Each public
 * method opens the helper's database, runs one query or write, and most of them close the database
 * again before returning. Roster rows go in through insertdata_location or enrollFinger, are read
 * back as FindData or Meeting objects, and are marked or removed by the update and delete methods.
 * Attendance rows follow a similar cycle: addAttendance stores them, getAllAttendance returns
 * those whose uploaded flag is the string 'false', and updateAttendence or deleteAttendance takes
 * them out of that set. Present and absent lists come from joining the two tables by employee id
 * and matching dates by prefix.
 */
package com.belbera.contractor.db;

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

/**
 * All queries go through the database that SQLiteOpenHelper opens lazily, so the tables exist only
 * after the first getWritableDatabase or getReadableDatabase call has run onCreate.
 */
public class Databasehelper extends SQLiteOpenHelper {

	// All Static variables
	static long count;
	// Database Version
	public static final int DATABASE_VERSION = 1;

	// Database Name
	public static final String DATABASE_NAME = "BIOMATRICONTIME";

	/**
	 * Roster table; with _id at index 0, columns follow the CREATE order below (KEY_EMPID 1
	 * through KEY_ENROLL 11, KEY_BRANCH_ID 12, KEY_TIMESTAMP 13), which is what the getString(n)
	 * calls further down rely on.
	 */
	public static final String ONTIME_LOCATION_TABLE = "ONTIMEBIOMATRIC";

	public static final String KEY_EMPID = "KEY_EMPID";
	public static final String KEY_CARDNO = "KEY_CARDNO";
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_LOCATION = "KEY_LOCATION";
	public static final String KEY_DEPARTMENT = "KEY_DEPARTMENT";

	public static final String KEY_DESIGNATION = "KEY_DESIGNATION";

	public static final String KEY_DOJ = "KEY_DOJ";

	public static final String KEY_PIC = "KEY_PIC";

	public static final String KEY_STATUS = "KEY_STATUS";

	public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";

	public static final String KEY_UPLOAD = "KEY_UPLOAD";

	public static final String KEY_ENROLL = "KEY_ENROLL";

	public static final String KEY_BRANCH_ID = "KEY_BRANCH_ID";
	public static final String KEY_UPLOADED = "KEY_UPLOADED";

	/**
	 * Every roster column except the timestamp is text, so flags such as KEY_UPLOAD and KEY_ENROLL
	 * are compared as strings like 'false' or '0' elsewhere; KEY_TIMESTAMP is filled by SQLite
	 * when an insert omits it.
	 */
	public static final String ontime_location_table = "create table if not exists "
			+ ONTIME_LOCATION_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KEY_EMPID
			+ " text,"
			+ KEY_CARDNO
			+ " text,"
			+ KEY_NAME
			+ " text,"
			+ KEY_LOCATION
			+ " text,"
			+ KEY_DEPARTMENT
			+ " text,"
			+ KEY_DESIGNATION
			+ " text,"
			+ KEY_DOJ
			+ " text,"
			+ KEY_PIC
			+ " text,"
			+ KEY_STATUS
			+ " text,"
			+ KEY_UPLOAD
			+ " text,"
			+ KEY_ENROLL
			+ " text,"
			+ KEY_BRANCH_ID
			+ " text,"
			+ KEY_TIMESTAMP
			+ " DATETIME DEFAULT CURRENT_TIMESTAMP" + ");";

	// Table Names
	private static final String Attendance = "attendance";

	/**
	 * Passing a null CursorFactory uses the default cursors; opening is deferred to the first
	 * database request.
	 */
	public Databasehelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Instance field, not static, but it is still built before onCreate can run, because onCreate
	 * is only reached through a database request made after construction; the KEY_ constants it
	 * uses are compile-time strings, so their later declaration does not matter. Column indexes
	 * are id 0, emp_id 1, login_type 2, date 3 through netlongitude 13, KEY_UPLOADED 14,
	 * netaddress 15.
	 */
	String ATT_TABLE = "CREATE TABLE " + Attendance
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_EMP_ID
			+ "  varchar(45)," + KEY_LONGIN_TYPE + " varchar(45)," + KEY_DATE
			+ " varchar(45)," + KEY_LATITUDE + " varchar(20)," + KEY_LONGITUDE
			+ " varchar(20)," + KEY_STR_ADDRESS + " varchar(30)," + KEY_STR_TAG
			+ " varchar(30)," + KEY_STR_REMARK + " varchar(45),"
			+ KEY_STR_APPROVAL_REMARK + " varchar(45)," + KEY_IMAGE_STR
			+ " text," + KEY_DISTANCE + " varchar(45), " + KEY_NETLATIT
			+ " varchar(30), " + KEY_NETLONG + " varchar(30), " + KEY_UPLOADED + " varchar(45),"+KEY_NETLOCATION+" varchar(45) " + ")";

	public static final String DeviceStatusTable = "DeviceStatusTable";
	// columm

	public static final String Device_Code = "Device_Code";

	public static final String Serial_No = "Serial_No";

	public static final String Device_NAME = "Device_NAME";

	public static final String Device_Status = "Device_Status";

	/**
	 * Device rows are looked up by Serial_No in existserialno, counted in getAllDevices_count and
	 * cleared in deleteallDevicesData.
	 */
	public static final String Device_TABLE = "create table if not exists "
			+ DeviceStatusTable
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ Device_Code
			+ " text,"
			+ Serial_No
			+ " text,"
			+ Device_NAME
			+ " text,"
			+ Device_Status
			+ " text"
			+ ")";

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
	private static final String KEY_IMAGE_STR = "image_string";
	private static final String KEY_DISTANCE = "distance";
	private static final String KEY_NETLATIT = "netlatitude";
	private static final String KEY_NETLONG = "netlongitude";
	private static final String KEY_NETLOCATION = "netaddress";

	/**
	 * Runs once, when the database file is first created, and builds the three tables in turn; the
	 * roster and device statements use "if not exists", the attendance one does not.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(ontime_location_table);
		db.execSQL(ATT_TABLE);
		db.execSQL(Device_TABLE);
	}

	/**
	 * Runs only when DATABASE_VERSION is raised above the stored version; this body leaves
	 * existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean existserialno(String Serialno) {

		// Counts matching rows through the cursor, so a serial listed twice still yields true.
		String selectQuery = "SELECT  * FROM " + DeviceStatusTable
				+ " WHERE " + Serial_No + "  =  ?";

		SQLiteDatabase db = this.getWritableDatabase();

		// String.valueOf on a null String returns "null", so a null argument searches for that
		// four-letter text rather than for SQL NULL; the same holds in the other methods that wrap
		// their argument this way.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Serialno) });
		int count = cursor.getCount();
		cursor.close();

		if (count > 0)
			return true;
		else
			return false;

	}

	/**
	 * Reads every roster row in _id order and maps indexes 1 to 11 onto FindData; KEY_BRANCH_ID
	 * and the timestamp are not copied.
	 */
	public ArrayList<FindData> getAllFindDataWithoutsearch() {
		ArrayList<FindData> contactList = new ArrayList<FindData>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		// An empty table makes moveToFirst false, so the do-while body never runs and an empty
		// list is returned.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				FindData contact = new FindData();

				contact.setEmp_id(cursor.getString(1));
				contact.setCard_number(cursor.getString(2));
				contact.setEmp_name(cursor.getString(3));
				contact.setEmp_location(cursor.getString(4));
				contact.setEmp_department(cursor.getString(5));

				contact.setEmp_designation(cursor.getString(6));
				contact.setEmp_doj(cursor.getString(7));
				contact.setEmp_pic(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));
				contact.setEmp_status(cursor.getString(9));
				contact.setEmp_upload(cursor.getString(10));
				contact.setEmp_enroll(cursor.getString(11));

				contactList.add(contact);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	/**
	 * DISTINCT applies to the pair (KEY_LOCATION, KEY_BRANCH_ID), so one location paired with two
	 * branch ids gives two Meeting entries.
	 */
	public List<Meeting> getAllTeam_Branch() {
		List<Meeting> teamlist = new ArrayList<Meeting>();
		// Select All Query
		String selectQuery = "SELECT DISTINCT(" + KEY_LOCATION + ")" + ", "
				+ KEY_BRANCH_ID + " FROM " + ONTIME_LOCATION_TABLE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting shop = new Meeting();
				shop.setBranch(cursor.getString(0));

				shop.setBranch_id(cursor.getString(1));

				teamlist.add(shop);
			} while (cursor.moveToNext());
		}
		// Only the cursor is closed here; the database stays open for the next call.
		cursor.close();

		return teamlist;
	}

	/**
	 * Same pairing as getAllTeam_Branch, but groups on KEY_STATUS, and the status text is placed
	 * in the Meeting branch field.
	 */
	public List<Meeting> getAllTeam_Area() {
		List<Meeting> teamlist = new ArrayList<Meeting>();
		// Select All Query
		String selectQuery = "SELECT DISTINCT(" + KEY_STATUS + ")" + ", "
				+ KEY_BRANCH_ID + " FROM " + ONTIME_LOCATION_TABLE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting shop = new Meeting();
				shop.setBranch(cursor.getString(0));

				shop.setBranch_id(cursor.getString(1));

				teamlist.add(shop);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return teamlist;
	}

	/**
	 * Maps every roster row into a Meeting; most fields are looked up by column name, while code,
	 * mobile, email and enroll come from fixed indexes 2, 4, 5 and 11, which the table's column
	 * order fixes as card number, location, department and enroll.
	 */
	public List<Meeting> getAllTeam_Member_Branch() {
		List<Meeting> meeting = new ArrayList<Meeting>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting contact = new Meeting();
				contact.setuniqueid(cursor.getInt(0));
				contact.setEmployee_id(cursor.getString(cursor
						.getColumnIndex(KEY_EMPID)));
				contact.setEmployee_code(cursor.getString(2));
				contact.setCard_no(cursor.getString(cursor
						.getColumnIndex(KEY_CARDNO)));
				contact.setPerson_mob(cursor.getString(4));
				contact.setEmail_id(cursor.getString(5));
				contact.setPerson_name(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				contact.setBranch(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));

				contact.setBranch_id(cursor.getString(cursor
						.getColumnIndex(KEY_BRANCH_ID)));
				contact.setDepartment(cursor.getString(cursor
						.getColumnIndex(KEY_DEPARTMENT)));

				contact.setDesignation((cursor.getString(cursor
						.getColumnIndex(KEY_DESIGNATION))));

				contact.setImageData(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));

				contact.setEnroll(cursor.getString(11));

				// Adding contact to list
				meeting.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return meeting;
	}

	/**
	 * Body is the same as getAllTeam_Member_Branch; both return all roster rows with identical
	 * field mapping.
	 */
	public List<Meeting> getAllTeam_Member_Area() {
		List<Meeting> meeting = new ArrayList<Meeting>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting contact = new Meeting();
				contact.setuniqueid(cursor.getInt(0));
				contact.setEmployee_id(cursor.getString(cursor
						.getColumnIndex(KEY_EMPID)));
				contact.setEmployee_code(cursor.getString(2));
				contact.setCard_no(cursor.getString(cursor
						.getColumnIndex(KEY_CARDNO)));
				contact.setPerson_mob(cursor.getString(4));
				contact.setEmail_id(cursor.getString(5));
				contact.setPerson_name(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				contact.setBranch(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));

				contact.setBranch_id(cursor.getString(cursor
						.getColumnIndex(KEY_BRANCH_ID)));

				contact.setDepartment(cursor.getString(cursor
						.getColumnIndex(KEY_DEPARTMENT)));

				contact.setDesignation((cursor.getString(cursor
						.getColumnIndex(KEY_DESIGNATION))));

				contact.setImageData(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));

				contact.setEnroll(cursor.getString(11));

				// Adding contact to list
				meeting.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return meeting;
	}

	/**
	 * LIKE with no wildcard added matches the whole location text, case-insensitively for ASCII in
	 * SQLite; a caller can pass % or _ to widen the match.
	 */
	public List<Meeting> getAllTeam_Member(String branchname) {
		List<Meeting> meeting = new ArrayList<Meeting>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_LOCATION + " LIKE ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(branchname) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting contact = new Meeting();
				contact.setuniqueid(cursor.getInt(0));
				contact.setEmployee_id(cursor.getString(1));
				contact.setEmployee_code(cursor.getString(2));
				contact.setCard_no(cursor.getString(cursor
						.getColumnIndex(KEY_CARDNO)));
				contact.setPerson_mob(cursor.getString(4));
				contact.setEmail_id(cursor.getString(5));
				contact.setPerson_name(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				contact.setBranch(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));

				contact.setBranch_id(cursor.getString(cursor
						.getColumnIndex(KEY_BRANCH_ID)));
				contact.setDepartment(cursor.getString(cursor
						.getColumnIndex(KEY_DEPARTMENT)));

				contact.setDesignation((cursor.getString(cursor
						.getColumnIndex(KEY_DESIGNATION))));

				contact.setImageData(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));

				contact.setEnroll(cursor.getString(11));

				// Adding contact to list
				meeting.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return meeting;
	}

	/**
	 * Same mapping as getAllTeam_Member, but filters on KEY_STATUS instead of KEY_LOCATION.
	 */
	public List<Meeting> getAllTeam_Area(String branchname) {
		List<Meeting> meeting = new ArrayList<Meeting>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_STATUS + " LIKE ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(branchname) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting contact = new Meeting();
				contact.setuniqueid(cursor.getInt(0));
				contact.setEmployee_id(cursor.getString(1));
				contact.setEmployee_code(cursor.getString(2));
				contact.setCard_no(cursor.getString(cursor
						.getColumnIndex(KEY_CARDNO)));
				contact.setPerson_mob(cursor.getString(4));
				contact.setEmail_id(cursor.getString(5));
				contact.setPerson_name(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				contact.setBranch(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));

				contact.setBranch_id(cursor.getString(cursor
						.getColumnIndex(KEY_BRANCH_ID)));
				contact.setDepartment(cursor.getString(cursor
						.getColumnIndex(KEY_DEPARTMENT)));

				contact.setDesignation((cursor.getString(cursor
						.getColumnIndex(KEY_DESIGNATION))));

				contact.setImageData(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));

				contact.setEnroll(cursor.getString(11));

				// Adding contact to list
				meeting.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return meeting;
	}

	/**
	 * Counts by walking a SELECT * cursor, so the whole table is queried to obtain the number.
	 */
	public int getProfilesCount_Team() {
		String countQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int getAllDevices_count() {
		String countQuery = "SELECT  * FROM " + DeviceStatusTable;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Returns a new FindData even when no row matches, with its fields left at their defaults;
	 * when several rows share the id, only the first is used.
	 */
	public FindData getSingleRow(String emp_id) {
		List<FindData> contactList1 = new ArrayList<FindData>();
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_EMPID + "  =  ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(emp_id) });
		FindData contact = new FindData();

		if (cursor.moveToFirst()) {

			contact.setEmp_id(cursor.getString(1));
			contact.setCard_number(cursor.getString(2));
			contact.setEmp_name(cursor.getString(3));
			contact.setEmp_location(cursor.getString(4));
			contact.setEmp_department(cursor.getString(5));

			contact.setEmp_designation(cursor.getString(6));
			contact.setEmp_doj(cursor.getString(7));
			contact.setEmp_pic(cursor.getString(cursor.getColumnIndex(KEY_PIC)));
			contact.setEmp_status(cursor.getString(9));
			contact.setEmp_upload(cursor.getString(10));
			contact.setEmp_enroll(cursor.getString(11));

		}
		cursor.close();
		db.close();
		return contact;
	}

	/**
	 * Hands back an open cursor without closing it or the database, so the caller owns the cursor
	 * and must close it.
	 */
	public Cursor getAllFindDataWithoutsearch1() {
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();

		return db.rawQuery(selectQuery, null);
	}

	/**
	 * The caller's ContentValues are inserted as given; insert returns -1 on failure, which is not
	 * checked, and the log line is written either way.
	 */
	public void insertdata_location(ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(ONTIME_LOCATION_TABLE, null, values);
		Log.d("SQLITE DATA_SAVED", "LOCATION_INSERTED");
		db.close();
	}

	/**
	 * simpleQueryForLong reads the single value COUNT(*) produces, which is 0 on an empty table.
	 */
	public long rowscount_location() {

		SQLiteDatabase db = this.getWritableDatabase();

		SQLiteStatement mStatement;

		String count_rows = " select count (*) from " + ONTIME_LOCATION_TABLE;

		mStatement = db.compileStatement(count_rows);

		count = mStatement.simpleQueryForLong();

		db.close();
		return count;
	}

	/**
	 * The count is read as long and narrowed to int.
	 */
	public int fetchrowscount(String str) {
		SQLiteDatabase db = this.getWritableDatabase();

		SQLiteStatement mStatement;

		String count_rows = " select count (*) from " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_EMPID + "  =  ?";

		mStatement = db.compileStatement(count_rows);
		mStatement.bindString(1, String.valueOf(str));

		count = mStatement.simpleQueryForLong();

		db.close();
		return (int) count;
	}

	/**
	 * simpleQueryForString returns the first column of the first row, so only KEY_NAME comes back,
	 * not the card number; with no matching row it throws SQLiteDoneException instead of
	 * returning.
	 */
	public String return_name_card_no(String str) {

		SQLiteDatabase db = this.getWritableDatabase();

		SQLiteStatement mStatement;

		String count_rows = " select " + KEY_NAME + "," + KEY_CARDNO + "   from " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_EMPID + "  =  ?";

		mStatement = db.compileStatement(count_rows);
		mStatement.bindString(1, String.valueOf(str));

		String name_cardno = mStatement.simpleQueryForString();

		db.close();
		return name_cardno;
	}

	/**
	 * Updates KEY_ENROLL on every row with this employee id; the logged number is the count of
	 * rows changed, 0 when the id is not present.
	 */
	public void updateiris(String id, String enrol) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_ENROLL, enrol);

		// updating row

		int result = db.update(ONTIME_LOCATION_TABLE, values, KEY_EMPID + " = ?", new String[] { id });
		Log.e("test", "ddf" + result);

		db.close();
	}

	/**
	 * Fills every attendance column except id; the row appears in getAllAttendance only if
	 * getUpload() holds exactly the string "false".
	 */
	public void addAttendance(Meeting contact) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_EMP_ID, contact.getEmployee_id());
		values.put(KEY_LONGIN_TYPE, contact.getMetting_type());
		values.put(KEY_DATE, contact.getMetting_date());
		values.put(KEY_LATITUDE, contact.getLatitude());
		values.put(KEY_LONGITUDE, contact.getLongitude());
		values.put(KEY_STR_ADDRESS, contact.getAdress());
		values.put(KEY_STR_TAG, contact.getCheck());
		values.put(KEY_STR_REMARK, contact.getDescription());
		values.put(KEY_STR_APPROVAL_REMARK, contact.getState());
		values.put(KEY_IMAGE_STR, contact.getContact_person());
		values.put(KEY_DISTANCE, contact.getDistance());
		values.put(KEY_NETLATIT, contact.getNetlat());
		values.put(KEY_NETLONG, contact.getNetlong());
		values.put(KEY_NETLOCATION, contact.getNetaddress());
		values.put(KEY_UPLOADED, contact.getUpload());

		// Inserting Row
		db.insert(Attendance, null, values);
		db.close();

	}

	/**
	 * The uploaded flag is compared to the literal text 'false', so rows that stored NULL or any
	 * other value are never returned.
	 */
	public List<Meeting> getAllAttendance() {
		List<Meeting> contactList = new ArrayList<Meeting>();
		// Select all rows not yet uploaded
		String upload = "false";

		String selectQuery = "SELECT  * FROM " + Attendance + " WHERE "
				+ KEY_UPLOADED + "  =  '" + upload + "'";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Meeting contact = new Meeting();
				contact.setuniqueid(cursor.getInt(0));
				contact.setEmployee_id(cursor.getString(1));
				contact.setMetting_type(cursor.getString(2));
				contact.setMetting_date(cursor.getString(3));
				contact.setLatitude(cursor.getString(4));
				contact.setLongitude(cursor.getString(5));
				contact.setAdress(cursor.getString(6));
				contact.setCheck(cursor.getString(7));
				contact.setDescription(cursor.getString(8));
				contact.setState(cursor.getString(9));
				contact.setContact_person(cursor.getString(10));
				contact.setDistance(cursor.getString(11));
				contact.setNetlat(cursor.getString(12));
				contact.setNetlong(cursor.getString(13));
				// Index 15 is netaddress and 14 is KEY_UPLOADED, because netaddress was appended
				// after the uploaded column in ATT_TABLE.
				contact.setNetaddress(cursor.getString(15));
				contact.setUpload(cursor.getString(14));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// return contact list
		return contactList;
	}

	/**
	 * Removes one attendance row by its autoincrement id; an id that is not present deletes
	 * nothing and raises no error.
	 */
	public void deleteAttendance(String uniqueid) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Attendance, "id = ?", new String[] { String.valueOf(uniqueid) });
		db.close();
	}

	/**
	 * Setting KEY_UPLOADED to "true" drops the row from the next getAllAttendance result without
	 * deleting it.
	 */
	public void updateAttendence(String uniqueid) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_UPLOADED, "true");

		int result = db.update(Attendance, values, "id = ?",
				new String[] { String.valueOf(uniqueid) });
		Log.e("test", "ddf" + result);

		db.close();
	}

	/**
	 * Removes every roster row with this employee id, including duplicates that enrollFinger may
	 * have added.
	 */
	public void deleteEmployee(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ONTIME_LOCATION_TABLE, KEY_EMPID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	/**
	 * Returns roster rows whose enroll value is not 'false' and whose backup flag is 'false'; a
	 * NULL enroll makes the <> test NULL, so such rows are also left out.
	 */
	public List<FindData> getEnrolledtemplates() {
		ArrayList<FindData> contactList = new ArrayList<FindData>();
		// Select All Query;

		String ar = "false";
		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_ENROLL + "  <>  '" + ar + "'" + " AND "
				+ KEY_UPLOAD + " = 'false'";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				FindData contact = new FindData();

				contact.setEmp_id(cursor.getString(1));
				contact.setCard_number(cursor.getString(2));
				contact.setEmp_name(cursor.getString(3));
				contact.setEmp_location(cursor.getString(4));
				contact.setEmp_department(cursor.getString(5));

				contact.setEmp_designation(cursor.getString(6));
				contact.setEmp_doj(cursor.getString(7));
				contact.setEmp_pic(cursor.getString(8));
				contact.setEmp_status(cursor.getString(9));
				contact.setEmp_upload(cursor.getString(10));
				contact.setEmp_enroll(cursor.getString(11));

				contactList.add(contact);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	/**
	 * Marking KEY_UPLOAD "true" removes the employee's rows from getEnrolledtemplates on its next
	 * call.
	 */
	public void updatebackupstatus(String id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_UPLOAD, "true");
		int result = db.update(ONTIME_LOCATION_TABLE, values, KEY_EMPID + " = ?", new String[] { id });
		Log.e("test", "ddf" + result);

		db.close();
	}

	/**
	 * Empties the roster but leaves attendance and device rows in place.
	 */
	public void deleteallData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(" delete from " + ONTIME_LOCATION_TABLE);
		db.close();
	}

	public void deleteallDevicesData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(" delete from " + DeviceStatusTable);
		db.close();
	}

	/**
	 * Always inserts a new row, even when the employee id already exists, and fills only id,
	 * enroll and upload; the upload value is a Boolean rather than the string 'false', so these
	 * rows do not satisfy the KEY_UPLOAD = 'false' test in getEnrolledtemplates.
	 */
	public void enrollFinger(String employeeId, String enroll) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_EMPID, employeeId);
		values.put(KEY_ENROLL, enroll);
		values.put(KEY_UPLOAD, true);

		// inserting row
		db.insert(ONTIME_LOCATION_TABLE, null, values);
		db.close();
	}

	/**
	 * Returns the empty string when no card matches; with several matches, the first row's
	 * employee id wins.
	 */
	public String getEmployeId(String cardNo) {

		String employeeId = "";

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_CARDNO + "  =  ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(cardNo) });

		if (cursor.moveToFirst()) {
			employeeId = cursor.getString(cursor.getColumnIndex(KEY_EMPID));
		}
		cursor.close();
		db.close();

		return employeeId;
	}

	/**
	 * Returns "" for an unknown id, but can return null when the row exists and its KEY_ENROLL
	 * column is NULL.
	 */
	public String getEnrolledFinger(String empId) {

		String enroll = "";

		String selectQuery = "SELECT  * FROM " + ONTIME_LOCATION_TABLE
				+ " WHERE " + KEY_EMPID + "  =  ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empId) });

		if (cursor.moveToFirst()) {
			enroll = cursor.getString(cursor.getColumnIndex(KEY_ENROLL));
		}
		cursor.close();
		db.close();

		return enroll;

	}

	/**
	 * Set difference: the first SELECT gives enrolled roster employees (KEY_ENROLL not '0'), the
	 * second gives those with an attendance row whose date starts with the argument, and EXCEPT
	 * keeps those in the first but not the second, without duplicates. A roster row whose
	 * KEY_ENROLL is NULL fails the != '0' test and is in neither list.
	 */
	public ArrayList<FindData> getAbsentEmployee(String date) {

		ArrayList<FindData> al_emp_data = new ArrayList<FindData>();

		String selectQuery = "SELECT  KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_PIC, KEY_DEPARTMENT, KEY_DESIGNATION     FROM ONTIMEBIOMATRIC     LEFT JOIN attendance     ON ONTIMEBIOMATRIC.KEY_EMPID = attendance.emp_id where  ONTIMEBIOMATRIC.KEY_ENROLL!='0'     EXCEPT     SELECT  KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_PIC, KEY_DEPARTMENT, KEY_DESIGNATION     FROM ONTIMEBIOMATRIC     INNER JOIN attendance     ON ONTIMEBIOMATRIC.KEY_EMPID = attendance.emp_id where attendance.date like  ?";

		SQLiteDatabase db = this.getWritableDatabase();
		// Appending % turns the argument into a prefix: a date string D matches stored dates "D",
		// "D 09:00" and so on, while an empty argument matches every dated entry, so nobody with
		// any attendance would show as absent.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { date + "%" });
		if (cursor.moveToFirst()) {
			do {
				FindData findData = new FindData();

				findData.setEmp_id(cursor.getString(cursor
						.getColumnIndex(KEY_EMPID)));
				findData.setEmp_name(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				findData.setCard_number(cursor.getString(cursor
						.getColumnIndex(KEY_CARDNO)));
				findData.setEmp_pic(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));
				findData.setEmp_department(cursor.getString(cursor
						.getColumnIndex(KEY_DEPARTMENT)));
				findData.setEmp_designation(cursor.getString(cursor
						.getColumnIndex(KEY_DESIGNATION)));

				al_emp_data.add(findData);

			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();

		return al_emp_data;

	}

	public ArrayList<FindData> getPresentEmployee(String date) {

		ArrayList<FindData> al_emp_data = new ArrayList<FindData>();

		// DISTINCT covers the whole selected row, not only a.emp_id, so several attendance entries
		// on the same day for one employee collapse to one result row as long as the roster fields
		// agree.
		String selectQuery = "SELECT   DISTINCT (a.emp_id) ," + "b."
				+ KEY_EMPID + "  ," + "b." + KEY_CARDNO + ","

				+ "b." + KEY_NAME + "," + "b." + KEY_DEPARTMENT + "," + "b."
				+ KEY_DESIGNATION + "," + "b." + KEY_PIC + "  FROM  "
				+ "attendance" + "  a INNER JOIN " + ONTIME_LOCATION_TABLE
				+ "  b ON  a." + KEY_EMP_ID + "= b." + KEY_EMPID
				+ "  where a.date like  ? and  " + "b."
				+ KEY_ENROLL + "!='0'";

		SQLiteDatabase db = this.getWritableDatabase();
		// Uses the same date-prefix rule as getAbsentEmployee, so the two lists split enrolled
		// employees for one day without overlap.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { date + "%" });
		if (cursor.moveToFirst()) {
			do {
				FindData findData = new FindData();

				findData.setEmp_id(cursor.getString(cursor
						.getColumnIndex(KEY_EMPID)));
				findData.setEmp_name(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				findData.setCard_number(cursor.getString(cursor
						.getColumnIndex(KEY_CARDNO)));
				findData.setEmp_pic(cursor.getString(cursor
						.getColumnIndex(KEY_PIC)));
				findData.setEmp_department(cursor.getString(cursor
						.getColumnIndex(KEY_DEPARTMENT)));
				findData.setEmp_designation(cursor.getString(cursor
						.getColumnIndex(KEY_DESIGNATION)));

				al_emp_data.add(findData);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return al_emp_data;

	}

	/**
	 * Returns the set of distinct days on which the employee has attendance, each cut to the first
	 * ten characters of the stored date. BETWEEN compares text, so both bounds are inclusive in
	 * string order: with end_date "E", a stored "E" is included but "E 10:00" sorts after it and
	 * is left out.
	 */
	public Set<String> getMonthAttendence(String start_date, String end_date,
			String emp_id) {

		Set<String> al_emp_date = new HashSet<String>();

		String selectQuery = "  SELECT    "
				+ "( a."
				+ KEY_DATE
				+ " ) FROM  "
				+ "attendance"
				+ "  a where  a."
				+ KEY_DATE
				+ "  between  ? and ?  and " + " a."
				+ KEY_EMP_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(start_date), String.valueOf(end_date), String.valueOf(emp_id) });
		if (cursor.moveToFirst()) {
			do {

				// A stored date shorter than ten characters makes substring throw, and a NULL date
				// fails before that; the HashSet turns several entries on one day into a single
				// element.
				al_emp_date.add(cursor.getString(cursor
						.getColumnIndex(KEY_DATE)).substring(0, 10));

				String tempdate = cursor.getString(
						cursor.getColumnIndex(KEY_DATE)).substring(0, 10);
				System.out.println("date======== " + tempdate);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return al_emp_date;

	}

}
