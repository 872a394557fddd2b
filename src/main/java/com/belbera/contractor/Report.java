/*
 * Presents a two-tile report menu in a grid. MyAdapter draws each tile from the parallel arrays
 * strItem and strResourceId. A click on a tile starts the matching screen: the first opens the
 * day-wise report, and the second opens EnrollEmployee with a screen extra set to report. The back
 * icon in the custom action bar finishes the activity.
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

import com.belbera.contractor.db.Databasehelper;

public class Report extends Activity {
	private GridView grid;
	private MyAdapter adapter;
	private Intent intent;
	private Databasehelper db;
	/**
	 * Tile labels; their count sets the grid size, and strResourceId must hold an icon at each of
	 * the same indexes.
	 */
	String strItem[] = { "Day Wise", "Month Wise"};
	int[] strResourceId = { R.drawable.daywise, R.drawable.monthwise};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_deshboard);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new
				ColorDrawable(getResources().getColor(R.color.pink)));
		View view = getActionBar().getCustomView();
		TextView tvtitle = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView)
				view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView)
				view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		ivSetting.setVisibility(View.GONE);
		tvtitle.setText("Report");

		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the array order, so reordering strItem means changing these
				// checks too.
				if (position == 0) {
					intent = new Intent(Report.this, DayWiseReport.class);
					startActivity(intent);
				}
				if (position == 1) {
					intent = new Intent(Report.this, EnrollEmployee.class);
					// The screen extra marks this launch as coming from the report menu.
					intent.putExtra("screen", "report");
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
			// Item and id are just the position, since tiles are looked up by index in the arrays.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// A recycled row is reused as it is; only its label and icon are set again below.
			if (view == null) {
				view = View.inflate(Report.this, R.layout.setting_grid_row,
						null);
			}

			TextView tvText = (TextView) view.findViewById(R.id.tvText);
			ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);

			tvText.setText(strItem[position]);
			ivImage.setImageResource(strResourceId[position]);
			return view;

		}
	}

}
