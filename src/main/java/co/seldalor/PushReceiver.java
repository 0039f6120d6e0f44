/*
 * Turns an order-status broadcast into a system notification. onReceive reads the code, name and
 * orderId extras and picks one of two messages, and showNotification picks the screen to open for
 * that code. It then wraps that screen's intent in a one-shot pending intent and replaces any
 * notification already shown with the new one.
 */
package co.seldalor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.OrderActivity;
import co.seldalor.activity.OrderHistoryActivity;

import timber.log.Timber;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("PushReceiver:onReceive()");
        // A missing code defaults to 1, the printing message; every other value is treated as
        // ready for pickup.
        int code = intent.getIntExtra("code", 1);
        String name = intent.getStringExtra("name");
        String orderId = intent.getStringExtra("orderId");
        if (code == 1) {
            showNotification(context, "Easy Photo Print", "Hi " + name +
                    ", your order is in the printing line and will be ready for pickup soon.", code, orderId);
        } else {
            showNotification(context, "Easy Photo Print", "Yay! " + name +
                    ", your order is ready for pickup from the selected Walgreens. Tap to see directions!", code, orderId);
        }
    }

    private void showNotification(Context context, String title, String msgString, int code, String orderId) {
        Intent openActivityIntent;

        // Code 1 opens the order history with no order id; any other code opens OrderActivity for
        // the given orderId.
        if (code == 1) openActivityIntent = new Intent(context, OrderHistoryActivity.class);
        else {
            openActivityIntent = new Intent(context, OrderActivity.class);
            openActivityIntent.putExtra("orderId", orderId);
        }
        // If the target activity is already in the task, the activities above it are closed and
        // that instance is brought to the front.
        openActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT: this pending intent can be sent only once.
        // FLAG_CANCEL_CURRENT drops the one an older notification still holds, whose extras (another
        // orderId) would otherwise be reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivityIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"Easy Photo Print")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setContentTitle(title)
                .setContentText(msgString)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msgString))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // Dismiss previous notifications and show new notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything and reusing id 0 leaves at most one notification from this app on
        // screen, including ones posted under other ids.
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager.notify(0, builder.build());
        }
    }
}
