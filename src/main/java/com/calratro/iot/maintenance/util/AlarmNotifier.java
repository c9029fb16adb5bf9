/*
 * Posts Android system notifications for alarms and download progress from any Context it wraps.
 * On API 26 and above, each constructor first registers the high-importance "alarm" channel,
 * optionally with a custom sound, because the builders on that path post to CHANNEL_ID. The three
 * showNotification overloads all end in buildNotification and a notify under the caller's id.
 * showProgressNotification always posts under id 0, so each update replaces the previous one. Both
 * paths share one lazily fetched NotificationManager.
 */
package com.calratro.iot.maintenance.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calratro.iot.maintenance.R;

/**
 * 报警通知
 */
public class AlarmNotifier extends ContextWrapper {
    @TargetApi(26)
    private void createChannel(Uri uri) {
        // IMPORTANCE_HIGH lets alarms appear as heads-up notifications; once a channel id exists,
        // Android keeps its sound and vibration, so a later AlarmNotifier built with a different
        // uri does not change them.
        NotificationChannel normalChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        normalChannel.canBypassDnd();
        normalChannel.enableLights(true); //开启通知指示灯
        // VISIBILITY_SECRET hides these notifications on a secure lock screen.
        normalChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        normalChannel.setLightColor(Color.RED); //指示灯颜色
        normalChannel.canShowBadge();
        normalChannel.enableVibration(true);
        normalChannel.getAudioAttributes();
        // With a null uri the channel keeps the system default notification sound.
        if (uri != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
            normalChannel.setSound(uri, audioAttributes);
        }
        normalChannel.getGroup();
        normalChannel.setBypassDnd(true);
        // The pattern is wait 100 ms, vibrate 100 ms, then pause 200 ms.
        normalChannel.setVibrationPattern(new long[]{100, 100, 200});
        normalChannel.shouldShowLights();
        // This must happen before any notify on API 26 and above, since a notification aimed at a
        // channel that does not exist is not shown.
        getNotificationManager().createNotificationChannel(normalChannel);
    }

    /**
     * Only a progress strictly between 0 and 100 draws a determinate bar out of 100; 0, 100 or any
     * value outside that range removes the bar and replaces the body with "下载完成". For example, 40
     * shows a bar at 40%, while both 0 and 100 show the finished text.
     */
    private NotificationCompat.Builder buildProgressNotification(String title, String body, int progress, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // Below API 26 there is no channel, so importance comes from the builder's priority,
            // which is DEFAULT here but HIGH for alarms.
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        }else {
            builder.setProgress(0, 0, false);
            builder.setContentText("下载完成");
        }
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    public static final String CHANNEL_ID = "alarm";
    private static final String CHANNEL_NAME = "报警";
    private static final String CHANNEL_DESCRIPTION = "报警消息";
    /**
     * Filled on first use by getNotificationManager and reused for channel creation and every
     * notify.
     */
    private NotificationManager notificationManager;

    public AlarmNotifier(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(null);
        }
    }

    public AlarmNotifier(Context context, Uri uri) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(uri);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Fixed id 1 means each call replaces the notification previously posted with id 1, including
     * one posted through the id-taking overloads.
     */
    public void showNotification(String title, String body) {
        showNotification(1, title, body, R.mipmap.ic_launcher, System.currentTimeMillis(), null, null);
    }

    public void showNotification(int id, String title, String message) {
        showNotification(id, title, message, R.mipmap.ic_launcher, System.currentTimeMillis(), null, null);
    }

    public void showNotification(int id, String title, String message, int smallIcon, long when, Uri sound, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = buildNotification(title, message, smallIcon, when, sound, pendingIntent);
        // Posting with an id that is already shown updates that notification instead of adding a
        // new one.
        getNotificationManager().notify(id, builder.build());
    }

    public void showProgressNotification(String title, String body, int progress, PendingIntent pendingIntent){
        NotificationCompat.Builder builder = buildProgressNotification(title, body, progress, pendingIntent);
        // Id 0 keeps every progress update in a single notification entry.
        getNotificationManager().notify(0, builder.build());
    }

    private NotificationCompat.Builder buildNotification(String title, String body, int smallIcon, long when, Uri sound, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setContentTitle(title);
        builder.setContentText(body);
        // The body appears twice, as the content text and as the sub text.
        builder.setSubText(body);
        builder.setSmallIcon(smallIcon);
        builder.setWhen(when);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (sound != null) {
            // A sound set on the builder only takes effect below API 26; from API 26 the channel's
            // sound applies.
            builder.setSound(sound, AudioManager.STREAM_NOTIFICATION);
        }
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder;
    }
}
