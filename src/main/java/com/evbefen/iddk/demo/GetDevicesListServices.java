/*
 * Each start reads a connection string and URL from the "conString" preferences, plus a team id
 * and a device value (both default "0") from "FINDE VALUE". It then launches a GetDevicesList task
 * on the shared thread-pool executor with these values. Each onStartCommand call starts a new
 * task; nothing here waits for or cancels earlier ones.
 */
package com.evbefen.iddk.demo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

public class GetDevicesListServices extends Service {
    String emp_id,con_value,URL;
    Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The service itself is the Context handed to the task.
        context =this;
        SharedPreferences sharepref = getSharedPreferences("conString", Context.MODE_PRIVATE);
        con_value = sharepref.getString("ConnString", null);
        URL = sharepref.getString("URL", null);
        SharedPreferences sharedPref = getSharedPreferences("Service Login Credentials", Context.MODE_PRIVATE);
        emp_id = sharedPref.getString("UserId", null);


        SharedPreferences SP = getSharedPreferences("FINDE VALUE", Context.MODE_PRIVATE);
        String  maxteamid = SP.getString("maxTeamid","0");
        String infitdevices = SP.getString("infitdevices","0");

        GetDevicesList GDL =new GetDevicesList(context);
        GDL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL,con_value,con_value,maxteamid,infitdevices);

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again and starts another task.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
