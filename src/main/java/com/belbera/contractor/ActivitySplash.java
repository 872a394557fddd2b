/*
 * Shows a full-screen splash, starts FusedLocationService, and after a fixed delay opens the next
 * screen chosen from saved preferences. The "Screen" value in "prefs" picks the kind of screen,
 * and the "DEVICE" value in "DEVICE_TYPE" picks which device family's activity handles login and
 * verification. A button on the splash opens a fixed web page. It tries an explicit browser
 * component first and falls back to any app that can view the link.
 */
package com.belbera.contractor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import com.Dalverix.UID.FusedLocationService;

public class ActivitySplash extends FragmentActivity {

    /**
     * Delay in milliseconds before the delayed runnable routes away; 3000 gives a three-second
     * splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    public String strScreen, strDevice;
    Context context;
    public static boolean firstTime;
    public static FragmentManager fragmentManager;

    private SharedPreferences mPreferences;
    Utils utils;
    Button btn;
    TextView txt_version;
    String dest_file_path = "test.pdf";
    int downloadedSize = 0;
    String download_file_url = "http://ilabs.uw.edu/sites/default/files/sample_0.pdf";
    float per = 0;
    int totalsize;

    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the platform throws, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;
        txt_version = (TextView) findViewById(R.id.txt_version);
        utils = new Utils();
        startService(new Intent(this, FusedLocationService.class));

        mPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        // With no saved screen the default "Cloud" sends a first run to Settings.
        strScreen = mPreferences.getString("Screen", "Cloud");
        // the family registered (no DEVICE: registered on the Mantra's own screen)
        strDevice = getSharedPreferences("DEVICE_TYPE", MODE_PRIVATE).getString("DEVICE", "Mantra");

        btn=(Button)findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent chrome = new Intent(Intent.ACTION_MAIN);
                    // An explicit component targets one browser; when it isn't installed
                    // startActivity throws ActivityNotFoundException, which the catch answers with
                    // a plain ACTION_VIEW intent for the same link.
                    chrome.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                    chrome.addCategory(Intent.CATEGORY_LAUNCHER);
                    chrome.setData(Uri.parse("http://192.168.18.20:205/PdfDownloader.aspx?cloudId=testschool&student_id=359&Month_id=11"));
                    startActivity(chrome);
                }
                catch (ActivityNotFoundException e) {
                    // Chrome is not installed
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://192.168.18.20:205/PdfDownloader.aspx?cloudId=testschool&student_id=359&Month_id=11"));
                    startActivity(i);
                }
            }
        });




        // The Handler is bound to the main thread's looper, so the runnable starts activities on
        // the UI thread once SPLASH_TIME_OUT has elapsed.
        new Handler().postDelayed(new Runnable() {

            @SuppressWarnings("unused")
            @Override
            public void run() {
                // Once the timer is over, open the screen saved in preferences and close this activity
                if (strScreen.equalsIgnoreCase("Cloud")) {
                    // Matching is case-insensitive; a saved screen that matches none of the four
                    // names starts nothing and leaves the splash open, since finish is only called
                    // inside a branch.
                    Intent i = new Intent(ActivitySplash.this, Settings.class);
                    startActivity(i);
                    finish();
                } else if (strScreen.equalsIgnoreCase("registeration")) {
                    Intent i = new Intent(ActivitySplash.this, com.Dalverix.UID.UserRegistertionActivity.class);
                    startActivity(i);
                    finish();
                } else if (strScreen.equalsIgnoreCase("Login")) {
                    // "Mantra" selects this package's login activity, "Iris" the one in
                    // com.evbefen.iddk.demo, and any other device value the one in
                    // com.Dalverix.UID; the Deshboard branch below makes the same three-way
                    // choice.
                    Intent i = new Intent(ActivitySplash.this, strDevice.equalsIgnoreCase("Mantra") ? ActivityLoginONtime.class
                            : strDevice.equalsIgnoreCase("Iris") ? com.evbefen.iddk.demo.ActivityLoginONtime.class : com.Dalverix.UID.ActivityLoginONtime.class);
                    startActivity(i);
                    finish();
                } else if (strScreen.equalsIgnoreCase("Deshboard")) {
                    Intent i = new Intent(ActivitySplash.this, strDevice.equalsIgnoreCase("Mantra") ? VerifyActivity.class
                            : strDevice.equalsIgnoreCase("Iris") ? com.evbefen.iddk.demo.IriShieldDemo.class : com.Dalverix.UID.VerifyActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
