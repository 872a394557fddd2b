package com.belbera.contractor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the cloud stand-in starts, the host launches the launcher activity and follows
 * every screen the app opens, printing it and saving a PNG of it in target/screens/. The user's input comes
 * from -Dsteps="id=text;id;...": a step names a view of the screen on view (text typed into it, or a click)
 * and waits for the screen that has that view. The host runs each service the app starts, and gives the
 * device the GPS fix -Dgps=lat,lng (none: no fix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), ActivitySplash.class);
            for (int n = 1; intent != null && n <= 20; n++) {
                Activity screen = Host.start(intent);
                shadowOf(Looper.getMainLooper()).idle();
                runServices(gps);
                String name = n + "-" + screen.getClass().getSimpleName();
                System.out.println("Screen " + name + " (" + screen.getClass().getName() + ")");
                save(screen, new File(screens, name + ".png"));
                Toast shown = ShadowToast.getLatestToast();
                boolean acted = false;
                while (!steps.isEmpty() && act(screen, steps.get(0))) {
                    System.out.println("  step: " + steps.remove(0));
                    acted = true;
                }
                Intent[] next = new Intent[1];
                Host.settle(() -> runServices(gps) && (next[0] = Host.nextStarted()) != null
                        || ShadowToast.getLatestToast() != shown);
                if (ShadowToast.getLatestToast() != shown) {
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                    next[0] = Host.nextStarted();
                }
                if (acted && next[0] == null || ShadowToast.getLatestToast() != shown) {
                    save(screen, new File(screens, name + "-after.png"));
                }
                intent = next[0];
            }
        } finally {
            cloud.stop();
        }
    }

    /** Runs the services the app has started since the last call; true. */
    private static boolean runServices(String gps) {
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
        }
        return true;
    }

    /**
     * "id=text" types, "id" clicks, "id@N" picks row N of that list or spinner, or of the list dialog that
     * tapping the view opens ("@N": of the list dialog on screen). A dialog's views count as the screen's.
     */
    private static boolean act(Activity screen, String step) throws InterruptedException {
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
        if (pick.length == 2) {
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
