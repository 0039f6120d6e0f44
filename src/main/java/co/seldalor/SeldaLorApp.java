/*
 * Application subclass that sets up process-wide services once at startup. It keeps the
 * application context for static access, starts analytics, Crashlytics and OneSignal, and stores a
 * user id if none is saved yet. It then creates the Walgreens API singleton, creates the
 * notification channel and requests a Firebase instance id. appContext is assigned before any
 * other setup, so code started later in onCreate that calls getAppContext gets a value.
 */
package co.seldalor;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.AnalyticsHolder;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.NotificationChannelHelper;
import co.seldalor.util.Utils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class SeldaLorApp extends MultiDexApplication {
    /**
     * Null until onCreate runs; set once and held for the life of the process.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        AnalyticsHolder.initialize(this);

        // disabled(false) keeps crash reporting switched on.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        // Pushes that arrive while the app is in the foreground are shown as system notifications,
        // and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

        // Generate a user id on first launch.
        if (AppPreferences.getUserId().equals("")) AppPreferences.setUserId(Utils.randomUuid());

        // Called only to create the singleton at startup; the returned instance is not used here.
        WalgreensPhotoApi.getInstance();

        Log.d(SeldaLorApp.class.getSimpleName(), "onCreate() - userId = " + AppPreferences.getUserId());
        Timber.d("User Id = %s", AppPreferences.getUserId());
        // These ids may not exist yet on a fresh install; the idsAvailable callback below logs
        // them once OneSignal has them.
        Timber.d("OneSignal User Id = %s", OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        Timber.d("OneSignal Push Token = %s", OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken());

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Timber.d("OneSignal userId: %s", userId);
                // The registration id can be null while push registration has not completed, so it
                // is logged only when present.
                if (registrationId != null)
                    Timber.d("OneSignal registrationId: %s", registrationId);
            }
        });


        // Runs before any notification is posted, as Android 8 and later drop notifications whose
        // channel does not exist.
        NotificationChannelHelper.createNotificationChannel();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure the error is logged and the callback returns without reading a
                // result.
                if (!task.isSuccessful()) {
                    Log.e("FIREBASETOKEN", "getInstanceId failed", task.getException());
                    return;
                }

                InstanceIdResult result = task.getResult();
                String token = result.getToken();
            }
        });


    }
}
