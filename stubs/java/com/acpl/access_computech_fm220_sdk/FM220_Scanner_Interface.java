/*
 * Stand-in for the ACPL FM220 SDK (not served): the callbacks its callers
 * implement. Only the members the app calls.
 */
package com.acpl.access_computech_fm220_sdk;

import android.graphics.Bitmap;

public interface FM220_Scanner_Interface {

    void ScannerProgressFM220(boolean displayImage, Bitmap scanImage, boolean displayText, String statusMessage);

    void ScanCompleteFM220(fm220_Capture_Result result);

    void ScanMatchFM220(fm220_Capture_Result result);
}
