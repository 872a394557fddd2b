/*
 * Started service that subscribes to Google Play services fused location updates, copies accurate
 * fixes into static Utils fields, and saves the most precise ones to shared preferences.
 * onStartCommand builds and connects the client and posts a notification. onConnected then
 * requests updates and schedules a 20-second fallback that feeds the newest last-known fix into
 * the same onLocationChanged path. Any delivered location cancels that fallback. onDestroy
 * unsubscribes, disconnects and zeroes Utils.latitute and Utils.longitude.
 */
package com.evbefen.iddk.demo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.belbera.contractor.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener  {
    /**
     * Serialises onLocationChanged, which is reached both from the location callback and from the
     * fallback Runnable.
     */
    private final Object locking = new Object();
    private SharedPreferences.Editor toEdit;
    /**
     * An interval of 0 asks for updates as often as they are available, while the fastest interval
     * limits delivery to one every 15000 ms.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(0).setFastestInterval(15000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
   /**
    * Created when the service is constructed, so posted runnables run on that thread's looper.
    */
   private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    Context context;

    private NotificationManager mNM;
    /**
     * Id passed to cancel in onDestroy.
     */
    private int NOTIFICATION = 10002;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        this.context = this;
        // Each start command builds and connects a new client and stores it in googleClient.
        // START_STICKY asks the system to recreate the service if it is killed.
        googleClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        googleClient.connect();
        showNotification();

        return START_STICKY;
    }
    GoogleApiClient googleClient;

    private void showNotification() {

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence text = getText(R.string.app_name);


        // Tapping the notification opens ActivitySplash.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, ActivitySplash.class), 0);

        Notification.Builder builder = new Notification.Builder(this);

        builder.setSmallIcon(R.drawable.biometric_icon)
                .setContentTitle(text)
                .setContentText(text)
                .setContentIntent(contentIntent);

        // getNotification is the older name for build on Notification.Builder.
        Notification notification = builder.getNotification();


        mNM.notify(R.drawable.biometric_icon, notification);
    }


    @Override
    public void onConnected(Bundle bundle) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleClient, REQUEST,this);

                // If no update has arrived 20000 ms after connecting, this passes the best stale
                // fix, when one exists, to onLocationChanged.
                onFusedLocationProviderTimeout = new Runnable() {
            @Override
            public void run() {
                Location stale = getLastBestStaleLocation();
                if (stale != null) {
                    onLocationChanged(stale);
                }
            }
        };
        handler.postDelayed(onFusedLocationProviderTimeout, 20000);
    }

    private Runnable onFusedLocationProviderTimeout;

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Chooses the newer of the GPS and network last-known fixes, then replaces it with the fused
     * fix if that is newer. For example, GPS time 1000 and network time 2000 pick network, and a
     * fused time of 3000 then wins. When neither GPS nor network has a fix, the result is null
     * even if a fused fix exists.
     */
    public Location getLastBestStaleLocation() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        Location fusedLocation = LocationServices.FusedLocationApi.getLastLocation(googleClient);
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // When both providers have a fix, the newer one is kept
        Location bestLocation = null;
        if (gpsLocation != null && networkLocation != null) {
            bestLocation = gpsLocation.getTime() > networkLocation.getTime() ? gpsLocation : networkLocation;
        }
        else if (gpsLocation == null) {
            bestLocation = networkLocation != null ? networkLocation : null;
        }
        else {
            bestLocation = gpsLocation;
        }

        if (bestLocation != null && fusedLocation != null) {
            // We should keep the most recent fused location
            bestLocation = bestLocation.getTime() < fusedLocation.getTime() ? fusedLocation : bestLocation;
        }

        return bestLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (locking) {
            // Accuracy is in metres. For example, a fix of 80 m updates only Utils.latitute and
            // Utils.longitude, while a fix of 20 m also updates the prelatitute and prelongitude
            // fields and the saved preferences.
            if( location.getAccuracy() < 150) {
                Utils.latitute = location.getLatitude();
                Utils.longitude = location.getLongitude();

                if( location.getAccuracy() < 30) {
                    try {
                        Utils.prelatitute=location.getLatitude();
                        Utils.prelongitude=location.getLongitude();

                        shared_service_call(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any delivered location, whatever its accuracy, cancels the pending fallback.
            handler.removeCallbacks(onFusedLocationProviderTimeout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the fallback first, so it cannot run after teardown.
        handler.removeCallbacks(onFusedLocationProviderTimeout);
        try{

            // Updates are removed only while the client is connected.
            if (googleClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleClient, this);
                googleClient.disconnect();
            }
            Utils.latitute=0;
            Utils.longitude=0;

            mNM.cancel(NOTIFICATION);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves the coordinates as strings under "Lat" and "Lng"; commit writes synchronously.
     */
    public void shared_service_call(String lati, String longi) {
        SharedPreferences servicePref = getSharedPreferences("Service Login Credentials", Context.MODE_PRIVATE);
        toEdit = servicePref.edit();

        toEdit.putString("Lat", lati);
        toEdit.putString("Lng", longi);
        toEdit.commit();
    }

}
