/*
 * Shows a two-item report menu in a grid under a custom action bar whose back image ends the
 * activity. The inner adapter reads each cell's label and icon from two parallel arrays by
 * position. A tap at position 0 opens DayWiseReport, and a tap at position 1 opens
 * IrisEmployeeList with the "screen" extra set to "report".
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
import com.evbefen.iddk.db.IrisDatabasehelper;

public class Report extends Activity {
	/**
	 * Labels and icons are matched by index, so both arrays must keep the same order; getCount
	 * takes its size from this array alone, so strResourceId needs at least as many entries.
	 */
	String[] strItem = { "Day Wise", "Month Wise" };
	int[] strResourceId = { R.drawable.daywise, R.drawable.monthwise };
	private GridView grid;
	private MyAdapter adapter;
	private IrisDatabasehelper db;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_deshboard);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));
		View v = getActionBar().getCustomView();
		TextView t = (TextView) v.findViewById(R.id.mytext);
		ImageView iv = (ImageView) v.findViewById(R.id.ivSetting);
		((ImageView) v.findViewById(R.id.ivBack))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		iv.setVisibility(View.GONE);
		t.setText("Report");

		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions follow the order of strItem; a new entry there needs its own branch
				// here, or tapping it does nothing.
				if (position == 0) {
					intent = new Intent(Report.this, DayWiseReport.class);
					startActivity(intent);

				}
				if (position == 1) {
					intent = new Intent(Report.this, IrisEmployeeList.class);
					// Only this branch adds the "screen" extra, with the value "report".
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
		public Object getItem(int position) {
			// The item is the position itself, not the label or the icon.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old views, so both the text and the image are set again
			// below for every position.
			if (convertView == null) {
				convertView = View.inflate(Report.this,
						R.layout.setting_grid_row, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tvText);
			ImageView iv = (ImageView) convertView.findViewById(R.id.ivImage);
			tv.setText(strItem[position]);
			iv.setImageResource(strResourceId[position]);

			return convertView;
		}

	}

}
