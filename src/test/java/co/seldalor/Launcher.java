/*
 * Uses native graphics mode so views really draw into bitmaps. Stub servers start once for the
 * class, before the app is made. The single test prepares photos and permissions, builds the
 * splash and advances the main looper until the splash starts its next activity. It then builds
 * that activity from the started intent and answers the storage request. Finally it alternates
 * real sleeps with looper time so background loads finish, and renders each screen to a PNG
 * through screenshot.
 */
package co.seldalor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import co.seldalor.activity.SplashActivity;
import stubserver.StubServers;

/**
 * The start of the app on this machine (the phone's part and no more): starts the server
 * replacements, puts a few photos in DCIM/Camera, launches SplashActivity, lets the splash pass
 * and saves a screenshot of each screen it shows under target/. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @BeforeClass
    public static void servers() {
        // before the app is made, whose start fetches the catalogue
        StubServers.start(0);
    }

    @Test
    public void start() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            // Four solid 320x240 colour fills saved as JPEG at quality 90, named photo0 to photo3.
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(camera, "photo" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // the first native decode sets up shared native state: here, before Glide's threads race to it
        BitmapFactory.decodeFile(new File(camera, "photo0.jpg").getPath());
        Application app = (Application) SeldaLorApp.getAppContext();
        // Both storage permissions are granted at app level before any activity asks for them.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "splash");
        // Moves the main looper clock forward 1750 ms so the splash's delayed start of the next
        // screen runs.
        ShadowLooper.idleMainLooper(1750, TimeUnit.MILLISECONDS);

        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        // The activity class comes from the intent the splash started, and is built with that
        // intent instead of a fixed class.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // the user allows the storage request; the albums load and the grid fills
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Fifty rounds of 100 ms real sleep plus 100 ms of looper time, about five seconds in
        // total. Background threads get wall time, and the results they post to the main thread
        // get run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        screenshot(main, "main");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Measures and lays out the root at a fixed 1080x1920, the same size as the bitmap it
        // draws into, so the drawing fills the image. The file goes under target/screenshots
        // relative to the working directory, and the quality value does not matter for lossless
        // PNG.
        View root = activity.getWindow().getDecorView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Launcher: saved " + out);
    }
}
