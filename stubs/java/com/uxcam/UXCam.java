// Stand-in for UXCam (a session-analytics service): logs the session key, user name and tags.
package com.uxcam;

import android.util.Log;

import java.util.Map;

public class UXCam {
    private static final String TAG = "UXCam";

    public static void startWithKey(String appKey) {
        // Only logged; no session is recorded, unlike UXCam.
        Log.i(TAG, "startWithKey " + appKey);
    }

    public static void tagUsersName(String userName) {
        Log.i(TAG, "tagUsersName " + userName);
    }

    public static void addTagWithProperties(String tag) {
        Log.i(TAG, "addTag " + tag);
    }

    public static void addTagWithProperties(String tag, Map<String, String> properties) {
        Log.i(TAG, "addTag " + tag + " " + properties);
    }
}
