/*
 * Runs a device utility screen with two grid actions. Reset asks for confirmation, then deletes
 * all local iris database data, removes the device's templates and commits the gallery. Restore
 * opens RestoreByEmployee. The device is opened in onResume and closed in onDestroy, both through
 * the shared Iddk2000Apis instance and mDeviceHandle. The gallery and unenroll calls depend on
 * that open handle. Boolean flags carry state between calls, and all failures appear as short
 * toasts through showDialog.
 */
package com.evbefen.iddk.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.R;
import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkDeviceInfo;
import com.evbefen.iddk.android.IddkInteger;
import com.evbefen.iddk.android.IddkResult;
import com.evbefen.iddk.db.IrisDatabasehelper;

import java.util.ArrayList;

public class DeviceSetting extends Activity {
	private GridView grid;
	private MyAdapter adapter;
	private Intent intent;
	/**
	 * These arrays run in parallel, giving the label and icon for each grid position. Position 0
	 * is Reset and position 1 is Restore, matching the branches in onItemClick.
	 */
	String[] strItem = {"Reset", "Restore"};
	int[] strResourceId = {R.drawable.reset,R.drawable.restore};
	
	/**
	 * mIsGalleryLoaded makes loadgallery run its load only once per successful openDevice.
	 * openDevice sets it back to false.
	 */
	private boolean mIsGalleryLoaded = false;
    private boolean mIsCameraReady = false;
    private boolean mIsPermissionDenied = false;
    private boolean mIsJustError = false;
	   
