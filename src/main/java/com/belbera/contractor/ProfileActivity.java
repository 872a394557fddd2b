/*
 * Displays one employee's profile, looked up by the emp_id passed in the launching intent.
 * onCreate sets up the action bar with a back icon that finishes the activity, then finds the
 * views. It reads a single database row and copies its fields into the text views. Name,
 * designation and location each appear twice, once in a header group and once in the detail list.
 */
package com.belbera.contractor;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.FindData;

public class ProfileActivity extends Activity {
	private ImageView ivPic;
	private TextView tvBranch, tvCardNumber, tvDepartment, tvDesig,
			tvDesignation, tvEmployeName, tvEmpName, tvLocation;
	private String strEmpId;
	private FindData objFindData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.pink)));
		getActionBar().setCustomView(R.layout.layout_abs);
		View view = getActionBar().getCustomView();
		TextView tvtitle = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		tvtitle.setText("Profile");
		initView();
		// Extras must be present; emp_id selects the row.
		strEmpId = getIntent().getExtras().getString("emp_id");
		Databasehelper db = new Databasehelper(this);
		objFindData = db.getSingleRow(strEmpId);
		// The helper is closed straight after the single read; only the returned FindData is used
		// after that.
		db.close();

		// objFindData is used without a check, so getSingleRow must return an object for this id.
		tvLocation.setText(objFindData.getEmp_location());
		tvEmpName.setText(objFindData.getEmp_name());
		tvDesignation.setText(objFindData.getEmp_designation());

		tvEmployeName.setText(objFindData.getEmp_name());
		tvDesig.setText(objFindData.getEmp_designation());
		tvBranch.setText(objFindData.getEmp_location());
		tvCardNumber.setText(objFindData.getCard_number());
		tvDepartment.setText(objFindData.getEmp_department());

	}

	/**
	 * Binds the view fields; it must run after setContentView and before any setText call.
	 */
	private void initView() {
		ivPic = (ImageView) findViewById(R.id.ivPic);
		tvBranch = (TextView) findViewById(R.id.tvBranch);
		tvCardNumber = (TextView) findViewById(R.id.tvCardNumber);
		tvDepartment = (TextView) findViewById(R.id.tvDepartment);
		tvDesig = (TextView) findViewById(R.id.tvDesig);
		tvDesignation = (TextView) findViewById(R.id.tvDesignation);
		tvEmployeName = (TextView) findViewById(R.id.tvEmployeName);
		tvEmpName = (TextView) findViewById(R.id.tvEmpName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
	}
}
