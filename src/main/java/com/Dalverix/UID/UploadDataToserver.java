/*
 * Shows how many attendance records are stored locally and waiting to upload, lists them, and lets
 * the user start the CapitalService upload from an animated icon. onCreate loads the records once
 * from Databasehelper into attendanceDataList, which PendingAdapter then reads by position.
 * Tapping the icon checks connectivity and whether the service is already running, then starts the
 * service together with checkUploadProgress. That method keeps polling in rounds of roughly ten
 * seconds and stops the animation once the service is no longer running. The list is not reloaded
 * after an upload, so the count shown stays as it was when the screen opened.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.Meeting;
import com.belbera.contractor.R;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class UploadDataToserver extends Activity {

    private ListView llList;
    private LinearLayout llPendingCount;
    private TextView tvCount;
    private PendingAdapter pendingAdapter;
    private ImageView imagenewclient;
    private RelativeLayout rlUpload;
    /**
     * Loaded once in onCreate and read directly by PendingAdapter; when the helper returns null,
     * no adapter is set.
     */
    List<Meeting> attendanceDataList;
    Databasehelper db;
    AnimationDrawable frameAnimation;
    ProgressBar progressBar_newcl;
    Handler handler;
    /**
     * Written by the counting thread and read by runnables on the main thread, so each check sees
     * whatever value is current when that posted runnable runs, not the step at which it was
     * posted.
     */
    int progressStatus;
    int counter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_data);
        tvCount=(TextView)findViewById(R.id.textnewclient);
         imagenewclient= (ImageView)findViewById(R.id.newclient_upload);
        progressBar_newcl= (ProgressBar)findViewById(R.id.progressBar0);
        llList=(ListView)findViewById(R.id.llList);
        llPendingCount=(LinearLayout) findViewById(R.id.llPendingCount);
        // getActionBar returns null when the theme has no action bar, so this screen depends on
        // the theme providing one.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
        getActionBar().setCustomView(R.layout.layout_abs);
        View mCustomView=getActionBar().getCustomView();
        TextView titleTxtView=(TextView)mCustomView.findViewById(R.id.mytext);
        ImageView settings=(ImageView)mCustomView.findViewById(R.id.ivSetting);
        ImageView back= (ImageView)mCustomView.findViewById(R.id.ivBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settings.setVisibility(View.GONE);
        titleTxtView.setText("Pending Count");
         db = new Databasehelper(this);
         attendanceDataList=db.getAllAttendance();
        // If the helper returns null the count text keeps its layout default; an empty list shows
        // a count of 0 with no adapter attached.
        if(attendanceDataList !=null) {
            tvCount.setText("Pending Count : "+String.valueOf(attendanceDataList.size()));
            if (attendanceDataList.size() > 0) {
                pendingAdapter = new PendingAdapter();
                llList.setAdapter(pendingAdapter);
            }
        }
        // The list is revealed only after the count row is tapped.
        llPendingCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llList.setVisibility(View.VISIBLE);
            }
        });
        imagenewclient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // setBackgroundResource must point at an animation-list drawable, or the cast on
                  // the next line throws ClassCastException; clearing the image bitmap lets the
                  // animated background show through.
                  imagenewclient.setBackgroundResource(R.drawable.anpp);
                  frameAnimation = (AnimationDrawable) imagenewclient.getBackground();
                  imagenewclient.setImageBitmap(null);
                  // A tap while the animation is running only stops the animation; it does not
                  // stop the service or the polling thread.
                  if (frameAnimation.isRunning())
                  {
                      frameAnimation.stop();
                  }
                  else {
                      boolean connected = Utils.isNetworkAvailable(UploadDataToserver.this);
                      if (!connected) {
                          Toast.makeText(UploadDataToserver.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                      } else {
                          // Start the upload only when it is not already running
                          if(!isMyServiceRunning(CapitalService.class)){
                              progressBar_newcl.setVisibility(View.VISIBLE);
                              frameAnimation.start();
                              checkUploadProgress();
                              startService(new Intent(UploadDataToserver.this,CapitalService.class));
                          }
                      }
                  }
              }
        });
    }
    /**
     * Scans every running service, with no cap on how many are returned, and compares fully
     * qualified class names, so a match means an instance of that exact class is running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    // Counts to 100 in 100 ms steps, then stops the animation if the upload service has finished
    // or starts another round while it is still running.
    public void checkUploadProgress()
    {
        // The Handler binds to the calling thread, which is the main thread for both the click and
        // the recursive call, so the posted checks and the animation stop run there.
        handler = new Handler();
        progressStatus = 0;

        // 100 steps at 100 ms each make a round about 10 seconds long; the round ends with a check
        // that either stops the animation or starts another round.
        new Thread(new Runnable() {
            public void run() {

                // Each round's thread counts its own 100 steps, so a new round cannot keep it looping
                for (int step = 1; step <= 100; step++) {
                    progressStatus = step;
                    handler.post(new Runnable() {
                        public void run() {
                            if (progressStatus == 100) {

                                if (!Utils.isMyServiceRunning(CapitalService.class,UploadDataToserver.this)){
                                    if(frameAnimation.isRunning())
                                    frameAnimation.stop();
                                }else {

                                    // Each new round starts a fresh thread and Handler, so polling
                                    // continues about every ten seconds for as long as the service
                                    // runs.
                                    checkUploadProgress();

                                }
                            }
                        }
                    });
                    try {
                        // An interruption is only logged, and the loop goes on to the next step.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Adapts attendanceDataList to upload_row views; it assumes the list is non-null, which
     * onCreate ensures by attaching it only for a non-empty list.
     */
    private class PendingAdapter extends BaseAdapter {
        public PendingAdapter(){

        }
        @Override
        public int getCount() {
            return attendanceDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Meeting, so callers of getItem get an Integer
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and a new one is inflated only when none is supplied; every
            // field is set on each call, so values left in a recycled row are overwritten.
            if(convertView==null){
                convertView=View.inflate(UploadDataToserver.this,R.layout.upload_row,null);
            }
            TextView tvName=(TextView)convertView.findViewById(R.id.tvEmpName);
            TextView tvCode=(TextView)convertView.findViewById(R.id.tvEmpCode);
            TextView tvDesignation=(TextView)convertView.findViewById(R.id.tvDesignation);
            TextView tvTime=(TextView)convertView.findViewById(R.id.tvPunchTime);
            // The state text is lowercased and then each word is capitalised, so NORTH ZONE shows
            // as North Zone.
            tvName.setText(WordUtils.capitalize(attendanceDataList.get(position).getState().toLowerCase()));
            tvCode.setText(attendanceDataList.get(position).getCheck());
            // Mapping of record fields to views: check fills the code view, distance fills the
            // designation view, and the meeting date, reformatted by Utils, fills the time view.
            tvTime.setText(Utils.convertDateTimeFormate(attendanceDataList.get(position).getMetting_date()));
            tvDesignation.setText(attendanceDataList.get(position).getDistance());
            return convertView;
        }
    }
}