    /**
     * The handle is created in onCreate and passed to every API call. openDevice binds it to the
     * first scanned device.
     */
    private HIRICAMM mDeviceHandle = null;
    /**
     * This field is static, so every instance of this activity shares it. Each onCreate reassigns
     * it from getInstance.
     */
    private static Iddk2000Apis mApis = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_deshboard);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		final View abs_view= getActionBar().getCustomView();
		TextView title = (TextView) abs_view.findViewById(R.id.mytext);
		ImageView setting = (ImageView) abs_view.findViewById(R.id.ivSetting);
		ImageView back = (ImageView) abs_view.findViewById(R.id.ivBack);
		
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Unlike the dashboard, the back arrow here only finishes, returning to whichever
				// screen started this one.
				finish();
				
			}
		});
		
		setting.setVisibility(View.GONE);
		title.setText("Device Utility");

		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		grid.setAdapter(adapter);
		
		// Both objects must exist before onResume calls openDevice, which happens after onCreate.
		mDeviceHandle = new HIRICAMM();
		mApis = Iddk2000Apis.getInstance(this);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Integer index = position;
				if (index == 0 ) {
					 final AlertDialog alertDialog = new AlertDialog.Builder(DeviceSetting.this).create();
			    	 alertDialog.setTitle("Warning");
			    	 alertDialog.setMessage("Are you sure to unenroll all registered IDs");
			    	 alertDialog.setIcon(R.drawable.ic_menu_notifications);
			    	 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {
			    			// The local database is cleared first. A failure there is only
			    			// printed, and the device steps below still run.
			    			try {
								
									IrisDatabasehelper dbHelper = new IrisDatabasehelper(DeviceSetting.this);
				            		dbHelper.deleteallData();

			            	}catch(Exception e) {
			    				e.printStackTrace();
			    			}
			    			// A gallery load failure is reported through handleError but does not
			    			// stop the unenroll call that follows.
			    			loadgallery();
			    			// Unenroll and commit run in that order. The commit runs only when
			    			// unenroll returns 0, and a nonzero code from either step goes to
			    			// handleError.
			    			IddkResult result = mApis.unenrollTemplate(mDeviceHandle, null);
			        		if (result.getValue() != 0) {
			        			handleError(result);
			        		} else {
			        			result = mApis.commitGallery(mDeviceHandle);
			        			if (result.getValue() != 0) {
			        				handleError(result);
			        			} else {
			        				// A fully successful reset clears the error flag that
			        				// handleError sets for connection failures.
			        				mIsJustError = false;
			        			}
			        		}
			        	}
			        });
			    	 // The Cancel listener does nothing, so the dialog just closes without
			    	 // touching the database or the device.
			    	 alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			    		 public void onClick(DialogInterface dialog, int which) {
					        }
					 });
			    	 alertDialog.show();
				}
				if (index == 1 ) {
					Intent intent = new Intent(DeviceSetting.this, RestoreByEmployee.class);
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * The result is checked with intValue() here but with getValue() elsewhere in this class. Only
	 * a zero result marks the gallery as loaded, so a failed load is tried again on the next call.
	 */
	void loadgallery() {
    	 if (!mIsGalleryLoaded) {
    		  ArrayList<String> galleryVector = new ArrayList<String>();
              IddkInteger numOfTpls = new IddkInteger();
              IddkInteger ftpSize = new IddkInteger();
              IddkResult result = mApis.loadGallery(mDeviceHandle, galleryVector, null, numOfTpls, ftpSize);
              
              
        		if (result.intValue() != 0) {
        			
        			handleError(result);
        		} else {
        			mIsGalleryLoaded = true;
        		}
    	 }  
    }
	
	/**
	 * Clearing both flags lets the next onResume call openDevice again. Codes 8, 9 and 10 produce
	 * the connection message and set mIsJustError; any other code is shown through
	 * DemoUtility.getErrorDesc.
	 */
	public void handleError(IddkResult result) {
		
		mIsCameraReady = false;
		mIsPermissionDenied = false;

		// these result codes point to a lost connection with the device
		if (result.getValue() == 8 ||
				result.getValue() == 10 ||		
        		result.getValue() == 9 ) {
                showDialog("Error", "The program cannot run properly due to connection problem.We suggest to do the following actions:\n\t1. Unplug and plugin the device.\n\t2. Restart the application");
        		mIsJustError = true;
        } else {
        	  showDialog("Warning", DemoUtility.getErrorDesc(result));
        }
	}
	
	
	 /**
	  * The title is ignored, and only the content appears, as a short toast on the application
	  * context.
	  */
	 void showDialog(String title, String content) {
		 Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
	    }
	
	
	 @Override
	    protected void onResume() {
	        super.onResume();

	        // Because the flags are checked here, the device is opened on each resume, including a
	        // return from RestoreByEmployee, unless one of these flags is set.
	        if(mIsCameraReady || mIsPermissionDenied)
	            return;
	        
	        openDevice();
	        
	    }

	    @Override
	    protected void onDestroy() {
	    	// The device is closed before the framework teardown in super.onDestroy.
	    	mApis.closeDevice(mDeviceHandle);	             
	        super.onDestroy();
	    }

	  
	    //open iris device
	    private void openDevice() {
	        
	    	IddkResult result = new IddkResult();
	    	
	    	// Resetting these flags on each open makes loadgallery reload the gallery from the
	    	// newly opened device.
	    	mIsCameraReady = false;
	        mIsGalleryLoaded=false;
	       
	        ArrayList<String> deviceTypeVector = new ArrayList<String>();
	       
	        // Both a failed scan and an empty list give the same "not found" toast. Otherwise only
	        // the first scanned device type is used.
	        if(mApis.scanDevices(deviceTypeVector).intValue() != 0 || deviceTypeVector.size() <= 0) {
	            showDialog("", "Device not found. Scanning device ...");
	        }
	        else {
	            result = mApis.openDevice(deviceTypeVector.get(0), mDeviceHandle);

				// result 5 means the device is already open
				if ((result.intValue() != 0) && (result.intValue() != 5)) {
	                // Code 6 gets the access-denied message, and any other failure gets a generic
	                // open-failed message.
	                if (result.getValue() == 6) {
	                    showDialog("", "Device access denied. Scanning device ...");
	                } else {
	                    showDialog("", "Open device failed. Scanning device ...");
	                }
	            }
	           else {
	                IddkDeviceInfo deviceInfo = new IddkDeviceInfo();
	                // Device info is read only when openDevice returned 0 or 5.
	                result = mApis.getDeviceInfo(mDeviceHandle, deviceInfo);
	                if(result.getValue() != 0) {
	                    handleError(result);
	                    return;
	                }

	                int kernelVersion = deviceInfo.getKernelVersion();
	                int kernelRevision = deviceInfo.getKernelRevision();
	                // A device passes above version 2.24. For example, 2.25 and 3.0 pass, 2.24 and
	                // 1.30 are rejected.
	                if(kernelVersion>2 || (kernelVersion==2 && kernelRevision>24)) {
	                	showDialog("", "Device connected.");
		                mIsJustError = false;
	               }
	                else {
	                	
	                	// A rejected version only shows a toast. The handle stays open and
	                	// mIsJustError keeps its previous value.
	                	showDialog("Error", "This application is not compatible with IriShield device version <= 2.24");
	                }
	                }
	        }
	        
	        }
	 

	/**
	 * This adapter works the same way as the dashboard's, over the two entries of strItem.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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

			// A recycled row must have both its text and its icon set again for the new position.
			if (convertView == null)
				convertView = View.inflate(DeviceSetting.this,R.layout.setting_grid_row, null);
			TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			tvText.setText(strItem[position]);
			ivImage.setImageResource(strResourceId[position]);
			return convertView;
		}
	}
}
