/*
 * Starts the back-end server on the port named by the einsu.server URL, then finds the app's
 * launcher activities through the package manager and launches the chosen one with Robolectric's
 * full lifecycle. It then lets the main looper run for three seconds and draws the window into a
 * PNG. The server is stopped in the finally block whether or not the launch succeeds. screenshot
 * is public and static, and it can capture any activity whose window has been laid out.
 */
package com.evletix.app.einsu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.caucho.asychttp.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the back-end stand-in on loopback, then the app in its host (Robolectric creates the
 * Application and starts a launcher Activity of the manifest as the platform would), and a screenshot of
 * that screen in target/screens/start.png. Run it with the README's start command; -Dlauncher picks the
 * launcher entry (e.g. .activity.secure.MainActivity), the log-in screen by default. The screen is a
 * landscape tablet's, as the app is laid out for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        new AsyncHttpClient();
        BackendServer server = new BackendServer();
        // The einsu.server property must hold a URL with an explicit port, because a URL without
        // one gives a port of -1.
        server.start(new URL(System.getProperty("einsu.server")).getPort());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // the launcher entry whose name ends with -Dlauncher, the log-in screen by default
            ResolveInfo info = null;
            for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0)) {
                // Only the first entry whose class name ends with the suffix is kept. Without a
                // launcher property, the suffix .login.LoginActivityNew picks the log-in screen.
                if (info == null && entry.activityInfo.name.endsWith(System.getProperty("launcher", ".login.LoginActivityNew"))) {
                    info = entry;
                }
            }
            // Naming the matched class on the launcher intent means the activity receives the same
            // intent the query resolved.
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // The class is loaded by its name, so any launcher activity in the manifest can be
            // started without a compile-time reference to it.
            Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup runs create, start, post-create and resume, and makes the window visible, so
            // the decor view has a size before the capture.
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            // the first seconds on screen: frames drawn, a splash page handed on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            screenshot(activity, new File("target/screens/start.png"));
        } finally {
            server.stop();
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window goes into one
        // image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
