package com.belbera.contractor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
 * and waits for the screen that has that view.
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
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), ActivitySplash.class);
            for (int n = 1; intent != null && n <= 20; n++) {
                Activity screen = Host.start(intent);
                shadowOf(Looper.getMainLooper()).idle();
                String name = n + "-" + screen.getClass().getSimpleName();
                System.out.println("Screen " + name + " (" + screen.getClass().getName() + ")");
                save(screen, new File(screens, name + ".png"));
                while (!steps.isEmpty() && act(screen, steps.get(0))) {
                    System.out.println("  step: " + steps.remove(0));
                }
                Toast shown = ShadowToast.getLatestToast();
                Intent[] next = new Intent[1];
                Host.settle(() -> (next[0] = Host.nextStarted()) != null || ShadowToast.getLatestToast() != shown);
                if (ShadowToast.getLatestToast() != shown) {
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                    save(screen, new File(screens, name + "-after.png"));
                    next[0] = Host.nextStarted();
                }
                intent = next[0];
            }
        } finally {
            cloud.stop();
        }
    }

    private static boolean act(Activity screen, String step) {
        String[] parts = step.split("=", 2);
        int id = screen.getResources().getIdentifier(parts[0], "id", screen.getPackageName());
        View view = id == 0 ? null : screen.findViewById(id);
        if (view == null) {
            return false;
        }
        if (parts.length == 2) {
            ((EditText) view).setText(parts[1]);
        } else {
            view.performClick();
        }
        return true;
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
