/*
 * Shows the matching_layout screen; it holds no state and sets no listeners.
 */
package com.evbefen.iddk.demo;

import android.app.Activity;
import android.os.Bundle;

import com.belbera.contractor.R;

public class MatchingActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matching_layout);
	}
}
