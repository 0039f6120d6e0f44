// Stand-in for the Facebook SDK's login (a sign-in service): logging in grants the asked permissions to a new current token and reports onSuccess on the main thread to the last registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    /** The signed-in user's id; the Graph replacement serves any id. */
    public static final String USER_ID = "100000000000001";
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * callbackManager is ignored; the SDK routes the result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * Shows no login screen; every asked permission is granted at once, unlike the SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID, permissions,
                new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new LoginResult(token)));
        }
    }
}
