/*
 * Stand-in for the iris camera SDK (not served): a float out-parameter.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkFloat {

    float value;

    public float getValue() {
        return value;
    }
}
