// Stand-in for the OneSignal SDK (a push service): ids made at init; tags and the subscription setting kept in memory.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneSignal {
    private static final String TAG = "OneSignal";
    private static final Map<String, String> sTags = new HashMap<>();
    private static String sUserId, sPushToken;
    private static boolean sSubscribed = true;
    private static IdsAvailableHandler sPendingIdsHandler;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            Log.i(TAG, "inFocusDisplaying " + displayOption);
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            // The argument is ignored; in OneSignal it unsubscribes the device while notifications
            // are turned off.
            return this;
        }

        public void init() {
            if (sUserId == null) {
                // Made locally; OneSignal gets the ids from its server after registering.
                sUserId = UUID.randomUUID().toString();
                sPushToken = UUID.randomUUID().toString().replace("-", "");
            }
            if (sPendingIdsHandler != null) idsAvailable(sPendingIdsHandler);
            sPendingIdsHandler = null;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Answered at once after init, else at init. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (sUserId == null) sPendingIdsHandler = handler;
        else handler.idsAvailable(sUserId, sPushToken);
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(sUserId, sPushToken, sSubscribed));
    }

    public static synchronized void sendTag(String key, String value) {
        Log.i(TAG, "sendTag " + key + "=" + value);
        sTags.put(key, value);
    }

    public static synchronized void getTags(GetTagsHandler handler) {
        // Answered at once from memory, whereas OneSignal fetches the tags from its server first.
        handler.tagsAvailable(new JSONObject(sTags));
    }

    public static void setSubscription(boolean enable) {
        Log.i(TAG, "setSubscription " + enable);
        sSubscribed = enable;
    }
}
