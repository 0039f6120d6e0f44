/*
 * Gives each test an app backed by StubServers, plus the helpers to drive it. servers starts the
 * stubs once per class, and warmUpImageDecoding and dropSingletons bracket each test. idle and
 * waitFor advance the paused main looper together with wall time while worker threads and HTTP
 * calls run. photo writes solid-colour JPEGs for tests to pick or upload.
 */
package co.seldalor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import co.seldalor.model.Cart;
import co.seldalor.remote.OrderApiClient;
import co.seldalor.remote.PhotoUploader;
import co.seldalor.remote.WalgreensPhotoApi;
import stubserver.StubServers;

/**
 * Base of the app's tests: the server replacements run before the app starts, each test starts
 * from a new app (the singletons the app keeps are dropped after each test), and the main looper
 * is run while the app's background work and HTTP calls finish.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @BeforeClass
    public static void servers() {
        // Runs before Robolectric builds the app for each test, so the app's first requests find
        // the servers running.
        StubServers.start(0);
    }

    /** The first native image decode sets up shared native state; the cart's worker threads must not race to do it. */
    @Before
    public void warmUpImageDecoding() throws Exception {
        // A 2x2 image is enough to run the first decode on the test thread before any worker
        // starts.
        BitmapFactory.decodeFile(photo(SeldaLorApp.getAppContext().getCacheDir(), "warm.jpg", 2, 2, 0).getPath());
    }

    /**
     * The cart's workers finish first, so that every upload they start is known to the reset that
     * deletes it. A transfer left running would report to the next test while Robolectric sets
     * that one up, and its callback would create a PhotoUploader there.
     */
    @After
    public void dropSingletons() throws Exception {
        Cart cart = Cart.getInstance();
        // executor is private to Cart, so it is reached by reflection.
        java.lang.reflect.Field workers = Cart.class.getDeclaredField("executor");
        workers.setAccessible(true);
        ExecutorService executor = (ExecutorService) workers.get(cart);
        // shutdown lets queued tasks finish but accepts no new ones. awaitTermination waits up to
        // 30 s and then goes on whether or not they finished.
        executor.shutdown();
        executor.awaitTermination(30, TimeUnit.SECONDS);
        // reset runs after the workers have stopped, so it sees every transfer they began.
        cart.reset();
        for (Class<?> c : new Class<?>[]{Cart.class, PhotoUploader.class, WalgreensPhotoApi.class, OrderApiClient.class,
                TransferNetworkLossHandler.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // A static field whose type is its own class is that class's singleton instance.
                // Nulling it makes the next getInstance build a fresh one.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Lets real and looper time pass together. */
    protected static void idle(long millis) throws InterruptedException {
        // Works in 50 ms steps, and a partial step still runs whole, so idle(120) runs three steps
        // for 150 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the looper until the condition holds (at most 30 s), else fails. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 600 rounds of at least 50 ms each make up the 30 s limit. The condition is checked after
        // each drain of the looper.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            idle(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Writes a JPEG photo of the given size and colour. */
    protected static File photo(File dir, String name, int width, int height, int color) throws Exception {
        dir.mkdirs();
        // eraseColor fills every pixel with the colour; JPEG does not keep alpha.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
