/*
 * Stand-in for the iris camera SDK (not served): the quality of a captured iris.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkIrisQuality {

    int totalScore;
    int usableArea;

    public int getTotalScore() {
        return totalScore;
    }

    public int getUsableArea() {
        return usableArea;
    }
}
