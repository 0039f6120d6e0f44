/*
 * Holds gallery tests and the helpers other tests import statically. The helpers give folder paths
 * under public DCIM and Pictures and start MainActivity with storage granted. Other helpers answer
 * its permission request, lay out the photo grid so cells exist and drive the folder selector
 * dialog by row text. The tests cover the storage request, album switching with ticks kept and the
 * cart across stop and restart, with deleted files dropped. They also cover how MediaStore and
 * disk folders merge into the ordered album list.
 */
package co.seldalor;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.MainActivity;
import co.seldalor.model.Cart;

public class GalleryTest extends AppTest {

    /**
     * Only builds the path; callers create the folder, usually by writing a photo into it.
     */
    static File dcim(String sub) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), sub);
    }

    static File pictures(String sub) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), sub);
    }

    /**
     * Starts the main screen (storage granted ahead, as Launcher does) as on any start after the
     * first: the sample images' folder is there already (MainStartTest covers the first start).
     */
    static ActivityController<MainActivity> launch() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With Online already present, the start is not a first start, so no sample images join
        // the counts these tests assert.
        dcim("Online").mkdirs();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return launch().get();
    }

    /** The user answers the storage request. */
    static MainActivity answer(MainActivity main, boolean allow) {
        // Request code 1 is the code the activity is seen to request with. Granting in the shadow
        // alone does not reach the activity, so the callback is called directly.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return main;
    }

    static MainActivity open() {
        return answer(start(), true);
    }

    static RecyclerView grid(MainActivity main) {
        // Without a measured and laid-out size, the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        RecyclerView grid = main.findViewById(R.id.photo_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    static View cell(MainActivity main, int position) {
        // Only positions that fit in the 1080x4000 layout have a view holder; others give null
        // here.
        return grid(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean ticked(MainActivity main, int position) {
        // A cell counts as ticked when its choosedImage overlay is visible.
        return cell(main, position).findViewById(R.id.choosedImage).getVisibility() == View.VISIBLE;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the folder bar and returns the album list of the folder selector it opens. */
    static ListView openSelector(MainActivity main) {
        ((View) main.findViewById(R.id.folderName).getParent()).performClick();
        // The selector is the latest dialog shown, and its album list is the first ListView in its
        // view tree.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search in pre-order that returns the first ListView met, or null when the tree
     * has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Rows of the selector as "name count". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for each position. The row must be a group whose first two
            // children are the name and count TextViews.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            // trim drops the trailing space when the count is blank, as with "Empty" and
            // "Facebook".
            rows.add((((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()).trim());
        }
        return rows;
    }

    static void pick(ListView list, String name) throws Exception {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matches on the text before the first space, so "Trip 3" matches "Trip".
            if (rows.get(i).split(" ")[0].equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Gives the newly picked album 500 ms of looper time to load before the caller
                // asserts on it.
                idle(500);
                return;
            }
        }
        fail(name + " not in " + rows);
    }

    @Test
    public void galleryAsksStorageThenShowsAllPhotosOrClosesWhenDenied() throws Exception {
        photo(dcim("Camera"), "a.jpg", 64, 48, Color.RED);
        photo(dcim("Camera"), "b.jpg", 64, 48, Color.GREEN);
        photo(pictures("Saved"), "c.jpg", 64, 48, Color.BLUE);
        MainActivity main = start();
        // Before the request is answered, the grid has no adapter.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(grid(main).getAdapter());

        answer(main, true);
        // Three photos: two in DCIM/Camera and one in Pictures/Saved.
        assertEquals(3, grid(main).getAdapter().getItemCount());
        assertEquals("All Photos", text(main, R.id.folderName));
        assertEquals("0", text(main, R.id.selected_photo_count));
        // With nothing selected, the print bar does not take clicks.
        assertFalse(main.findViewById(R.id.print_linear_layout).isClickable());
        assertFalse(main.isFinishing());

        // A second activity whose request is denied shows the grant-storage toast and finishes.
        main = answer(start(), false);
        assertEquals(main.getString(R.string.grant_storage_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void folderSelectorShowsThePickedAlbumWithItsTicks() throws Exception {
        photo(dcim("Camera"), "a.jpg", 64, 48, Color.RED);
        photo(dcim("Trip"), "t1.jpg", 64, 48, Color.GREEN);
        photo(dcim("Trip"), "t2.jpg", 64, 48, Color.BLUE);
        MainActivity main = open();
        assertEquals(3, grid(main).getAdapter().getItemCount());
        // The single ticked cell later found at Trip position 0 shows that All Photos' first cell
        // is a Trip photo.
        cell(main, 0).performClick();

        pick(openSelector(main), "Camera");
        assertEquals("Camera", text(main, R.id.folderName));
        assertEquals(1, grid(main).getAdapter().getItemCount());
        pick(openSelector(main), "Trip");
        assertEquals("Trip", text(main, R.id.folderName));
        assertEquals(2, grid(main).getAdapter().getItemCount());
        assertTrue(ticked(main, 0));
        assertFalse(ticked(main, 1));
        assertEquals("1", text(main, R.id.selected_photo_count));
        // Picking a row also dismisses the selector dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void returningKeepsCartPhotosOfOtherFoldersAndDropsDeletedFiles() throws Exception {
        File a = photo(dcim("Camera"), "a.jpg", 64, 48, Color.RED);
        File b = photo(dcim("Camera"), "b.jpg", 64, 48, Color.GREEN);
        File t1 = photo(pictures("Trips"), "t1.jpg", 64, 48, Color.BLUE);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = answer(controller.get(), true);
        pick(openSelector(main), "Trips");
        cell(main, 0).performClick();
        pick(openSelector(main), "Camera");
        cell(main, 0).performClick();
        cell(main, 1).performClick();
        assertEquals("3", text(main, R.id.selected_photo_count));
        // The lifecycle steps wait until every cart photo has a non-empty URL, so they do not
        // overlap that pending work.
        waitFor(() -> Cart.getInstance().getPhotosAsList().stream().noneMatch(p -> p.getUrl().isEmpty()));

        // A full pause-to-resume cycle must keep all three picks, from both folders.
        controller.pause().stop().restart().start().resume();
        assertEquals("3", text(main, R.id.selected_photo_count));
        assertEquals(new HashSet<>(Arrays.asList(t1.getPath(), a.getPath(), b.getPath())),
                new HashSet<>(Cart.getInstance().getPhotoFilePaths()));

        controller.pause().stop();
        // The file is removed while the activity is stopped, so the next start sees it missing and
        // drops it from the cart, leaving 2.
        assertTrue(b.delete());
        controller.restart().start().resume();
        assertEquals("2", text(main, R.id.selected_photo_count));
        assertEquals(new HashSet<>(Arrays.asList(t1.getPath(), a.getPath())), new HashSet<>(Cart.getInstance().getPhotoFilePaths()));
    }

    @Test
    public void albumsMergeMediaStoreAndDiskAllPhotosFirstBiggestNextFacebookLast() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The fake MediaStore returns one row per path, holding the path and its parent folder's
        // name in the requested columns; c1.jpg gives "Camera".
        String[] media = {root + "/Download/m1.jpg", root + "/Download/m2.jpg", dcim("Camera") + "/c1.jpg"};
        for (String path : media) photo(new File(path).getParentFile(), new File(path).getName(), 32, 32, Color.RED);
        // c2 is on disk only. Camera still counts 1 below, because a folder MediaStore knows keeps
        // MediaStore's list.
        photo(dcim("Camera"), "c2.jpg", 32, 32, Color.RED);
        // Three image extensions count and notes.txt does not, so Trip shows 3.
        for (String name : new String[]{"t1.jpg", "t2.png", "t3.jpeg"}) photo(dcim("Trip"), name, 32, 32, Color.GREEN);
        new File(dcim("Trip"), "notes.txt").createNewFile();
        dcim("Empty").mkdirs();
        // a sample image fetched on an earlier start
        photo(dcim("Online"), "o1.jpg", 32, 32, Color.RED);
        // Hidden folders such as .thumbnails stay out of the albums.
        photo(dcim(".thumbnails"), "h.jpg", 32, 32, Color.BLUE);
        photo(pictures("Screens"), "s1.webp", 32, 32, Color.BLUE);
        pictures("NoImages").mkdirs();
        new File(pictures("NoImages"), "readme.txt").createNewFile();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (String path : media) cursor.addRow(new Object[]{path, new File(path).getParentFile().getName()});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });

        MainActivity main = open();
        // 8 = m1, m2, c1, t1, t2, t3, o1, s1; c2 and the hidden h.jpg are not counted.
        assertEquals(8, grid(main).getAdapter().getItemCount());
        // Camera keeps MediaStore's list (c1 only); Empty DCIM folders are listed, hidden and image-less Pictures folders not
        assertEquals(Arrays.asList("All Photos 8", "Trip 3", "Download 2", "Screens 1", "Online 1", "Camera 1", "Empty", "Facebook"),
                rows(openSelector(main)));
    }
}
