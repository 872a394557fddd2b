/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * the update interval (used as LocationManager's minimum time).
 * Only the members the app calls.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setFastestInterval(long interval) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
