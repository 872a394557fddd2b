/*
 * Stand-in for the iris camera SDK (not served): an 8-bit grey image, one byte a pixel.
 * Filled by Iddk2000Apis. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkImage {

    byte[] data;
    int width;
    int height;

    public byte[] getImageData() {
        return data;
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }
}
