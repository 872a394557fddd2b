/*
 * Stand-in for the iris camera SDK (not served): the result image format
 * asked for; the stand-in gives 8-bit grey. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkImageFormat {

    public IddkImageFormat(int format) {
    }
}
