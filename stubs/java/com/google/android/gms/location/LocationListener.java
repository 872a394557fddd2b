/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * receives the fixes.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
