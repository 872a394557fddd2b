/*
 * Stand-in for the Startek tstlib native library (not served): the Mantra code
 * uses it only to save and load ISO templates as files. Only the members the
 * app calls.
 */
package com.startek.fm210;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class tstlib {

    public static void SetFPLibraryPath(String path) {
    }

    public static int InitialSDK() {
        return 0;
    }

    public static int Score() {
        return 0;
    }

    public static int FP_SaveISOminutia(byte[] template, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(template);
            out.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Reads the file into the buffer, zero-filling the rest; 0 on success. */
    public static int FP_LoadISOminutia(byte[] buffer, String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            int length = in.read(buffer);
            in.close();
            Arrays.fill(buffer, Math.max(length, 0), buffer.length, (byte) 0);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
