/*
 * Stand-in for Google Play services location (its host app cannot run here):
 * a result that is already known; the callback gets it at once.
 * Only the members the app calls.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
