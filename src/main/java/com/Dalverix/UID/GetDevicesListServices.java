/*
 * Started service that reads the service URL and connection string from the "conString"
 * preferences and the saved counters from "FINDE VALUE". It then launches a GetDevicesList task,
 * which stops this service when it finishes. Each start command launches a new task.
 */
package com.Dalverix.UID;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

public class GetDevicesListServices extends Service {

    Context context;
    String con_value, URL, emp_id;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = GetDevicesListServices.this;
        SharedPreferences conStringPref = getSharedPreferences("conString", MODE_PRIVATE);
        con_value = conStringPref.getString("ConnString", null);
        URL = conStringPref.getString("URL", null);
        SharedPreferences servicePref = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
        emp_id = servicePref.getString("UserId", null);

        SharedPreferences FINDValue = getSharedPreferences("FINDE VALUE", MODE_PRIVATE);
        String maxTeamid = FINDValue.getString("maxTeamid", "0");
        String infitdevices = FINDValue.getString("infitdevices", "0");

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than queue
        // behind them on the default serial executor.
        new GetDevicesList(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL, con_value, con_value, maxTeamid, infitdevices);

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
