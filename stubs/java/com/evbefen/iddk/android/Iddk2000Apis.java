/*
 * Stand-in for the iris camera SDK (not served): a monocular iris camera
 * that is always plugged in. Its serial number is the system property
 * "iris.serial" (default "IRIS-0001"); scanDevices lists it. What lies in
 * front of the camera is the system property "iris.eye" (e.g.
 * "ravi-left"): a capture shows an eye detected, then finishes with a
 * 160x120 grey image, quality 90 / usable area 85, and a 256-byte template
 * (8 rounds of SHA-256 of the eye's name). Without it the capture finds no
 * eye and ends in "no frame qualified" (12294). The device keeps a gallery
 * (enrollee id -> the templates of its irises) in its flash, one per serial:
 * opening loads it, enroll/unenroll change it, commitGallery stores it.
 * With the device's duplicate check on (its default), an iris held by
 * another id is refused (16393); an unknown id gives 16389. Compare: the same iris is distance 0,
 * another one 4. Only the members the app calls.
 */
package com.evbefen.iddk.android;

import android.content.Context;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Iddk2000Apis {

    private static final int NO_FRAME_YET = 12293;
    private static final int NO_FRAME_QUALIFIED = 12294;
    private static final int NOT_FOUND = 16389;
    private static final int ENROLLED_AS_ANOTHER = 16393;
    private static final int POLLS_TO_TIMEOUT = 5;
    private static final int IRIS = 256;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    private static Iddk2000Apis instance;

    private final Map<String, Map<String, List<byte[]>>> flash = new HashMap<String, Map<String, List<byte[]>>>();
    private Map<String, List<byte[]>> gallery = new LinkedHashMap<String, List<byte[]>>();
    private final Map<String, Boolean> deduplication = new HashMap<String, Boolean>();
    private String eye = "";
    private volatile int status;
    private int polls;
    private byte[] captured;

    public static synchronized Iddk2000Apis getInstance(Context context) {
        if (instance == null) {
            instance = new Iddk2000Apis();
        }
        return instance;
    }

    public static IddkResult setSdkConfig(IddkConfig config) {
        return result(0);
    }

    public IddkResult scanDevices(ArrayList<String> devices) {
        devices.add(serial());
        return result(0);
    }

    public IddkResult openDevice(String device, HIRICAMM handle) {
        Map<String, List<byte[]>> stored = flash.get(serial());
        gallery = stored == null ? new LinkedHashMap<String, List<byte[]>>() : new LinkedHashMap<String, List<byte[]>>(stored);
        return result(0);
    }

    public IddkResult closeDevice(HIRICAMM handle) {
        return result(0);
    }

    public IddkResult getDeviceInfo(HIRICAMM handle, IddkDeviceInfo info) {
        info.serialNumber = serial();
        info.kernelVersion = 3;
        info.kernelRevision = 5;
        return result(0);
    }

    public IddkResult Iddk_IsBinocular(HIRICAMM handle, IddkInteger binocular) {
        binocular.value = 0;
        return result(0);
    }

    public IddkResult getDeviceConfig(HIRICAMM handle, IddkDeviceConfig config) {
        config.enableStream = true;
        config.enableDeduplication = !Boolean.FALSE.equals(deduplication.get(serial()));
        return result(0);
    }

    public IddkResult setDeviceConfig(HIRICAMM handle, IddkDeviceConfig config) {
        deduplication.put(serial(), config.isEnableDeduplication());
        return result(0);
    }

    public IddkResult initCamera(HIRICAMM handle, IddkInteger width, IddkInteger height) {
        width.value = WIDTH;
        height.value = HEIGHT;
        return result(0);
    }

    public IddkResult deinitCamera(HIRICAMM handle) {
        return result(0);
    }

    public IddkResult startCapture(HIRICAMM handle, int captureMode, int count, int qualityMode,
            int operationMode, IddkEyeSubType subType, boolean enable, Object unused) {
        eye = System.getProperty("iris.eye", "");
        polls = 0;
        captured = null;
        status = 1;
        return result(0);
    }

    public IddkResult stopCapture(HIRICAMM handle) {
        if (status == 1 || status == 2) {
            status = 5;
        }
        return result(0);
    }

    public IddkResult getStreamImage(HIRICAMM handle, ArrayList<IddkImage> images, IddkInteger count,
            IddkCaptureStatus captureStatus) {
        if (eye.length() == 0) {
            return result(NO_FRAME_YET);
        }
        captureStatus.setValue(advance());
        images.add(image());
        count.value = 1;
        return result(0);
    }

    public IddkResult getCaptureStatus(HIRICAMM handle, IddkCaptureStatus captureStatus) {
        captureStatus.setValue(advance());
        return result(0);
    }

    public IddkResult getResultImage(HIRICAMM handle, IddkImageKind kind, IddkImageFormat format,
            byte imageCount, ArrayList<IddkImage> images, IddkInteger count) {
        if (captured == null) {
            return result(NO_FRAME_QUALIFIED);
        }
        images.add(image());
        count.value = 1;
        return result(0);
    }

    public IddkResult getResultQuality(HIRICAMM handle, ArrayList<IddkIrisQuality> qualities, IddkInteger count) {
        if (captured == null) {
            return result(NO_FRAME_QUALIFIED);
        }
        IddkIrisQuality quality = new IddkIrisQuality();
        quality.totalScore = 90;
        quality.usableArea = 85;
        qualities.add(quality);
        count.value = 1;
        return result(0);
    }

    public IddkResult loadGallery(HIRICAMM handle, ArrayList<String> ids, Object unused,
            IddkInteger enrollees, IddkInteger irises) {
        ids.addAll(gallery.keySet());
        enrollees.value = gallery.size();
        irises.value = 0;
        for (List<byte[]> templates : gallery.values()) {
            irises.value += templates.size();
        }
        return result(0);
    }

    public IddkResult commitGallery(HIRICAMM handle) {
        flash.put(serial(), new LinkedHashMap<String, List<byte[]>>(gallery));
        return result(0);
    }

    public IddkResult enrollCapture(HIRICAMM handle, String id) {
        if (captured == null) {
            return result(NO_FRAME_QUALIFIED);
        }
        return enroll(id, captured);
    }

    public IddkResult enrollTemplate(HIRICAMM handle, String id, IddkDataBuffer template) {
        IddkResult ret = result(0);
        for (int i = 0; i < template.data.length && ret.getValue() == 0; i += IRIS) {
            ret = enroll(id, Arrays.copyOfRange(template.data, i, i + IRIS));
        }
        return ret;
    }

    public IddkResult unenrollTemplate(HIRICAMM handle, String id) {
        if (id == null) {
            gallery.clear();
        } else if (gallery.remove(id) == null) {
            return result(NOT_FOUND);
        }
        return result(0);
    }

    public IddkResult getEnrolleeTemplate(HIRICAMM handle, String id, IddkDataBuffer template) {
        List<byte[]> irises = gallery.get(id);
        if (irises == null) {
            return result(NOT_FOUND);
        }
        template.data = new byte[irises.size() * IRIS];
        for (int i = 0; i < irises.size(); i++) {
            System.arraycopy(irises.get(i), 0, template.data, i * IRIS, IRIS);
        }
        return result(0);
    }

    public IddkResult getEnrolleeInfo(HIRICAMM handle, String id, IddkTemplateInfo info) {
        List<byte[]> irises = gallery.get(id);
        if (irises == null) {
            return result(NOT_FOUND);
        }
        info.totalIrisCount = irises.size();
        return result(0);
    }

    public IddkResult compare11(HIRICAMM handle, String id, IddkFloat distance) {
        if (captured == null) {
            return result(NO_FRAME_QUALIFIED);
        }
        if (!gallery.containsKey(id)) {
            return result(NOT_FOUND);
        }
        distance.value = distance(gallery.get(id));
        return result(0);
    }

    public IddkResult compare1N(HIRICAMM handle, float threshold, ArrayList<IddkComparisonResult> found) {
        if (captured == null) {
            return result(NO_FRAME_QUALIFIED);
        }
        for (Map.Entry<String, List<byte[]>> enrollee : gallery.entrySet()) {
            if (distance(enrollee.getValue()) < threshold) {
                IddkComparisonResult one = new IddkComparisonResult();
                one.enrollId = enrollee.getKey();
                one.distance = distance(enrollee.getValue());
                found.add(one);
            }
        }
        return result(0);
    }

    private IddkResult enroll(String id, byte[] iris) {
        boolean check = !Boolean.FALSE.equals(deduplication.get(serial()));
        for (Map.Entry<String, List<byte[]>> enrollee : gallery.entrySet()) {
            if (check && !enrollee.getKey().equals(id) && holds(enrollee.getValue(), iris)) {
                return result(ENROLLED_AS_ANOTHER);
            }
        }
        List<byte[]> irises = new ArrayList<byte[]>();
        if (gallery.containsKey(id)) {
            irises.addAll(gallery.get(id));
        }
        irises.add(iris);
        gallery.put(id, irises);
        return result(0);
    }

    private float distance(List<byte[]> irises) {
        return holds(irises, captured) ? 0f : 4f;
    }

    private static boolean holds(List<byte[]> irises, byte[] iris) {
        for (byte[] one : irises) {
            if (Arrays.equals(one, iris)) {
                return true;
            }
        }
        return false;
    }

    /** One poll of a running capture: the eye is detected, then the capture finishes. */
    private int advance() {
        if (status == 1 || status == 2) {
            polls++;
            if (eye.length() == 0) {
                status = polls < POLLS_TO_TIMEOUT ? 1 : 3;
            } else if (polls < 2) {
                status = 2;
            } else {
                captured = template();
                status = 3;
            }
        }
        return status;
    }

    private byte[] template() {
        try {
            byte[] template = new byte[IRIS];
            byte[] hash = eye.getBytes("UTF-8");
            for (int i = 0; i < IRIS / 32; i++) {
                hash = MessageDigest.getInstance("SHA-256").digest(hash);
                System.arraycopy(hash, 0, template, i * 32, 32);
            }
            return template;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A grey square with a dark pupil, its grey taken from the eye's template. */
    private IddkImage image() {
        IddkImage image = new IddkImage();
        image.width = WIDTH;
        image.height = HEIGHT;
        image.data = new byte[WIDTH * HEIGHT];
        byte grey = (byte) (96 + (template()[0] & 0x7f));
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int dx = x - WIDTH / 2;
                int dy = y - HEIGHT / 2;
                image.data[y * WIDTH + x] = dx * dx + dy * dy < 400 ? 16 : grey;
            }
        }
        return image;
    }

    private static String serial() {
        return System.getProperty("iris.serial", "IRIS-0001");
    }

    private static IddkResult result(int value) {
        IddkResult result = new IddkResult();
        result.setValue(value);
        return result;
    }
}
