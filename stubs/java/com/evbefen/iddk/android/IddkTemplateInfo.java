/*
 * Stand-in for the iris camera SDK (not served): what the gallery holds for one enrollee.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkTemplateInfo {

    int totalIrisCount;

    public int getTotalIrisCount() {
        return totalIrisCount;
    }
}
