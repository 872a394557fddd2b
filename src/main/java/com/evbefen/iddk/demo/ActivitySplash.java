/*
 * Splash screen. It starts FusedLocationService, then reads "Screen" from the "prefs" preferences,
 * defaulting to "Cloud". After a delay it opens Settings, UserRegistertionActivity,
 * ActivityLoginONtime or IriShieldDemo and finishes. For any other value, nothing is opened and
 * the splash stays. onStop cancels the pending route and onRestart posts it again, so returning
 * restarts the full wait. A button separately opens a fixed web address in a browser.
 */
package com.evbefen.iddk.demo;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belbera.contractor.R;

public class ActivitySplash extends FragmentActivity {
	/**
	 * Delay in milliseconds before routing. 3000 means three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	private SharedPreferences mPreferences;
	public String strScreen;
	public static FragmentManager fragmentManager;
	Context context;
	public static boolean firstTime;
	TextView txt_version;
	Utils utils;
	 Button btnPdf;
	/**
	 * Created while the activity is constructed on the main thread, so the route runs on the UI
	 * thread and may start activities.
	 */
	private Handler handler = new Handler();
	/**
	 * Kept in a field so onStop and onRestart can remove and re-post the exact same Runnable.
	 */
	private Runnable route;

	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		context = ActivitySplash.this;

		txt_version = (TextView) findViewById(R.id.txt_version);
		utils = new Utils();

		Intent mapservice = new Intent(this, FusedLocationService.class);
		startService(mapservice);
		mPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// A first launch has no "Screen" value and is routed to Settings through the "Cloud"
		// default.
		strScreen = mPreferences.getString("Screen", "Cloud");
		
		btnPdf = (Button) findViewById(R.id.button);
		  btnPdf.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   try {
						Intent i = new Intent(Intent.ACTION_MAIN);
						// Names one browser component explicitly. If it is not installed,
						// startActivity throws ActivityNotFoundException and the catch opens the
						// same address with ACTION_VIEW instead.
						i.setComponent(ComponentName
								.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						
						i.setData(Uri.parse("http://192.168.18.20:205/PdfDownloader.aspx?cloudId=testschool&student_id=359&Month_id=11"));

						startActivity(i);
						}
					catch (ActivityNotFoundException e) {
						// Chrome browser presumably not installed so allow user
						// to choose instead
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
								("http://192.168.18.20:205/PdfDownloader.aspx?cloudId=testschool&student_id=359&Month_id=11"));
						startActivity(browserIntent);
					}
			  
			   }
		  });

		handler.postDelayed(route = new Runnable() {
			@Override
			public void run() {
				// Matching ignores case. The login screen writes "Deshboard" with that spelling,
				// so these strings must match what other screens store.
				if (strScreen.equalsIgnoreCase("Cloud")) {
					Intent intent = new Intent(ActivitySplash.this,
							Settings.class);
					startActivity(intent);
					finish();
				} else if (strScreen.equalsIgnoreCase("registeration")) {
					Intent intent = new Intent(ActivitySplash.this,
							UserRegistertionActivity.class);
					startActivity(intent);
					finish();
				} else if (strScreen.equalsIgnoreCase("Login")) {
					Intent intent = new Intent(ActivitySplash.this,
							ActivityLoginONtime.class);
					startActivity(intent);
					finish();
				} else if (strScreen.equalsIgnoreCase("Deshboard")) {
					Intent intent = new Intent(ActivitySplash.this,
							IriShieldDemo.class);
					startActivity(intent);
					finish();
				}
			}
		}, SPLASH_TIME_OUT);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The route was removed in onStop, so it is posted again here. After leaving and
		// returning, the user waits another three seconds.
		handler.postDelayed(route, SPLASH_TIME_OUT);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops a pending route from opening a screen and finishing this one while the splash is
		// not visible.
		handler.removeCallbacks(route);
	}

	String dest_file_path = "test.pdf";
	  
	int downloadedSize = 0;
	 
	String download_file_url = "http://ilabs.uw.edu/sites/default/files/sample_0.pdf";
	 int totalsize;
	 float per = 0;
	

}
