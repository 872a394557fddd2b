/*
 * Stand-in for the ACPL FM220 SDK (not served): one capture. Only the members
 * the app calls.
 */
package com.acpl.access_computech_fm220_sdk;

import android.graphics.Bitmap;

public class fm220_Capture_Result {

    private final byte[] template;
    private final Bitmap image;
    private final String error;

    fm220_Capture_Result(byte[] template, Bitmap image, String error) {
        this.template = template;
        this.image = image;
        this.error = error;
    }

    public boolean getResult() {
        return template != null;
    }

    public Bitmap getScanImage() {
        return image;
    }

    public byte[] getISO_Template() {
        return template;
    }

    public String getError() {
        return error;
    }
}
