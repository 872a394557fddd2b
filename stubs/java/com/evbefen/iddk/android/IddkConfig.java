/*
 * Stand-in for the iris camera SDK (not served): the SDK settings; the
 * stand-in has no log or link to set. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkConfig {

    public void setCommStd(int commStd) {
    }

    public void setEnableLog(boolean enableLog) {
    }
}
