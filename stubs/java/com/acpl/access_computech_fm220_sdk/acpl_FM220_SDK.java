/*
 * Stand-in for the ACPL FM220 SDK (not served). The sensor is the USB device
 * the host attaches (VID 0x0BCA, PID 0x8225 telecom / 0x8220); InitScannerFM220
 * opens it when it is attached and permitted, and reports the serial number
 * given by the system property "fm220.serial" (default "FM220-0001"). What lies
 * on the sensor is the system property "fm220.finger" (e.g. "ravi-left-thumb");
 * without it a capture ends in the timeout error. A capture (on a thread, like
 * the SDK) turns the name into a 264-byte ISO-like template ("FMR\0 20\0" + 8
 * rounds of SHA-256 of the name) and a small grey image; MatchFM220String tells
 * the same template (Base64) from a different one. Only the members the app
 * calls.
 */
package com.acpl.access_computech_fm220_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

public class acpl_FM220_SDK {

    private final FM220_Scanner_Interface listener;
    private final boolean telecom;
    private boolean initialized;

    public acpl_FM220_SDK(Context context, FM220_Scanner_Interface listener, boolean isTelecom) {
        this.listener = listener;
        this.telecom = isTelecom;
    }

    public fm220_Init_Result InitScannerFM220(UsbManager manager, UsbDevice device, String key) {
        initialized = manager.getDeviceList().containsValue(device) && manager.hasPermission(device);
        if (!initialized) {
            return new fm220_Init_Result(false, null, "Device not found");
        }
        return new fm220_Init_Result(true, System.getProperty("fm220.serial", "FM220-0001"), "");
    }

    public boolean FM220isTelecom() {
        return telecom;
    }

    public boolean FM220Initialized() {
        return initialized;
    }

    public void CaptureFM220(int quality, boolean displayImage, boolean displayText) {
        new Thread(new Runnable() {
            public void run() {
                String finger = System.getProperty("fm220.finger", "");
                if (!initialized) {
                    listener.ScanCompleteFM220(new fm220_Capture_Result(null, null, "Device not initialized"));
                } else if (finger.length() == 0) {
                    listener.ScanCompleteFM220(new fm220_Capture_Result(null, null, "Capture timeout"));
                } else {
                    byte[] template = template(finger);
                    Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                    image.eraseColor(Color.rgb(template[8] & 0xff, template[8] & 0xff, template[8] & 0xff));
                    listener.ScanCompleteFM220(new fm220_Capture_Result(template, image, ""));
                }
            }
        }).start();
    }

    public void stopCaptureFM220() {
    }

    public void unInitFM220() {
        initialized = false;
    }

    public boolean MatchFM220String(String probe, String gallery) {
        return gallery != null && Arrays.equals(Base64.decode(probe, Base64.DEFAULT), Base64.decode(gallery, Base64.DEFAULT));
    }

    private static byte[] template(String finger) {
        try {
            byte[] template = new byte[8 + 8 * 32];
            System.arraycopy("FMR\0 20\0".getBytes("US-ASCII"), 0, template, 0, 8);
            byte[] hash = finger.getBytes("UTF-8");
            for (int i = 0; i < 8; i++) {
                hash = MessageDigest.getInstance("SHA-256").digest(hash);
                System.arraycopy(hash, 0, template, 8 + i * 32, 32);
            }
            return template;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
