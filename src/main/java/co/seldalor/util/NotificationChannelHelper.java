/*
 * Creates the app's notification channel on Android 8.0 (API 26) and later, using the channel id
 * and name from string resources, default importance and badges shown. A channel that already
 * exists is left alone, so repeated calls do nothing.
 */
package co.seldalor.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import co.easy.photo.print.walgreens.R;
import co.seldalor.SeldaLorApp;

public class NotificationChannelHelper {

    public static void createNotificationChannel() {
        Context context = SeldaLorApp.getAppContext();

        // NotificationChannel exists only from API 26; older versions need no channel, so nothing
        // is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // getNotificationChannel returns null until the channel exists; once created, the app
            // cannot change its importance from code.
            if (notificationManager != null
                    && notificationManager.getNotificationChannel(context.getString(R.string.notification_channel_id)) == null) {
                CharSequence name = context.getString(R.string.notification_channel_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_channel_id),
                        name, importance);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
