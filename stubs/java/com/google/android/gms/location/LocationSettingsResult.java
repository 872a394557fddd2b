/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * the settings check answer.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {

    private Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
