/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * the settings check codes.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
