/*
 * Holds the ScannerAction enum, whose two values are Capture and Verify.
 */
package com.belbera.contractor;

public class CommonMethod {

    public enum ScannerAction {
        Capture, Verify
    }
}
