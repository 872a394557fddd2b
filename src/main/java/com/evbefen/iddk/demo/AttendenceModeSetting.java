/*
 * Lets the user pick between two attendance matching modes and a finger count, and saves each
 * choice to the "ATTENDENCE_MODE" preferences as soon as it is made. onCreate sets up the custom
 * action bar and reads the saved "mode" (default "one") and "finger" (default "10") values. It
 * then calls init, which finds the widgets, shows the saved mode in the radio buttons and attaches
 * listeners that write each change back with commit. The spinner selection is restored only after
 * init, because spFinger is not assigned until init runs.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belbera.contractor.R;

public class AttendenceModeSetting extends Activity {
	private RadioGroup rg;
	private RadioButton rbonetoN, rbonetoone;
	private SharedPreferences shPref;
	private Spinner spFinger;
	private TextView tvFingerLabel;
	/**
	 * Copies of the stored values, read once in onCreate; the listeners write to the preferences
	 * directly and never update these fields.
	 */
	private String mode, strFinger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_mode);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
		View v =getActionBar().getCustomView();
		TextView title = (TextView) v.findViewById(R.id.mytext);
		ImageView iv = (ImageView) v.findViewById(R.id.ivSetting);
		ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);
		 // The back arrow in the custom bar closes this screen; the settings icon is hidden
		 // because it has no use here.
		 ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		 iv.setVisibility(View.GONE);
		 title.setText("Attendence Mode");
		 
		 // Must run before init, which reads mode and uses shPref in its listeners.
		 shPref=getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE);
		 mode=shPref.getString("mode", "one");
		 strFinger=shPref.getString("finger", "10");
		 init();
		 // spinner position is the stored finger count minus one
		 if(strFinger.equalsIgnoreCase("10"))
			 spFinger.setSelection(9);
		 else if(strFinger.equalsIgnoreCase("9"))
			 spFinger.setSelection(8);
		 else if(strFinger.equalsIgnoreCase("8"))
			 spFinger.setSelection(7);
		 else if(strFinger.equalsIgnoreCase("7"))
			 spFinger.setSelection(6);
		 else if(strFinger.equalsIgnoreCase("6"))
			 spFinger.setSelection(5);
		 else if(strFinger.equalsIgnoreCase("5"))
			 spFinger.setSelection(4);
		 else if(strFinger.equalsIgnoreCase("4"))
			 spFinger.setSelection(3);
		 else if(strFinger.equalsIgnoreCase("3"))
			 spFinger.setSelection(2);
		 else if(strFinger.equalsIgnoreCase("2"))
			 spFinger.setSelection(1);
		 else if(strFinger.equalsIgnoreCase("1"))
			 spFinger.setSelection(0);
	}
	/**
	 * Binds the widgets and wires the listeners; it relies on mode and shPref being set by
	 * onCreate beforehand.
	 */
	private void init(){
		rbonetoN=(RadioButton) findViewById(R.id.rbonetoN);
		rbonetoone=(RadioButton) findViewById(R.id.rbonetoone);
		spFinger=(Spinner) findViewById(R.id.spFinger);
		tvFingerLabel=(TextView) findViewById(R.id.tvFingerLabel);
		// The finger label and spinner start hidden, and nothing in this class shows them, yet the
		// spinner still restores and saves its value.
		tvFingerLabel.setVisibility(View.GONE);
		spFinger.setVisibility(View.GONE);
		// Any stored mode other than "one", compared case-insensitively, checks the one-to-N
		// button, so the "all" value written below ends up there.
		if(mode.equalsIgnoreCase("one")){
			rbonetoone.setChecked(true);
			rbonetoN.setChecked(false);
		}else{
			rbonetoone.setChecked(false);
			rbonetoN.setChecked(true);
		}
		
		
		
		rbonetoN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// commit writes synchronously, so the choice is stored by the time the click
				// handler returns.
				SharedPreferences.Editor editor=shPref.edit();
				editor.putString("mode", "all");
				editor.commit();
				
			}
		});
		
		rbonetoone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor editor=shPref.edit();
				editor.putString("mode", "one");
				editor.commit();
			}
		});
		
		
		
		spFinger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            
            @Override
            public void onItemSelected(AdapterView<?> arg0,  View arg1,int position, long arg3) {
            	SharedPreferences.Editor editor=shPref.edit();
				// Spinner positions are zero-based, so position 9 is saved as "10", the reverse of
				// the restore in onCreate.
				editor.putString("finger", String.valueOf(position+1));
				editor.commit();
            }
        });
		
	}

}
