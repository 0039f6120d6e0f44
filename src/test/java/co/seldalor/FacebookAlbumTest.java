/*
 * Drives the gallery's Facebook album from a signed-out start to downloaded photos shown in the
 * grid. Picking Facebook in the folder selector must log in with user_photos, save every Graph
 * photo into the app's external "Facebook" folder and show them under that folder name. The test
 * then checks three later steps. A tapped photo reaches the cart by its local path. A second pick
 * reuses the same token. A download whose body is cut short leaves no file behind.
 */
package co.seldalor;

import static co.seldalor.GalleryTest.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.widget.ListView;

import com.facebook.AccessToken;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.MainActivity;
import co.seldalor.model.Cart;

public class FacebookAlbumTest extends AppTest {

    @Test
    public void facebookEntryLogsInDownloadsGraphPhotosAndShowsThem() throws Exception {
        // Clearing the token forces the first Facebook pick through login, which is what the
        // permission check after the pick proves.
        AccessToken.setCurrentAccessToken(null);
        photo(dcim("Camera"), "a.jpg", 64, 48, Color.RED);
        MainActivity main = open();
        File local = new File(main.getExternalFilesDir(null), "Facebook");
        String[][] graph = {{"Family", "picnic.jpg"}, {"Holidays", "beach.jpg"}, {"Holidays", "sunset.jpg"}};

        ListView selector = openSelector(main);
        List<String> rows = rows(selector);
        assertEquals("Facebook", rows.get(rows.size() - 1));
        pick(selector, "Facebook");
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_photos"));
        // local.list() is null until the folder exists, so both null checks guard the length test
        // while the downloads are still running.
        waitFor(() -> "Facebook".equals(text(main, R.id.folderName)) && grid(main).getAdapter().getItemCount() == 3
                && local.list() != null && local.list().length == 3);
        for (String[] photo : graph) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/graph/" + photo[0] + "/" + photo[1]).toPath()),
                    Files.readAllBytes(new File(local, photo[1]).toPath()));
        }
        // the grid holds the downloaded files: a tapped one goes to the cart by its local path
        cell(main, 0).performClick();
        // Comparing parents shows the cart holds the file under the app's Facebook folder, not the
        // remote URL.
        assertEquals(local.getPath(), new File(Cart.getInstance().getPhotoFilePaths().get(0)).getParent());

        // signed in already: picking Facebook again loads without a new login
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Switching to Camera first makes the second Facebook pick a fresh load rather than a
        // no-op.
        pick(openSelector(main), "Camera");
        assertEquals("Camera", text(main, R.id.folderName));
        pick(openSelector(main), "Facebook");
        waitFor(() -> "Facebook".equals(text(main, R.id.folderName)) && grid(main).getAdapter().getItemCount() == 3);
        assertSame(token, AccessToken.getCurrentAccessToken());

        // a download broken off midway leaves no file, so the next load fetches it whole
        try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = broken.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!request.readLine().isEmpty()) ;
                    // Announces a chunked body, sends one 10-byte chunk and never the closing
                    // zero-length chunk; closing the socket then ends the body midway.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            FacebookPhotoLoader.downloadImage("http://127.0.0.1:" + broken.getLocalPort() + "/new.jpg", "Facebook", "new.jpg");
        }
        assertFalse(new File(local, "new.jpg").exists());
        // The graph URL property points at the stub server, so the same target name now gets the
        // whole file, which must equal the beach.jpg already stored.
        FacebookPhotoLoader.downloadImage(System.getProperty("facebook.graph.url") + "/img/beach.jpg", "Facebook", "new.jpg");
        assertArrayEquals(Files.readAllBytes(new File(local, "beach.jpg").toPath()), Files.readAllBytes(new File(local, "new.jpg").toPath()));
    }
}
