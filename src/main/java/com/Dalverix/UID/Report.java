/*
 * Shows a two-item report menu as a grid. MyAdapter draws each cell from the parallel label and
 * icon arrays, and the click listener maps the tapped position to a screen: position 0 opens
 * DayWiseReport and position 1 opens EnrollEmployee with the extra "screen" set to "report".
 */
package com.Dalverix.UID;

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

import com.Dalverix.UID.db.Databasehelper;
import com.belbera.contractor.R;

public class Report extends Activity {

	private GridView grid;
	private MyAdapter adapter;
	/**
	 * Labels and icons are matched by index, so both arrays must stay the same length and in the
	 * same order.
	 */
	String[] strItem = { "Day Wise", "Month Wise" };
	int[] strResourceId = { R.drawable.daywise, R.drawable.monthwise };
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
		View vwCustActionBar = getActionBar().getCustomView();
		TextView mtitle = (TextView) vwCustActionBar.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) vwCustActionBar
				.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) vwCustActionBar.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		mtitle.setText("Report");
		
		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions follow the array order, so reordering or adding items means changing
				// these checks too; any other position does nothing.
				if (position == 0) 
				{
					intent = new Intent(Report.this, DayWiseReport.class);
					startActivity(intent);
				}
				if (position == 1) 
				{
					intent = new Intent(Report.this, EnrollEmployee.class);
					intent.putExtra("screen", "report");
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Draws one grid cell per entry in strItem, using the index both as the item and as its id.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strItem.length;
		}

		@Override
		public Object getItem(int position){
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			// Inflates a cell only when no recycled view is given, then sets both text and icon on
			// every call so a reused cell never shows its old item.
			if (v == null) {
				v = View.inflate(Report.this, R.layout.setting_grid_row, null);
			}
			TextView tvText = (TextView) v.findViewById(R.id.tvText);
			ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);

			tvText.setText(strItem[pos]);
			ivImage.setImageResource(strResourceId[pos]);
			return v;
		}

	}
}
