/*
 * Stand-in for the Mantra MFS100 SDK (not served). The device is always present
 * (Init() returns 0). What lies on the sensor is the system property
 * "mantra.finger" (e.g. "ravi-left-thumb"); without it a capture ends in the
 * timeout error. A capture turns the name into a 264-byte ISO-like template
 * ("FMR\0 20\0" + 8 rounds of SHA-256 of the name) and a small grey PNG.
 * MatchISO scores 32000 for the same template (zero padding ignored), 0
 * otherwise. StartCapture reports half a second after it returns, as a finger
 * takes time to place. The serial number is the system property "mantra.serial"
 * (default "MFS100-0001"). Only the members the app calls.
 */
package com.mantra.mfs100;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class MFS100 {

    private static final int TIMEOUT = -1;

    private MFS100Event listener;

    public MFS100(MFS100Event listener, int mfsVer) {
        this.listener = listener;
    }

    public void SetApplicationContext(Context context) {
    }

    public int Init() {
        return 0;
    }

    public int LoadFirmware() {
        return 0;
    }

    public int UnInit() {
        return 0;
    }

    public int Dispose() {
        return 0;
    }

    public String GetErrorMsg(int errorCode) {
        return errorCode == TIMEOUT ? "Capture timeout" : "Error " + errorCode;
    }

    public DeviceInfo GetDeviceInfo() {
        return new DeviceInfo();
    }

    public int AutoCapture(FingerData fingerData, int minQuality, int timeout, boolean detectFinger) {
        String finger = System.getProperty("mantra.finger", "");
        if (finger.length() == 0) {
            return TIMEOUT;
        }
        try {
            byte[] template = new byte[8 + 8 * 32];
            System.arraycopy("FMR\0 20\0".getBytes("US-ASCII"), 0, template, 0, 8);
            byte[] hash = finger.getBytes("UTF-8");
            for (int i = 0; i < 8; i++) {
                hash = MessageDigest.getInstance("SHA-256").digest(hash);
                System.arraycopy(hash, 0, template, 8 + i * 32, 32);
            }
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(hash[0] & 0xff, hash[0] & 0xff, hash[0] & 0xff));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            fingerData.isoTemplate = template;
            fingerData.fingerImage = png.toByteArray();
            return 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Captures on a thread and reports through OnCaptureCompleted. */
    public int StartCapture(final int minQuality, final int timeout, final boolean detectFinger) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                FingerData fingerData = new FingerData();
                int ret = AutoCapture(fingerData, minQuality, timeout, detectFinger);
                listener.OnCaptureCompleted(ret == 0, ret, ret == 0 ? "" : GetErrorMsg(ret), fingerData);
            }
        }).start();
        return 0;
    }

    public int MatchISO(byte[] gallery, byte[] probe) {
        return Arrays.equals(trim(gallery), trim(probe)) ? 32000 : 0;
    }

    private static byte[] trim(byte[] template) {
        int length = template.length;
        while (length > 0 && template[length - 1] == 0) {
            length--;
        }
        return Arrays.copyOf(template, length);
    }

    public static class DeviceInfo {

        public String SerialNo() {
            return System.getProperty("mantra.serial", "MFS100-0001");
        }

        public String Make() {
            return "MANTRA";
        }

        public String Model() {
            return "MFS100";
        }
    }
}
