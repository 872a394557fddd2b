/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * the settings check request (it carries nothing used).
 * Only the members the app calls.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {

        public void addLocationRequest(LocationRequest request) {
        }

        public void setAlwaysShow(boolean show) {
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
