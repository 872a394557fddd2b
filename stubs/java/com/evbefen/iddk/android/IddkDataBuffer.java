/*
 * Stand-in for the iris camera SDK (not served): template bytes in or out.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkDataBuffer {

    byte[] data;

    public IddkDataBuffer() {
    }

    public IddkDataBuffer(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
