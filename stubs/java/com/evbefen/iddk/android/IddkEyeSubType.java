/*
 * Stand-in for the iris camera SDK (not served): which eye(s) to capture
 * (0 = the one eye of a monocular device). Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkEyeSubType {

    private int value;

    public IddkEyeSubType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
