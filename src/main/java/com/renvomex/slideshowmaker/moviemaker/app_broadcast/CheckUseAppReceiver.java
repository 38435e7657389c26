/*
 * Reminds a user who has not opened the app for three or more days by posting a notification that
 * launches FirstActivity. onReceive compares the "LAST_OPEN_APP" time in shared preferences with
 * now and returns quietly when fewer than three whole days have passed. Otherwise it picks a
 * random title and message from string array resources and builds the PendingIntent. It then
 * builds and posts the notification. buildNotification and createRemoteViews read the context,
 * title, message and pendingIntent fields, so onReceive must fill those first.
 */
package com.renvomex.slideshowmaker.moviemaker.app_broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import java.util.Date;
import java.util.Random;

import zensaria.util.SharePrefUtils;

public class CheckUseAppReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "check_use_app";
    public Context context;
    public String message, title;
    public PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        long currentTimeMillis = System.currentTimeMillis();
        // A missing key defaults to the current time, so the gap works out to zero days and
        // nothing is posted.
        long oldDateLong = SharePrefUtils.sharedPreferences.getLong("LAST_OPEN_APP", currentTimeMillis);
        Date oldDate = new Date(oldDateLong);
        Date currentDate = new Date(currentTimeMillis);

        // Integer division keeps only whole days: a gap of 2 days 23 hours gives 2, which is below
        // the threshold. The divisor 1000*60*60*24 is 86,400,000, which fits in an int.
        int diffInDays = (int) ((currentDate.getTime() - oldDate.getTime()) / (1000 * 60 * 60 * 24));

        if (diffInDays >= 3) {
            String[] titles = context.getResources().getStringArray(R.array.array_title);
            // Random().nextInt(titles.length) throws if the resource array is empty; the same
            // holds for the messages array below.
            title = "♥♥ " + titles[new Random().nextInt(titles.length)] + " ♥♥";
            String[] messages = context.getResources().getStringArray(R.array.array_message);
            message = messages[new Random().nextInt(messages.length)];

            Intent openAppIntent = new Intent(context, FirstActivity.class);
            openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // nextInt(8999) gives 0..8998, so the request code falls in 1000..9998.
            int requestID = (new Random()).nextInt(8999) + 1000;

            // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras
            // with those of the new intent.
            pendingIntent = PendingIntent.getActivities(context, requestID, new Intent[]{openAppIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = buildNotification().build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;

            // Assigned after build(), so this lock-screen layout replaces whatever collapsed view
            // the builder produced. The expanded view set in buildNotification is left in place.
            notification.contentView = createRemoteViews(NotifyType.LOCK_SCREEN);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later a notification needs a channel, so the channel is registered
            // before notify. Registering an existing id again does not create a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 0 means each reminder replaces the previous one instead of stacking.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * Depends on onReceive having set title, message and pendingIntent. Without them the
     * notification shows null text and has no tap action.
     */
    public NotificationCompat.Builder buildNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_256)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setColor(Color.parseColor("#EB6B56"))
                .setAutoCancel(true)
                .setShowWhen(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // The expanded view uses the NOTIFY layout, while onReceive later sets the collapsed view
        // to the LOCK_SCREEN layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.setCustomBigContentView(createRemoteViews(NotifyType.NOTIFY));

        }

        return builder;

    }

    /**
     * NOTIFY selects lay_push_notify with its ids and colours. Every other value, which is only
     * LOCK_SCREEN, falls to the lock-screen layout with the text_L_* ids.
     */
    public final RemoteViews createRemoteViews(NotifyType type) {
        if (type == NotifyType.NOTIFY) {
            RemoteViews custom_notification = new RemoteViews(context.getPackageName(), R.layout.lay_push_notify);
            custom_notification.setImageViewResource(R.id.image_icon_notification, R.drawable.icon_256);
            custom_notification.setTextViewText(R.id.text_title, title);
            custom_notification.setTextColor(R.id.text_title, context.getResources().getColor(R.color.color_text_title));
            custom_notification.setTextViewText(R.id.text_message, message);
            custom_notification.setTextColor(R.id.text_message, context.getResources().getColor(R.color.color_text_message));
            return custom_notification;
        } else {
            RemoteViews custom_notification = new RemoteViews(context.getPackageName(), R.layout.lay_lock_screen_notification);
            custom_notification.setImageViewResource(R.id.image_icon, R.drawable.icon_256);
            custom_notification.setTextViewText(R.id.text_L_title, title);
            custom_notification.setTextColor(R.id.text_L_title, context.getResources().getColor(R.color.color_text_L_title));
            custom_notification.setTextViewText(R.id.text_L_message, message);
            custom_notification.setTextColor(R.id.text_L_message, context.getResources().getColor(R.color.color_text_L_message));
            return custom_notification;

        }
    }

    public enum NotifyType {
        NOTIFY, LOCK_SCREEN
    }
}
