/*
 * A settings dashboard that shows seven labelled icons in a grid and opens a different screen for
 * each one. strItem and strResourceId are parallel arrays that MyAdapter reads by position, and
 * onItemClick picks the target screen by that same position. Leaving through the back arrow or the
 * back key always starts VerifyActivity and finishes this screen.
 */
package com.belbera.contractor;

import android.app.ActionBar;
import android.app.Activity;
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

import com.gaurav.floatingmenu.MainActivity;

public class DeshBoardSetting extends Activity {
	private GridView grid;
	private MyAdapter adapter;
	private Intent intent;
	/**
	 * Labels, icons in strResourceId and the position checks in onItemClick must stay in the same
	 * order and have the same length.
	 */
	String[] strItem = { "Download", "Register", "Profile", "Device Utility",
			"Attendence Mode", "Report", "Floating Setting" };

	int[] strResourceId = { R.drawable.download, R.drawable.register,
			R.drawable.view_profile, R.drawable.device_settings,
			R.drawable.backup, R.drawable.report, R.drawable.backup };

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
		// Goes back by starting VerifyActivity explicitly and then finishing, not by just closing.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(DeshBoardSetting.this, VerifyActivity.class);
				startActivity(intent);
				DeshBoardSetting.this.finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		tv.setText("Setting DashBoard");

		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The position alone picks the screen: for example, tapping the third tile,
				// position 2, opens EnrollEmployee with "screen" set to "profile".
				if (arg2 == 0) {
					intent = new Intent(DeshBoardSetting.this,
							DownloadActivity.class);
					startActivity(intent);
				}

				// Positions 1 and 2 open the same activity; only the "screen" extra tells it which
				// mode to use.
				if (arg2 == 1) {

					intent = new Intent(DeshBoardSetting.this,
							EnrollEmployee.class);
					intent.putExtra("screen", "enroll");
					startActivity(intent);
				}

				if (arg2 == 2) {
					intent = new Intent(DeshBoardSetting.this,
							EnrollEmployee.class);
					intent.putExtra("screen", "profile");
					startActivity(intent);
				}

				if (arg2 == 3) {
					intent = new Intent(DeshBoardSetting.this,
							DeviceSetting.class);
					startActivity(intent);
				}
				if (arg2 == 4) {
					intent = new Intent(DeshBoardSetting.this,
							AttendenceModeSetting.class);
					startActivity(intent);
				}
				if (arg2 == 5) {
					intent = new Intent(DeshBoardSetting.this, Report.class);
					startActivity(intent);
				}
				if (arg2 == 6) {
					intent = new Intent(DeshBoardSetting.this,
							MainActivity.class);
					startActivity(intent);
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
			// A recycled cell gets its label and icon set again, so it cannot show a previous
			// position's tile.
			if (arg1 == null) {

				arg1 = View.inflate(DeshBoardSetting.this,
						R.layout.setting_grid_row, null);
			}
			TextView tv = (TextView) arg1.findViewById(R.id.tvText);
			ImageView iv = (ImageView) arg1.findViewById(R.id.ivImage);
			tv.setText(strItem[arg0]);
			iv.setImageResource(strResourceId[arg0]);
			return arg1;
		}

	}

	/**
	 * super.onBackPressed finishes this activity; VerifyActivity is still started after it, so
	 * back always lands on that screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		intent = new Intent(DeshBoardSetting.this, VerifyActivity.class);
		startActivity(intent);
		finish();
	}
}
