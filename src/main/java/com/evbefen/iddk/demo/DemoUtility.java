/*
 * Small helpers for the iris screens: turn an iris result code into message text, sleep without a
 * checked exception, and write a byte array to a file.
 */
package com.evbefen.iddk.demo;

import com.evbefen.iddk.android.IddkResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DemoUtility {

    public static String getErrorDesc(IddkResult result) {
        // Codes without their own message fall back to showing the number itself.
        switch (result.getValue()) {
        case 12294:
            return "No frame qualified. Please capture again.";
        case 16389:
            return "The enrollee ID does not exist.";
        case 16393:
            return "The irises are already enrolled as another ID.";
        case 255:
            return "Cannot save the best image.";
        default:
            return "Error code " + result.getValue();
        }
    }

    public static void sleep(int ms) {
        try {
            // An interrupt is printed, and the sleep simply ends early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void SaveBin(String path, byte[] data) throws FileNotFoundException {
        // A path that cannot be opened throws to the caller; write errors after that point are
        // only printed.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
