/*
 * Stand-in for the Mantra MFS100 SDK (not served): one capture, filled by
 * MFS100. Only the members the app calls.
 */
package com.mantra.mfs100;

public class FingerData {

    byte[] isoTemplate;
    byte[] fingerImage;

    public int Quality() {
        return 80;
    }

    public int Nfiq() {
        return 1;
    }

    public byte[] ISOTemplate() {
        return isoTemplate;
    }

    /** A small PNG. */
    public byte[] FingerImage() {
        return fingerImage;
    }
}
