/*
 * Shows one employee's profile. It reads the emp_id extra, loads that row with getSingleRow, and
 * closes the helper right after. It then copies location, name, designation, card number and
 * department into the views. Name, designation and location are each written to two separate
 * views.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.contractor.R;
import com.evbefen.iddk.db.FindData;
import com.evbefen.iddk.db.IrisDatabasehelper;

public class ProfileActivity extends Activity {
	private ImageView ivPic;
	private TextView tvLocation, tvBranch,tvCardNumber, tvEmployeName, tvDesig, tvDesignation,
			tvEmpName,tvDepartment;
	
	private IrisDatabasehelper db;
	private FindData objFindData;
	private String strEmpId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);

		View view = getActionBar().getCustomView();
		TextView mytext = (TextView) view.findViewById(R.id.mytext);
		ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivSetting.setVisibility(View.GONE);
		mytext.setText("Profile");

		// Views must be bound before any text is set below.
		initView();
		// The starting intent must carry extras with emp_id, since getExtras() is used directly.
		strEmpId = getIntent().getExtras().getString("emp_id");
		db = new IrisDatabasehelper(ProfileActivity.this);
		objFindData = db.getSingleRow(strEmpId);
		// Closing here is possible because every field needed later is already held in
		// objFindData.
		db.close();
		
		tvLocation.setText(objFindData.getEmp_location());
		tvEmpName.setText(objFindData.getEmp_name());
		tvDesignation.setText(objFindData.getEmp_designation());
		tvEmployeName.setText(objFindData.getEmp_name());
		tvDesig.setText(objFindData.getEmp_designation());
		tvBranch.setText(objFindData.getEmp_location());
		tvCardNumber.setText(objFindData.getCard_number());
		tvDepartment.setText(objFindData.getEmp_department());
	}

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
