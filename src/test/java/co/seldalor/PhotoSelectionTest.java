/*
 * Tests ticking photos in the MainActivity gallery grid. A tick adds the file to the shared Cart,
 * which crops it and uploads it to the stub object store. An untick drops the file along with its
 * cropped copy. The tests also cover a file that won't decode and the cap of 200 photos. Gallery
 * helpers such as open, cell, ticked and grid come from GalleryTest.
 */
package co.seldalor;

import static co.seldalor.GalleryTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.MainActivity;
import co.seldalor.model.Cart;
import co.seldalor.model.Photo;

public class PhotoSelectionTest extends AppTest {

    private static void assertBar(MainActivity main, int count) {
        // The bottom bar shows the count. Printing is clickable and fully opaque only with at
        // least one photo; otherwise it is dimmed to 0.5.
        assertEquals(String.valueOf(count), text(main, R.id.selected_photo_count));
        assertEquals(count > 0, main.findViewById(R.id.print_linear_layout).isClickable());
        assertEquals(count > 0 ? 1f : 0.5f, main.findViewById(R.id.print_to_walgreens).getAlpha(), 0f);
    }

    @Test
    public void selectCropsAndUploadsToS3UnselectDrops() throws Exception {
        File file = photo(dcim("Camera"), "a.jpg", 640, 480, Color.RED);
        MainActivity main = open();
        cell(main, 0).performClick();
        assertTrue(ticked(main, 0));
        assertBar(main, 1);
        // Cart entries are keyed by absolute file path.
        Photo photo = Cart.getInstance().getPhotos().get(file.getAbsolutePath());
        waitFor(() -> !photo.getUrl().isEmpty());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getOutputPath(), bounds);
        // The 640x480 source is cropped to an 800x800 output file.
        assertEquals(800, bounds.outWidth);
        assertEquals(800, bounds.outHeight);
        // The upload lands under the s3.endpoint setting and the bucket prefix. Fetching it must
        // return exactly the output file's bytes.
        assertTrue(photo.getUrl().startsWith(System.getProperty("s3.endpoint") + "/easy-photo-print/"));
        try (InputStream in = new URL(photo.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(photo.getOutputPath()).toPath()), com.google.common.io.ByteStreams.toByteArray(in));
        }

        cell(main, 0).performClick();
        assertFalse(ticked(main, 0));
        assertBar(main, 0);
        assertEquals(0, Cart.getInstance().getPhotoCount());
        // Unticking deletes the cropped file too.
        assertFalse(new File(photo.getOutputPath()).exists());
    }

    @Test
    public void fileThatIsNoPictureGivesErrorToastUnticksAndIsNotUploaded() throws Exception {
        File good = photo(dcim("Camera"), "a.jpg", 64, 48, Color.RED);
        File broken = new File(dcim("Camera"), "broken.jpg");
        byte[] text = "this is not a picture".getBytes();
        Files.write(broken.toPath(), text);
        MainActivity main = open();
        cell(main, 0).performClick();
        cell(main, 1).performClick();
        waitFor(() -> main.getString(R.string.error_cannot_select_photo).equals(ShadowToast.getTextOfLatestToast()));
        // The grid order isn't fixed, so the broken file's position is found by matching the item
        // id to its path's hashCode.
        int at = grid(main).getAdapter().getItemId(0) == broken.getAbsolutePath().hashCode() ? 0 : 1;
        assertFalse(ticked(main, at));
        assertTrue(ticked(main, 1 - at));
        assertBar(main, 1);
        Photo photo = Cart.getInstance().getPhotos().get(good.getAbsolutePath());
        waitFor(() -> !photo.getUrl().isEmpty());
        assertEquals(1, Cart.getInstance().getPhotoCount());
        // Reads the stub server's private object map by reflection to check that the non-picture
        // bytes were never stored.
        java.lang.reflect.Field objects = stubserver.StubServers.class.getDeclaredField("objects");
        objects.setAccessible(true);
        for (byte[] object : ((java.util.Map<String, byte[]>) objects.get(null)).values()) {
            assertFalse(Arrays.equals(text, object));
        }
    }

    private static View find(View view, String text) {
        // The same depth-first text search as byText in OrderFormTest.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void twoHundredPhotosIsTheLimitWithItsDialog() throws Exception {
        File file = photo(dcim("Camera"), "a.jpg", 64, 48, Color.RED);
        MainActivity main = open();
        Cart cart = Cart.getInstance();
        // 200 placeholder entries put straight into the cart map bring it to the cap without any
        // files or uploads.
        for (int i = 0; i < 200; i++) cart.getPhotos().put("/gone/p" + i + ".jpg", new Photo("/gone/p" + i + ".jpg", null, 1, ""));

        cell(main, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the limit string formatted with 200.
        assertNotNull(find(dialog.getWindow().getDecorView(), main.getString(R.string.max_photo_limit_per_order, 200)));
        assertFalse(ticked(main, 0));
        assertEquals(200, cart.getPhotoCount());
        assertFalse(cart.getPhotos().containsKey(file.getAbsolutePath()));
        find(dialog.getWindow().getDecorView(), "OK").performClick();
        idle(500);
        assertFalse(dialog.isShowing());

        // Dropping one placeholder leaves 199, so the next tick fits and brings the count back to
        // 200 without opening another dialog.
        cart.getPhotos().remove("/gone/p0.jpg");
        cell(main, 0).performClick();
        assertTrue(ticked(main, 0));
        assertBar(main, 200);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
