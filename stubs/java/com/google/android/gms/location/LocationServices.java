/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * the fused provider takes fixes from Android's LocationManager (GPS and
 * network providers); the settings check succeeds when one of them is enabled.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {

        private Map<LocationListener, List<android.location.LocationListener>> registered =
                new HashMap<LocationListener, List<android.location.LocationListener>>();

        /**
         * Registers with LocationManager's GPS and network providers, using the request's interval
         * as the minimum time and zero minimum distance and ignoring priority and fastest
         * interval, and always reports SUCCESS, unlike Play services, which gives fused fixes.
         */
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            List<android.location.LocationListener> forwarders = new ArrayList<android.location.LocationListener>();
            for (String provider : PROVIDERS) {
                android.location.LocationListener forwarder = new android.location.LocationListener() {
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                manager(client).requestLocationUpdates(provider, request.interval, 0, forwarder,
                        Looper.getMainLooper());
                forwarders.add(forwarder);
            }
            registered.put(listener, forwarders);
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            List<android.location.LocationListener> forwarders = registered.remove(listener);
            if (forwarders != null) {
                for (android.location.LocationListener forwarder : forwarders) {
                    manager(client).removeUpdates(forwarder);
                }
            }
        }

        /** The newer of the providers' last known fixes, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = manager(client).getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }
    }

    public static class SettingsApi {

        /**
         * Succeeds when GPS or network is enabled and otherwise asks for resolution, ignoring the
         * request's contents, unlike Play services, which checks the settings against them.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            LocationManager manager = manager(client);
            boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(enabled
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
        }
    }
}
