/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * receives a PendingResult.
 * Only the members the app calls.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
