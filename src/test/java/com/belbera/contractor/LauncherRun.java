package com.belbera.contractor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evbefen.iddk.demo.EnrollActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import standin.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the cloud stand-in starts, the host launches the launcher activity and follows
 * every screen the app opens, printing it and saving a PNG of it in target/screens/. The user's input comes
 * from -Dsteps="id=text;id;...": a step names a view of the screen on view (text typed into it, or a click)
 * and waits for the screen that has that view; "wait" waits for what the steps before it started, "relaunch"
 * launches the app again. A screen that finishes goes back to the one before it. The host runs each service the
 * app starts, and gives the device the GPS fix -Dgps=lat,lng (none: no fix). The window makes the surface of each
 * SurfaceView that shows; the camera takes the JPEG file -Dcamera.picture (none: a picture the start makes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EnrollActivityTest.RealTabActivity.class, EnrollActivityTest.RealTabHost.class,
        EnrollActivityTest.RealTabSpec.class, LauncherRun.HostCamera.class})
public class LauncherRun {

    @Test
    public void start() throws Exception {
        CloudServer cloud = CloudServer.start();
        try {
            List<String> steps = new ArrayList<>();
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    steps.add(step.trim());
                }
            }
            File screens = new File("target/screens");
            screens.mkdirs();
            String gps = System.getProperty("gps", "");
            // the host plays the iris screens' sounds; -Dusb=fm220 / -Dusb=iris: the FM220 / the iris camera is
            // attached over USB
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
            if ("fm220".equals(System.getProperty("usb"))) {
                com.Dalverix.UID.VerifyActivityTest.attachFm220();
            } else if ("iris".equals(System.getProperty("usb"))) {
                FirstRunTest.attachIris();
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), ActivitySplash.class);
            Intent intent = launcher;
            List<Activity> open = new ArrayList<>();
            Set<View> surfaces = new HashSet<>();
            for (int n = 1; intent != null && n <= 40; n++) {
                Activity screen = intent.getComponent() == null ? open.get(open.size() - 1) : Host.start(intent);
                if (intent.getComponent() != null) {
                    open.add(screen);
                }
                shadowOf(Looper.getMainLooper()).idle();
                makeSurfaces(screen.getWindow().getDecorView(), surfaces);
                runServices(gps);
                String name = n + "-" + screen.getClass().getSimpleName();
                System.out.println("Screen " + name + " (" + screen.getClass().getName() + ")");
                save(screen, new File(screens, name + ".png"));
                Toast shown = ShadowToast.getLatestToast();
                boolean acted = false;
                while (!steps.isEmpty() && !screen.isFinishing()) {
                    String step = steps.get(0);
                    if (!step.equals("wait") && !act(screen, step)) {
                        break;
                    }
                    System.out.println("  step: " + steps.remove(0));
                    acted = true;
                    if (step.equals("wait")) {
                        break;
                    }
                }
                Intent[] next = new Intent[1];
                Host.settle(() -> runServices(gps) && (next[0] = Host.nextStarted()) != null
                        || ShadowToast.getLatestToast() != shown || screen.isFinishing());
                if (ShadowToast.getLatestToast() != shown) {
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                    next[0] = next[0] != null ? next[0] : Host.nextStarted();
                }
                if (acted && next[0] == null || ShadowToast.getLatestToast() != shown) {
                    save(screen, new File(screens, name + "-after.png"));
                }
                intent = next[0];
                open.removeIf(Activity::isFinishing);
                // No screen opened: the step "relaunch" launches the app again; a finished screen goes back to the
                // one before it; one acted on stays for the next steps (an intent without component: no new screen).
                if (intent == null && !steps.isEmpty() && steps.get(0).equals("relaunch")) {
                    System.out.println("  step: " + steps.remove(0));
                    intent = launcher;
                } else if (intent == null && (acted && !steps.isEmpty() || screen.isFinishing()) && !open.isEmpty()) {
                    intent = new Intent();
                }
            }
        } finally {
            cloud.stop();
        }
    }

    /** Makes the surface of each SurfaceView on screen that has none yet, as the window does when it shows. */
    public static void makeSurfaces(View view, Set<View> made) {
        if (view instanceof SurfaceView && view.isAttachedToWindow() && made.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
                callback.surfaceCreated(surface);
            }
            surface.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            makeSurfaces(((ViewGroup) view).getChildAt(i), made);
        }
    }

    /** The host's camera: a picture taken is the JPEG file -Dcamera.picture, or a small one the start makes. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            super.takePicture(shutter, raw, null);
            if (jpeg != null) {
                jpeg.onPictureTaken(picture(), camera);
            }
        }

        private static byte[] picture() {
            try {
                String file = System.getProperty("camera.picture");
                if (file != null) {
                    return Files.readAllBytes(new File(file).toPath());
                }
                Bitmap scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                scene.eraseColor(Color.rgb(90, 140, 200));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return out.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the services the app has started since the last call; true. */
    static boolean runServices(String gps) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, !gps.isEmpty());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("  service: " + started.getComponent().getClassName());
            try {
                Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!gps.isEmpty()) {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(gps.split(",")[0]));
                fix.setLongitude(Double.parseDouble(gps.split(",")[1]));
                fix.setTime(System.currentTimeMillis());
                shadowOf(manager).simulateLocation(fix);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the user goes on once the background work the service started is done
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /**
     * "id=text" types, "id" clicks, "id@N" picks row N of that list, spinner or card list, or of the list dialog
     * that tapping the view opens ("@N": of the list dialog on screen). A dialog's views count as the screen's.
     */
    static boolean act(Activity screen, String step) throws InterruptedException {
        String[] parts = step.split("=", 2);
        String[] pick = parts[0].split("@", 2);
        int id = pick[0].isEmpty() ? 0 : screen.getResources().getIdentifier(pick[0], "id", screen.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = id == 0 ? null : screen.findViewById(id);
        if (view == null && id != 0 && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (view == null && !pick[0].isEmpty()) {
            return false;
        }
        if (view instanceof RecyclerView && pick.length == 2) {
            // a list of cards: tap card N once shown
            RecyclerView cards = (RecyclerView) view;
            Host.settle(() -> cards.getChildCount() > Integer.parseInt(pick[1]));
            cards.getChildAt(Integer.parseInt(pick[1])).performClick();
        } else if (pick.length == 2) {
            int n = Integer.parseInt(pick[1]);
            AdapterView<?> own = view instanceof AdapterView ? (AdapterView<?>) view : null;
            if (view != null && own == null) {
                view.performClick();
            }
            AdapterView<?>[] list = new AdapterView<?>[1];
            Host.settle(() -> (list[0] = own != null ? own : listIn(ShadowDialog.getLatestDialog())) != null
                    && list[0].getCount() > n || shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
            if (list[0] == null || list[0].getCount() <= n) {
                return false;
            } else if (list[0] instanceof Spinner) {
                list[0].setSelection(n);
            } else {
                list[0].performItemClick(list[0].getChildAt(n), n, list[0].getItemIdAtPosition(n));
            }
        } else if (parts.length == 2) {
            ((EditText) view).setText(parts[1]);
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The first list in the dialog on screen, or null. */
    static AdapterView<?> listIn(Object view) {
        if (view instanceof Dialog) {
            return ((Dialog) view).isShowing() ? listIn(((Dialog) view).getWindow().getDecorView()) : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            AdapterView<?> list = child instanceof AdapterView ? (AdapterView<?>) child : listIn(child);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
