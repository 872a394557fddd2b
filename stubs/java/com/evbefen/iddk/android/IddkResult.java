/*
 * Stand-in for the iris camera SDK (not served): a call's result code (0 = OK).
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkResult {

    private int value;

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
