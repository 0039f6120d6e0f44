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

/**
 * Holds the application context in a static field so code without a Context can reach it through
 * getAppContext().
 */
public class SeldaLorApp extends MultiDexApplication {
    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getAppContext() is non-null for everything called after this point.
        appContext = getApplicationContext();

        AnalyticsHolder.initialize(this);

        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        OneSignal.b(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).a(true).a();

        // Generate a user id on first launch.
        if (AppPreferences.getUserId().equals("")) AppPreferences.setUserId(Utils.randomUuid());

        // Called only so the shared instance exists from startup; the returned value is not used.
        WalgreensPhotoApi.getInstance();

        Log.d(SeldaLorApp.class.getSimpleName(), "onCreate() - userId = " + AppPreferences.getUserId());
        e.a.a_2.b("User Id = %s", AppPreferences.getUserId());
        e.a.a_2.b("OneSignal User Id = %s", OneSignal.p().a().a());
        e.a.a_2.b("OneSignal Push Token = %s", OneSignal.p().a().b());

        // The callback may get a null registrationId, so only a non-null one is logged; the user
        // id is logged every time.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                e.a.a_2.b("OneSignal userId: %s", userId);
                if (registrationId != null)
                    e.a.a_2.b("OneSignal registrationId: %s", registrationId);
            }
        });


        NotificationChannelHelper.createNotificationChannel();
        // A failed task is logged with its exception, and nothing else happens.
        FirebaseInstanceId.a().d().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.b()) {
                    Log.e("FIREBASETOKEN", "getInstanceId failed", task.e());
                    return;
                }

                InstanceIdResult result = task.d();
                String token = result.a();
            }
        });


    }
}
