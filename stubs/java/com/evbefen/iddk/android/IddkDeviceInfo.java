/*
 * Stand-in for the iris camera SDK (not served): what the device tells of itself.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkDeviceInfo {

    String serialNumber;
    int kernelVersion;
    int kernelRevision;

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getKernelVersion() {
        return kernelVersion;
    }

    public int getKernelRevision() {
        return kernelRevision;
    }
}
