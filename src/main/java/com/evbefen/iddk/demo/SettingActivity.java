/*
 * Activity with three buttons. One writes a single fixed employee row into the ONTIMEIRIS table
 * through IrisDatabasehelper, one reads every FindData record back and logs each employee id, and
 * one opens EnrollActivity. The contact field keeps the list from the last read.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belbera.contractor.R;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.util.List;

public class SettingActivity extends Activity {
	
	List<FindData> contact;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		final Button buttonimport = (Button) findViewById(R.id.employeelist);
		final Button buttonsave = (Button) findViewById(R.id.employeesave);
		final Button buttonenroll = (Button) findViewById(R.id.enroll);
		buttonsave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				IrisDatabasehelper db = new IrisDatabasehelper(SettingActivity.this);
				SQLiteDatabase dataBase = db.getWritableDatabase();
				// The insert only persists because setTransactionSuccessful is called before
				// endTransaction; without that call, endTransaction rolls the row back.
				dataBase.beginTransaction();
				// The eight placeholders are bound by position, 1 to 8, in the same order as the
				// column list.
				String sql = "insert into ONTIMEIRIS (KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_LOCATION, KEY_DEPARTMENT, KEY_DESIGNATION, KEY_DOJ, KEY_PIC) values (?, ?, ?, ?, ?, ?, ?, ?);";
				SQLiteStatement stmt = dataBase.compileStatement(sql);
				stmt.bindString(1, "83");
				stmt.bindString(2, "83");
				stmt.bindString(3, "Sample Employee");
				stmt.bindString(4, "Delhi");
				stmt.bindString(5, "IT");
				stmt.bindString(6, "Software");
				stmt.bindString(7, "01/04/2015");
				stmt.bindString(8, "basepic");
				stmt.executeInsert();
				stmt.clearBindings();
				dataBase.setTransactionSuccessful();
				dataBase.endTransaction();
				dataBase.close();

			}
		});
		
		buttonimport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IrisDatabasehelper db = new IrisDatabasehelper(SettingActivity.this);
		    	// Each click replaces contact with a fresh list read through the helper.
		    	contact = db.getAllFindDataWithoutsearch();
		        for (FindData cn : contact) {
		        	// Logged at error level under the tag "emp id", one line per record.
		        	Log.e("emp id", cn.getEmp_id());
		        	
		        }
			}
		});  
		buttonenroll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this, EnrollActivity.class);
				startActivity(i);
				// finish removes this screen, so Back from EnrollActivity does not return here.
				finish();
			}
		});
	}
}
