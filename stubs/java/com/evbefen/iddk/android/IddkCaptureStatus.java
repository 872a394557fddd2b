/*
 * Stand-in for the iris camera SDK (not served): the capture status
 * (0 idle, 1 capturing, 2 eye detected, 3 finished, 5 aborted).
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkCaptureStatus {

    private int value;

    public IddkCaptureStatus() {
    }

    public IddkCaptureStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int intValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
