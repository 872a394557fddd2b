/*
 * Shows a settings dashboard as a grid of six labeled icons, where tapping a cell opens another
 * screen. The adapter fills each cell by using its grid position as an index into strItem and
 * strResourceId together. onItemClick maps the same positions to the target activities. The action
 * bar is swapped for a custom layout. Its back arrow and the system back button both start
 * IriShieldDemo and finish this screen.
 */
package com.evbefen.iddk.demo;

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

import com.belbera.contractor.R;
import com.gaurav.floatingmenu.MainActivity;

public class DeshBoardSetting extends Activity {
	private GridView grid;
	private MyAdapter adapter;
	private Intent intent;
	/**
	 * These two arrays run in parallel: index i gives the label and icon for cell i. getCount uses
	 * strItem's length, so both arrays must stay the same length and in the order onItemClick
	 * expects. For example, position 4 shows "Attendence Mode" with the backup drawable and opens
	 * AttendenceModeSetting.
	 */
	String[] strItem = {"Download", "Register","Profile","Device Utility","Attendence Mode","Floating Setting"};
	int[] strResourceId = {R.drawable.download,R.drawable.register,R.drawable.view_profile,R.drawable.device_settings,R.drawable.backup,R.drawable.backup};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_deshboard);
		// Using only DISPLAY_SHOW_CUSTOM drops the default title and home views, so the custom
		// layout has to supply the title and back arrow.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
		final View abs_view= getActionBar().getCustomView();
		TextView title = (TextView) abs_view.findViewById(R.id.mytext);
		ImageView setting = (ImageView) abs_view.findViewById(R.id.ivSetting);
		ImageView back = (ImageView) abs_view.findViewById(R.id.ivBack);
		
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent=new Intent(DeshBoardSetting.this, IriShieldDemo.class);
            	startActivity(intent);
            	finish();
				
			}
		});
		
		// The settings icon in the shared action-bar layout is hidden on this screen.
		setting.setVisibility(View.GONE);
		title.setText("Setting DashBoard");

		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each position matches at most one of these independent if blocks. Positions 1
				// and 2 open the same employee list and differ only in the "screen" extra,
				// "enroll" or "profile".
				Integer index = position;
				if (index == 0 ) {
				     intent = new Intent(DeshBoardSetting.this, DownloadActivity.class);
                     startActivity(intent);
				}
				if (index == 1 ) {
					intent = new Intent(DeshBoardSetting.this, IrisEmployeeList.class);
					intent.putExtra("screen","enroll");
					startActivity(intent);
				}
			    if (index == 2 ) {
					intent = new Intent(DeshBoardSetting.this, IrisEmployeeList.class);
					intent.putExtra("screen","profile");
					startActivity(intent);
			    }
			    if (index == 3 ) {
					intent = new Intent(DeshBoardSetting.this, DeviceSetting.class);
					startActivity(intent);
				}
			    if (index == 4 ) {
					intent = new Intent(DeshBoardSetting.this, AttendenceModeSetting.class);
					startActivity(intent);
				}
			    if (index == 5 ) {
					intent = new Intent(DeshBoardSetting.this, MainActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}

	/**
	 * The item and the item id are both just the position, because cells are identified only by
	 * their index into the two arrays.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return strItem.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused, so the text and the image must be set again on every call;
			// otherwise the row would keep the content of an earlier position.
			if (convertView == null)
				convertView = View.inflate(DeshBoardSetting.this,R.layout.setting_grid_row, null);
			TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			tvText.setText(strItem[position]);
			ivImage.setImageResource(strResourceId[position]);
			return convertView;
		}
	}
	@Override
	public void onBackPressed() {
		// After the default back handling, IriShieldDemo is started explicitly. Leaving by the
		// system back button therefore ends on the same screen as the action-bar back arrow.
		super.onBackPressed();
		intent=new Intent(DeshBoardSetting.this, IriShieldDemo.class);
    	startActivity(intent);
    	finish();
	}
}
