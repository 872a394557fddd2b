/*
 * Runs in the background and tracks the device position through the Google Play services fused
 * location provider, keeping the latest fix in static fields and in the "Service Login
 * Credentials" preferences. The calls go in order: onStartCommand builds and connects the client,
 * onConnected registers for updates and schedules a 20 s fallback, and each onLocationChanged
 * stores the fix and compares it with a saved baseline. When a fix lies more than 1000 m from that
 * baseline, the baseline moves and a "newloc" flag is set. onDestroy unregisters, disconnects and
 * clears the coordinates.
 */
package com.Dalverix.UID;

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
import android.util.Log;

import com.belbera.contractor.ActivitySplash;
import com.belbera.contractor.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Locale;

public class FusedLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Shared by every instance; high-accuracy priority, and the 15000 ms fastest interval keeps
     * updates to this listener at no more than one every 15 s.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(0)
            .setFastestInterval(15000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    GoogleApiClient googleClient;
    /**
     * Serializes onLocationChanged, which runs both from the provider callback and from the
     * fallback runnable posted on the handler.
     */
    private final Object locking = new Object();
    private Runnable onFusedLocationProviderTimeout;
    /**
     * Created when the service object is built, so it is bound to the main looper and the fallback
     * runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * The same id is used to post the notification and to cancel it in onDestroy, so repeated
     * posts replace one another.
     */
    private int NOTIFICATION = 10002;
    private SharedPreferences.Editor toEdit;
    /**
     * Static so other code can read the last fix without binding; onBind returns null.
     */
    public static Location location;
    private NotificationManager mNM;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command builds and connects the client; later ones keep it. START_STICKY
        // has the system restart the service after it is killed.
        super.onStartCommand(intent, flags, startId);

         context=this;
        if (googleClient == null) {
            googleClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

            googleClient.connect();
        }

        // Posted on every start command; the fixed id means one notification is shown, not one per
        // start.
        showNotification();

        return START_STICKY;
    }

    /**
     * Tapping the notification opens ActivitySplash; mNM is kept so onDestroy can cancel the
     * notification.
     */
    private void showNotification() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence text = getText(R.string.app_name);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, ActivitySplash.class), 0);

        Notification.Builder notifyBuilder = new Notification.Builder(this);

        notifyBuilder
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(text)
                .setContentText(text)
                .setContentIntent(contentIntent);

        Notification notifyDetails = notifyBuilder.getNotification();

        mNM.notify(NOTIFICATION, notifyDetails);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Registration needs a connected client, which is why it happens here and not in
        // onStartCommand.
        LocationServices.FusedLocationApi
                .requestLocationUpdates(googleClient, REQUEST, this);

        // Fallback in case no update arrives within 20 s (20 * 1000 ms) of connecting: the last
        // known fix is taken as an update. The first onLocationChanged removes it.
        onFusedLocationProviderTimeout = new Runnable() {
            @Override
            public void run() {
                Location stale = getLastBestStaleLocation();
                if (stale != null) {
                    onLocationChanged(stale);
                }
            }
        };

        handler.postDelayed(onFusedLocationProviderTimeout, 20 * 1000);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Picks the newer of the GPS and network last-known fixes, then swaps in the fused last
     * location if that one is newer. Example: GPS time 1000, network 2000, fused 3000 gives
     * network first and then the fused fix. When both platform fixes are null the result is null,
     * even if a fused fix exists.
     */
    public Location getLastBestStaleLocation() {
        LocationManager mLocationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        Location fusedLocation = LocationServices.FusedLocationApi.getLastLocation(googleClient);
        Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


        Location result;

        if (gpsLocation != null && networkLocation != null) {
            // Equal timestamps go to the network fix.
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                result = gpsLocation;
            } else {
                result = networkLocation;
            }
        } else if (gpsLocation != null) {
            result = gpsLocation;
        } else if (networkLocation != null) {
            result = networkLocation;
        } else {
            result = null;
        }

        if (result != null && fusedLocation != null &&
                result.getTime() < fusedLocation.getTime()) {
            result = fusedLocation;
        }

        return result;

    }

    @Override
    public void onLocationChanged(Location newLocation) {

        synchronized (locking) {

                FusedLocationService.location = newLocation;

            // Reads the static field just assigned, so Utils always mirrors this fix.
            Utils.latitute=location.getLatitude();
            Utils.longitude=location.getLongitude();

            SharedPreferences sh = getSharedPreferences("Service Login Credentials", MODE_PRIVATE);
            // The baseline is read before anything is written; "0.0" stands in when no baseline
            // has been saved yet.
            String lat = sh.getString("Lat", "0.0");
            String lng = sh.getString("Lng", "0.0");
            // Every fix goes under "Latitude"/"longitude", keys kept apart from the "Lat"/"Lng"
            // baseline.
            sharedlatlng(String.valueOf(newLocation.getLatitude()), String.valueOf(newLocation.getLongitude()));

            try {
                Utils.prelatitute=location.getLatitude();
                Utils.prelongitude=location.getLongitude();

                    // distance_calc returns kilometres, so multiplying by 1000 gives metres; a
                    // stored value that is not a number throws NumberFormatException, which the
                    // catch below absorbs.
                    Double dist = distance_calc(Double.valueOf(Utils.latitute), Double.valueOf(Utils.longitude), Double.valueOf(lat),Double.valueOf(lng)) * 1000;

                // A zero distance covers the unset baseline ("0.0"), a stored latitude of 0, and
                // an identical position. In each case the current fix becomes the
                // baseline.
                if (dist == 0) {
                    shared_service_call(String.valueOf(newLocation.getLatitude()), String.valueOf(newLocation.getLongitude()));

                }
                // Example: a baseline 1.2 km away gives 1200 m, so the baseline moves to this fix
                // and "newloc" is set; at 800 m nothing is written.
                if (dist > 1000.0) {
                    shared_service_call(String.valueOf(newLocation.getLatitude()), String.valueOf(newLocation.getLongitude()));
                    savelocation();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Once any fix has been handled, the pending 20 s fallback is dropped; removing it
            // after it has already run has no effect.
            handler.removeCallbacks(onFusedLocationProviderTimeout);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(onFusedLocationProviderTimeout);

        try {
            // removeLocationUpdates needs a connected client, hence the check before
            // unregistering.
            if (googleClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleClient,
                        this);
                googleClient.disconnect();
            }

            Utils.latitute=0.0;
            Utils.longitude=0.0;

            // mNM is assigned in showNotification, which each onStartCommand calls.
            mNM.cancel(NOTIFICATION);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Writes the baseline that onLocationChanged reads back under "Lat"/"Lng".
     */
    public void shared_service_call(String lat, String lng) {

        toEdit = this.getSharedPreferences("Service Login Credentials", MODE_PRIVATE).edit();
        toEdit.putString("Lat", lat);
        toEdit.putString("Lng", lng);
        toEdit.commit();
    }

    /**
     * Only ever sets "newloc" to true; nothing in this class resets it.
     */
    public void savelocation() {
        toEdit = this.getSharedPreferences("Service Login Credentials", MODE_PRIVATE).edit();
        toEdit.putBoolean("newloc", true);
        toEdit.commit();
    }

    public void sharedlatlng(String lat, String lng) {
        toEdit = this.getSharedPreferences("Service Login Credentials", MODE_PRIVATE).edit();
        toEdit.putString("Latitude", lat);
        toEdit.putString("longitude", lng);
        toEdit.commit();

    }
      /**
       * Returns 0 whenever lat2 is 0 (no baseline yet), without measuring.
       */
      private double distance_calc(double lat1, double lng1, double lat2, double lng2) {
          double dist = 0;
          if (lat2 != 0) {
              Location loc1 = new Location("");
              Location loc2 = new Location("");
              loc1.setLatitude(lat1);
              loc1.setLongitude(lng1);
              loc2.setLatitude(lat2);
              loc2.setLongitude(lng2);
              // distanceTo gives metres; dividing by 1000.0 gives kilometres.
              double distance = loc1.distanceTo(loc2) / 1000.0;
              Log.i("distance in double", String.valueOf(distance));
              // Rounds to 5 decimals of a kilometre (1 cm); Locale.US keeps '.' as the decimal
              // separator so parseDouble accepts it. Example: 1.234567 becomes "1.23457".
              dist = Double.parseDouble(String.format(Locale.US, "%.5f", distance));
          }

          return dist;
    }
}
