/*
 * Stand-in for the iris camera SDK (not served): one enrollee found by compare1N.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkComparisonResult {

    String enrollId;
    float distance;

    public String getEnrollId() {
        return enrollId;
    }

    public float getDistance() {
        return distance;
    }
}
