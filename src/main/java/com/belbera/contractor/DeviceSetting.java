/*
 * A device utility screen that reuses the dashboard grid layout with two tiles, one for resetting
 * enrolled data and one for restoring it. Restore just opens RestoreByEmployee. Reset first asks
 * for confirmation in an AlertDialog. On OK it deletes the matching files in the app's internal
 * files folder, then clears the database through Databasehelper, recreates a folder and writes a
 * log entry.
 */
package com.belbera.contractor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;

import java.io.File;
import java.io.FilenameFilter;

public class DeviceSetting extends Activity {
	/**
	 * Tile order decides the action: position 0 is Reset and position 1 is Restore, matching the
	 * checks in onItemClick.
	 */
	String[] strItem = { "Reset", "Restore" };
	int[] strResourceId = { R.drawable.reset, R.drawable.restore };

	private GridView grid;
	private MyAdapter adapter;
	private Intent intent;
	private Databasehelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_deshboard);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));

		View view = getActionBar().getCustomView();
		TextView tv = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DeviceSetting.this.finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		tv.setText("Device Utility");

		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (arg2 == 1) {

					Intent intent = new Intent(DeviceSetting.this,
							RestoreByEmployee.class);
					startActivity(intent);

				}

				// Reset happens only after the user presses OK, so a stray tap on the tile changes
				// nothing.
				if (arg2 == 0) {

					AlertDialog alertDialog = new AlertDialog.Builder(
							DeviceSetting.this).create();

					// Setting Dialog Title
					alertDialog.setTitle("Warning");

					// Setting Dialog Message
					alertDialog
							.setMessage("Are you sure to unenroll all registered IDs");

					// Setting Icon to Dialog
					alertDialog.setIcon(R.drawable.ic_menu_notifications);

					// Setting OK Button
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									// A new helper is created on each OK press and kept in the db
									// field.
									db = new Databasehelper(DeviceSetting.this);
									// Selects only names that start with "mp" and end with ".dat",
									// e.g. "mp12.dat"; any other file in the folder is left alone.
									FilenameFilter filter = new FilenameFilter() {
										public boolean accept(File dir,
												String name) {
											return name.endsWith(".dat")
													&& name.startsWith("mp");
										}
									};
									File folder = getFilesDir();
									File[] files = folder.listFiles(filter);
									// Whether a reset runs depends only on these files: if none
									// match, the database is not cleared and the user is told
									// there is nothing to reset.
									if (files.length > 0) {
										for (int i = 0; i < files.length; i++) {
											files[i].delete();
										}
										// The database is cleared only after every matching file
										// has had a delete attempted, and the directory and log
										// calls run after that.
										db.deleteallData();
										Utils.CreateDirectory();
										Utils.writeLog(
												"Reset of employee successfully",
												"Reset");
										Toast.makeText(DeviceSetting.this,
												"Reset sucessfully", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(DeviceSetting.this,
												"There is nothing to reset", Toast.LENGTH_SHORT)
												.show();
									}

								}
							});

					// Setting Cancel Button
					alertDialog.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							"Cancel",
							new DialogInterface.OnClickListener() {
								// Cancel does nothing more than close the dialog, which the dialog
								// does by itself when a button is pressed.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					// Showing Alert Message
					alertDialog.show();

				}

			}
		});

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strItem.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled cell gets its label and icon set again, so it cannot show the other
			// tile's content.
			if (arg1 == null) {

				arg1 = View.inflate(DeviceSetting.this,
						R.layout.setting_grid_row, null);
			}
			TextView tv = (TextView) arg1.findViewById(R.id.tvText);
			ImageView iv = (ImageView) arg1.findViewById(R.id.ivImage);
			tv.setText(strItem[arg0]);
			iv.setImageResource(strResourceId[arg0]);
			return arg1;
		}

	}
}
