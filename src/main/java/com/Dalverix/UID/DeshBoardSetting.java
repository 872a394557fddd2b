/*
 * Settings menu shown as a grid of icon tiles; tapping a tile starts that tile's screen. Three
 * parallel arrays hold each tile's label, icon and target activity by position. MyAdapter draws
 * tiles from the first two, and the click listener picks the target from the third. Leaving by the
 * header arrow or the back key goes through onBackPressed, which reopens VerifyActivity and closes
 * this screen.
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

import com.belbera.contractor.R;

/**
 * Settings dashboard grid, opened from VerifyActivity after the admin check. Back returns there.
 */
public class DeshBoardSetting extends Activity {

    /**
     * Tile labels; getCount uses this length, so strResourceId and screens must keep the same
     * length and order.
     */
    String[] strItem = { "Download", "Register", "Profile", "Report", "Restore", "Reset",
            "Delete Finger", "Upload" };

    /**
     * Icon of each tile, at the same position as its label in strItem.
     */
    int[] strResourceId = { R.drawable.download, R.drawable.register, R.drawable.view_profile,
            R.drawable.report, R.drawable.restore, R.drawable.reset, R.drawable.fingerprint1,
            R.drawable.backup };

    /**
     * Target of each tile; Register and Profile share EnrollEmployee and differ only by the extra
     * set on click.
     */
    Class<?>[] screens = { DownloadActivity.class, EnrollEmployee.class, EnrollEmployee.class,
            Report.class, RestoreByEmployee.class, Reset.class, DeleteFinger.class,
            UploadDataToserver.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_deshboard);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
        View view = getActionBar().getCustomView();
        ((TextView) view.findViewById(R.id.mytext)).setText("Setting DashBoard");
        view.findViewById(R.id.ivSetting).setVisibility(View.GONE);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the header arrow through the same path as the back key.
                onBackPressed();
            }
        });

        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new MyAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(DeshBoardSetting.this, screens[position]);
                // EnrollEmployee opens in the mode its "screen" extra names
                if (position == 1) {
                    intent.putExtra("screen", "enroll");
                } else if (position == 2) {
                    intent.putExtra("screen", "profile");
                }
                startActivity(intent);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The tile count comes from the labels alone.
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
            // A recycled tile is reused as is; its text and icon are set again below for the new
            // position.
            if (convertView == null) {
                convertView = View.inflate(DeshBoardSetting.this, R.layout.setting_grid_row, null);
            }
            ((TextView) convertView.findViewById(R.id.tvText)).setText(strItem[position]);
            ((ImageView) convertView.findViewById(R.id.ivImage)).setImageResource(strResourceId[position]);
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts VerifyActivity explicitly and finishes this screen instead of popping the back
        // stack.
        startActivity(new Intent(this, VerifyActivity.class));
        finish();
    }
}
