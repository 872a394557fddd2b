/*
 * Shows one employee's profile. onCreate sets up the custom action bar, reads emp_id from the
 * intent extras, loads that employee's row with Databasehelper.getSingleRow, closes the helper and
 * copies the row's fields into text views. Name, designation and location are each written to two
 * different views.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.belbera.contractor.R;

public class ProfileActivity extends Activity 
{

	private TextView tvBranch,tvCardNumber,tvDepartment,tvDesig,tvDesignation,tvEmployeName,tvEmpName,tvLocation;
	private ImageView ivPic;
	private String strEmpId;
	private FindData objFindData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
		getActionBar().setCustomView(R.layout.layout_abs);
		View vwCustActionBar = getActionBar().getCustomView();
		TextView mtitle =(TextView)vwCustActionBar.findViewById(R.id.mytext); 
		ImageView ivSetting=(ImageView)vwCustActionBar.findViewById(R.id.ivSetting);
		ImageView ivBack=(ImageView)vwCustActionBar.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		ivSetting.setVisibility(View.GONE);
		mtitle.setText("Profile");
		initView();
		// Assumes the launching intent carries extras; getExtras() returns null otherwise and this
		// read would throw.
		strEmpId=getIntent().getExtras().getString("emp_id");
		Databasehelper db=new Databasehelper(ProfileActivity.this);
		objFindData=db.getSingleRow(strEmpId);
		// Closed straight after the single lookup because the screen needs no more queries;
		// objFindData keeps the loaded values.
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
	/**
	 * Must run after setContentView and before the setText calls in onCreate, which use these
	 * fields.
	 */
	private void initView()
	{
		ivPic=(ImageView)findViewById(R.id.ivPic);
		tvBranch=(TextView)findViewById(R.id.tvBranch);
		tvCardNumber=(TextView)findViewById(R.id.tvCardNumber);
		tvDepartment=(TextView) findViewById(R.id.tvDepartment);
		tvDesig=(TextView)findViewById(R.id.tvDesig);
		tvDesignation=(TextView)findViewById(R.id.tvDesignation);
		tvEmployeName=(TextView)findViewById(R.id.tvEmployeName);
		tvEmpName=(TextView) findViewById(R.id.tvEmpName);
		tvLocation=(TextView) findViewById(R.id.tvLocation);
	}

}
