/*
 * Stand-in for the floating menu module of another author (absent): a plain
 * screen that says what it is.
 */
package com.gaurav.floatingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Floating menu setting (stand-in)");
        setContentView(text);
    }
}
