/*
 * Collects independent static helpers used by the app's screens. Only the network check keeps
 * state: checkInternetAvailable writes a volatile flag from its own thread, and
 * isInternetAvailable reads it. Path creation, unit conversion and the sample image download reach
 * resources, the files directory or Glide through SeldaLorApp.getAppContext, so they need the
 * application context to be available.
 */
package co.seldalor.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import co.seldalor.SeldaLorApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class for miscellaneous functions
 */

public class Utils
{

    /**
     * Tells animateRotation whether to turn from 0 to the given angle (FORWARD) or back from that
     * angle to 0 (BACKWARD).
     */
    public enum RotationDirection
    {
        FORWARD,
        BACKWARD
    }

    /**
     * rotateImage reads this duration in ms on each call, so a change applies to every later
     * rotation.
     */
    public static int animationDuration = 500;
    public static int thumbnailSize = 180;

    /**
     * Written only by the background thread started in checkInternetAvailable, so reads return
     * false until the first check finishes.
     */
    private static volatile boolean internetAvailable;

    public static boolean isInternetAvailable()
    {
        return internetAvailable;
    }

    /**
     * Check if internet available or not in a background thread
     * will set internetAvailable
     */
    public static void checkInternetAvailable(final Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                boolean isConnected = false;

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing connectivity service or no active network counts as offline without
                // any host lookup.
                if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {

                    try {
                        String server = System.getProperty("connectivity.host", "google.com");
                        // Resolving the host is the actual check. InetAddress's string form joins
                        // host and address with a slash, so it is non-empty whenever resolution
                        // succeeds, and a failed lookup throws into the catch below.
                        isConnected = !InetAddress.getByName(server).toString().matches("");

                    } catch(Exception e) {
                        e.printStackTrace();
                        JSONObject errJson = new JSONObject();
                        try {errJson.put("checkInternetAvailable", e.toString());} catch (JSONException ee) {ee.printStackTrace();}
                        // The failure is sent to Amplitude as an exception event, with the
                        // exception text under the checkInternetAvailable key.
                        com.amplitude.api.Amplitude.getInstance().logEvent("exception", errJson);
                        isConnected = false;
                    }

                }
                else {
                    isConnected = false;
                }

                // The flag is written once, at the end of each check, so a reader sees either the
                // previous result or the new one, never a partial state.
                internetAvailable = isConnected;


                Timber.d("checkInternetAvailable() - %s", internetAvailable);
            }
        }).start();
    }

    /**
     * Join string list to a single concat string
     * @param sep seperator
     * @param quoteStr string put before and after each item, ignored if null or blank
     * @param list list of string
     * @param lastUseAnd if true then last seperator will be 'and'
     * @return joined string
     */
    public static String joinList(String sep, String quoteStr, List<String> list, boolean lastUseAnd)
    {
        StringBuilder sb = new StringBuilder();
        // Example: sep ", ", quoteStr "'", list [a, b, c] and lastUseAnd give 'a', 'b' and 'c'.
        // The " and " replaces sep only before the last item, so two items give 'a' and 'b', and
        // an empty list gives an empty string.
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                if (lastUseAnd && (i == list.size() - 1)) {
                    sb.append(" and ");
                }
                else {
                    sb.append(sep);
                }
            }

            if (quoteStr != null && !quoteStr.trim().isEmpty()) {
                sb.append(quoteStr);
            }
            sb.append(list.get(i));
            if (quoteStr != null && !quoteStr.trim().isEmpty()) {
                sb.append(quoteStr);
            }
        }
        return sb.toString();
    }


    /**
     * rotate image with specified direction
     * @param imgView imageview
     * @param direction rotate direction
     * @param duration animation duration in ms
     * @param degree rotate degree
     */
    private static void animateRotation(ImageView imgView,
                                       RotationDirection direction,
                                       long duration,
                                       int degree)
    {

        int begin = 0;
        int end = 0;

        // Example: degree 90 animates 0 to 90 going FORWARD and 90 to 0 going BACKWARD; both ends
        // are absolute values, so the animation starts from begin whatever the view's current
        // rotation.
        if (direction == RotationDirection.FORWARD) {
            begin = 0;
            end = degree;
        }
        else {
            begin = degree;
            end = 0;
        }

        ObjectAnimator rotate = ObjectAnimator.ofFloat(imgView, "rotation", begin, end);
        rotate.setDuration(duration);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.start();
    }

    /**
     * rotate image in the given direction with the default duration
     * @param imgView imageview
     */
    public static void rotateImage(ImageView imgView, RotationDirection direction, int degree)
    {
        animateRotation(imgView, direction, animationDuration, degree);
    }

    public static String createImagePath()
    {
        // The name is the millisecond timestamp, so two calls within the same millisecond return
        // the same path; the file is in the app's internal files directory and is not created
        // here.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        String fullPath = SeldaLorApp.getAppContext().getFilesDir().getAbsolutePath() +
                "/Image_" + timeStamp + ".jpeg";
        return fullPath;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5 rather than 4.
        return (int)(dp * SeldaLorApp.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        // Truncates with no rounding: 151 px at density 2.0 is 75.5 dp, returned as 75.
        return (int)(px / SeldaLorApp.getAppContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Download random sized online images into DCIM/Online,
     * only when that folder has just been created
     */
    public static void downloadOnlineImages() {

        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Online";
        File directory = new File(path);

        Boolean directoryCreated = false;
        if (!directory.exists()) {
            try {
                directoryCreated = directory.mkdir();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // Downloads run only when this call creates the folder; an existing folder, a failed mkdir
        // or a SecurityException all leave directoryCreated false and return here.
        if (!directoryCreated) {
            return;
        }

        File[] files = directory.listFiles();
        // Stops when the folder already holds 55 or more files.
        if(files.length >= 55) {
            return;
        }

        // Each of the 15 requests draws width and height independently from 900 to 1499 px. The
        // file name combines the current time with the loop index, so files named in the same
        // millisecond still differ.
        for (int i = 0; i<15; i++) {
            final String fileName = "Image-" + System.currentTimeMillis() + "-" + i;
            final int imageWidth = (int) (Math.random() * 600) +900;
            final String height = String.valueOf((int) (Math.random() * 600) + 900);
            final String width = String.valueOf(imageWidth);
            final  int index = i;
                    // The base URL comes from the sample.images.url property or its default, with
                    // /random/WIDTHxHEIGHT appended. Glide loads asynchronously, so this method
                    // returns before any file exists; each bitmap is written as JPEG at quality 60
                    // when its load completes, and a failed load writes nothing.
                    Glide.with(SeldaLorApp.getAppContext()).load(System.getProperty("sample.images.url", "https://source.unsplash.com") + "/random/" + width + "x" + height).asBitmap()
                            .into(new SimpleTarget<Bitmap>(Integer.parseInt(width), Integer.parseInt(height)) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    FileOutputStream out = null;
                                    try {
                                        out = new FileOutputStream(path + "/" + fileName + ".jpeg");
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (out != null) {
                                                out.close();
                                                // Logged only when the stream existed and closed
                                                // without an exception.
                                                Log.i("Utils", "Online image loaded" + index);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

        }
    }

    /**
     * Apply Bariol font to all TextView
     * We can set bold seperately
     * @param c context
     * @param v view
     */
    public static void applyBariolFont(Context c, View v)
    {
        try {
            // Walks ViewGroups depth-first and sets the regular face on each TextView it reaches,
            // including Buttons and EditTexts; other views are left unchanged.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyBariolFont(c, child);
                }
            }
            else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(
                        c.getAssets(), "fonts/Bariol.otf"));
            }
        }
        catch (Exception ex) {
            // Each recursive call has its own catch, so an exception at one child is swallowed
            // there and the loop over its siblings goes on.
            ex.printStackTrace();
        }
    }

    /**
     * apply bariol bold font on sub views
     * @param c context
     * @param v view
     */
    public static void applyBariolBoldFont(Context c, View v)
    {
        try {
            // Same walk as applyBariolFont but with the bold face; a typeface is loaded from
            // assets again for every TextView reached.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyBariolBoldFont(c, child);
                }
            }
            else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(
                        c.getAssets(), "fonts/Bariol_Bold.otf"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * format date for order date format
     * @param epoch time in milliseconds
     * @return formatted date
     */
    public static String formatDate(long epoch)
    {
        Date d = new Date(epoch);
        // The pattern gives month/day/four-digit year and a 12-hour clock with an AM or PM marker,
        // in the device's default time zone. A new formatter on each call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa", Locale.US);
        return sdf.format(d);
    }

    public static String randomUuid()
    {
        // Returns a random (version 4) UUID in its 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

}
