/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * the type of a failed connection (this stand-in never fails).
 * Only the members the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
