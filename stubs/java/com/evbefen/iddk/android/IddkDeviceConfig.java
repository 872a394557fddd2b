/*
 * Stand-in for the iris camera SDK (not served): the device settings (streaming, duplicate check).
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkDeviceConfig {

    boolean enableStream;
    boolean enableDeduplication;

    public boolean isEnableStream() {
        return enableStream;
    }

    public boolean isEnableDeduplication() {
        return enableDeduplication;
    }

    public void setEnableDeduplication(boolean enableDeduplication) {
        this.enableDeduplication = enableDeduplication;
    }
}
