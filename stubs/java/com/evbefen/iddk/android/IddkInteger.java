/*
 * Stand-in for the iris camera SDK (not served): an int out-parameter.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkInteger {

    int value;

    public int getValue() {
        return value;
    }
}
