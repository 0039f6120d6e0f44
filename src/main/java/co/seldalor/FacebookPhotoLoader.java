/*
 * Fetches the current user's Facebook albums through the Graph API, then each album's photos, and
 * downloads the first listed image of each photo into the app's external files directory.
 * loadAlbums stores the listener and context in static fields and clears both lists. Each album in
 * its response triggers loadAlbumPhotos, whose callback appends remote URLs to facebookImages,
 * queues one download per photo on a four-thread pool, and reports a copy of the whole URL list.
 * downloadImage saves the file, or reuses one already on disk, and reports a copy of
 * downloadedImages under that list's lock. The listener therefore gets two kinds of growing lists,
 * remote URLs and local paths, and all of this state is shared by every call.
 */
package co.seldalor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import co.seldalor.model.Image;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPhotoLoader {
    /**
     * Set only by loadAlbums; if downloadImage runs before that, its first use of context throws
     * inside the try and is only printed.
     */
    private static Context context;
    /**
     * Remote URLs gathered across every album's response, so each album's report holds the photos
     * of all albums answered so far.
     */
    private static ArrayList<Image> facebookImages = new ArrayList<>();
    /**
     * Local paths added by pool threads; every access is synchronized on this list itself.
     */
    private static ArrayList<Image> downloadedImages = new ArrayList<>();
    static ImagesCallback listener;
    /**
     * At most four downloads run at once; later ones wait in the pool's queue.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(4);
    private static String logTag = FacebookPhotoLoader.class.getSimpleName();

    public static void loadAlbums(Context context, ImagesCallback listener) {
        FacebookPhotoLoader.listener = listener;
        FacebookPhotoLoader.context = context;
        // Clearing once here, and not per album, lets results from all albums build up in one list
        // for this load.
        facebookImages.clear();
        downloadedImages.clear();
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("TAG", "Facebook Albums: " + response.toString());
                        try {
                            // On a Graph error the response is only logged and the listener is
                            // never called.
                            if (response.getError() == null) {
                                JSONObject data = response.getJSONObject();
                                // Only the albums in this response's data array are read.
                                if (data.has("data")) {
                                    JSONArray albums = data.optJSONArray("data");
                                    for (int i = 0; i < albums.length(); ++i) {
                                        JSONObject jsonObject = albums.getJSONObject(i);
                                        String albumId = jsonObject.optString("id");
                                        // Each album starts its own async request, so photo
                                        // responses can come back in any order.
                                        loadAlbumPhotos(albumId);
                                    }
                                }
                            } else {
                                Log.d("Test", response.getError().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).executeAsync();
    }

    public static void loadAlbumPhotos(String albumId) {
        Bundle parameters = new Bundle();
        // Asks only for each photo's images array, which is all the callback reads.
        parameters.putString("fields", "images");

        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/" + albumId + "/photos",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.v("TAG", "Facebook Photos response: " + response);

                        try {
                            if (response.getError() == null) {
                                JSONObject data = response.getJSONObject();
                                if (data.has("data")) {
                                    JSONArray photos = data.optJSONArray("data");
                                    for (int i = 0; i < photos.length(); ++i) {
                                        JSONObject jsonObject = photos.getJSONObject(i);
                                        JSONArray imagesArray = jsonObject.getJSONArray("images");
                                        if (imagesArray.length() > 0) {
                                            // Uses the source URL of the first entry in the images
                                            // array.
                                            String imageUrl = imagesArray.getJSONObject(0).getString("source");
                                            Image image = new Image(imageUrl);
                                            facebookImages.add(image);
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // File name is the last path segment up to the ".jpg" extension,
                                                    // or up to the query for a URL without one
                                                    int end = imageUrl.lastIndexOf(".jpg");
                                                    // For a URL ending "/a/123_n.jpg?x=1", end points at
                                                    // ".jpg", so the substring keeps "/a/123_n.jpg" and
                                                    // the next line leaves "123_n.jpg"; for
                                                    // "/a/p.png?x=1" the split gives "/a/p.png" and then
                                                    // "p.png".
                                                    String fileName = end < 0 ? imageUrl.split("\\?")[0] : imageUrl.substring(0, end + 4);
                                                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                                                    downloadImage(imageUrl, "Facebook", fileName);
                                                }
                                            });
                                            // The Thread object serves only as a Runnable: the
                                            // pool calls its run() on a pool thread and the Thread
                                            // itself is never started.
                                            executor.execute(thread);
                                        }
                                    }
                                    for (Image img : facebookImages) Log.i(logTag, img.getUrl());
                                    // A clone is passed so the listener's list does not change as
                                    // later albums append; it is sent before this album's
                                    // downloads finish.
                                    listener.onImagesLoaded((ArrayList<Image>) facebookImages.clone());
                                }
                            } else {
                                Log.v("TAG", response.getError().toString());
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * imageUrl is the URL to fetch. The image is saved as <external files
     * dir>/<dirName>/<fileName>. This runs on executor threads, so the listener is called off the
     * main thread.
     */
    public static void downloadImage(String imageUrl, String dirName, String fileName) {
        int count;
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection con = null;
        try {
            String localDir = context.getExternalFilesDir(null) + "/" + dirName;
            File file = new File(localDir);
            if (!file.exists()) {
                boolean created = file.mkdirs();
                if (!created) {
                    Log.e(logTag, "Directory cannot be created");
                    return;
                }
            }

            URL url = new URL(imageUrl);
            file = new File(file, fileName);
            // A file already on disk is not fetched again but is still reported as a local image.
            if (file.exists()) {
                // The pool's threads add and report one at a time, so the last report holds them all.
                synchronized (downloadedImages) {
                    downloadedImages.add(new Image(localDir + "/" + fileName));
                    listener.onImagesLoaded((ArrayList<Image>) downloadedImages.clone());
                }
                return;
            }
            con = (HttpURLConnection) url.openConnection();
            con.connect();
            // A non-200 reply returns without reporting, so that image never reaches
            // downloadedImages.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(logTag, "Server returned HTTP " + con.getResponseCode()
                        + " " + con.getResponseMessage());
                return;
            }
            is = con.getInputStream();
            os = new FileOutputStream(file);
            // Copies in 4096-byte chunks; read returns -1 only at the end of the stream.
            byte buffer[] = new byte[4096];
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            Log.i(logTag, imageUrl + " downloaded");
            synchronized (downloadedImages) {
                downloadedImages.add(new Image(localDir + "/" + fileName));
                listener.onImagesLoaded((ArrayList<Image>) downloadedImages.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A download broken off midway leaves no partial file to be taken as finished later.
            if (os != null) new File(context.getExternalFilesDir(null) + "/" + dirName, fileName).delete();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Called from the Graph callbacks with remote URL lists and from pool threads with local path
     * lists, so one implementation receives both.
     */
    public abstract static class ImagesCallback {
        abstract public void onImagesLoaded(ArrayList<Image> images);
    }
}
