/*
 * Settings screen for the attendance matching mode and the finger count, both kept in the
 * "ATTENDENCE_MODE" preferences. onCreate sets up a custom action bar and reads "mode" (default
 * "one") and "finger" (default "10"). It then lets init bind the radio buttons and spinner to
 * those values and finally moves the spinner to the saved count. Every radio click or spinner
 * selection is committed to preferences at once, so the screen has no separate save step.
 */
package com.belbera.contractor;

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

public class AttendenceModeSetting extends Activity {

    private RadioButton rbonetoN, rbonetoone;
    private RadioGroup rg;
    private SharedPreferences shPref;
    private String mode, strFinger;
    private Spinner spFinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendence_mode);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
        View v = getActionBar().getCustomView();
        TextView txtTitle = (TextView) v.findViewById(R.id.mytext);
        ImageView imgBack = (ImageView) v.findViewById(R.id.ivBack);
        ImageView ivSetting = (ImageView) v.findViewById(R.id.ivSetting);


        // The back icon only closes the screen; choices were already written when they were made.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivSetting.setVisibility(View.GONE);
        txtTitle.setText("Attendence Mode");

        shPref = getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE);

        // Only "one" means one-to-one; init treats any other stored value, such as the "all"
        // written by the one-to-N button, as one-to-N.
        mode = shPref.getString("mode", "one");
        strFinger = shPref.getString("finger", "10");


        // init must run before the spinner selection below because init is what assigns spFinger.
        init();
        // Maps the stored count n to spinner position n - 1, e.g. "10" to 9, the inverse of the
        // pos + 1 the spinner listener writes; a value outside "1" to "10" leaves the spinner
        // where it is.
        if (strFinger.equalsIgnoreCase("10")) {
            spFinger.setSelection(9);
        } else if (strFinger.equalsIgnoreCase("9")) {
            spFinger.setSelection(8);
        } else if (strFinger.equalsIgnoreCase("8")) {
            spFinger.setSelection(7);
        } else if (strFinger.equalsIgnoreCase("7")) {
            spFinger.setSelection(6);
        } else if (strFinger.equalsIgnoreCase("6")) {
            spFinger.setSelection(5);
        } else if (strFinger.equalsIgnoreCase("5")) {
            spFinger.setSelection(4);
        } else if (strFinger.equalsIgnoreCase("4")) {
            spFinger.setSelection(3);
        } else if (strFinger.equalsIgnoreCase("3")) {
            spFinger.setSelection(2);
        } else if (strFinger.equalsIgnoreCase("2")) {
            spFinger.setSelection(1);
        } else if (strFinger.equalsIgnoreCase("1")) {
            spFinger.setSelection(0);
        }


    }

    private void init() {
        rbonetoN = (RadioButton) findViewById(R.id.rbonetoN);
        rbonetoone = (RadioButton) findViewById(R.id.rbonetoone);
        spFinger = (Spinner) findViewById(R.id.spFinger);

        if (mode.equalsIgnoreCase("one")) {
            rbonetoone.setChecked(true);
            rbonetoN.setChecked(false);
        } else {
            rbonetoone.setChecked(false);
            rbonetoN.setChecked(true);
        }

        rbonetoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radio clicks write at once; commit saves synchronously on the UI thread.
                SharedPreferences.Editor editor = shPref.edit();
                editor.putString("mode", "all");
                editor.commit();
            }
        });

        rbonetoone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = shPref.edit();
                editor.putString("mode", "one");
                editor.commit();
            }
        });

        spFinger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                SharedPreferences.Editor editor = shPref.edit();
                // Stores a one-based count as a string: position 4 becomes "5", matching the
                // mapping in onCreate.
                editor.putString("finger", String.valueOf(pos + 1));
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

}
