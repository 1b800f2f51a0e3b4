/*
 * Shows a single progress notification under id 1. On Android O and later it uses the "channel_1"
 * channel with Notification.Builder; on older versions it uses NotificationCompat.Builder. The
 * NotificationManager is looked up lazily and cached. deleteChannel removes the channel on O and
 * later, or cancels id 1 before that.
 */
package com.example.eiffelyk.yijianlian.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.example.eiffelyk.yijianlian.zply.R;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        // High importance, with vibration switched off and given a single zero-length pattern.
        NotificationChannel channel1 = new NotificationChannel("channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
        channel1.enableVibration(false);
        channel1.setVibrationPattern(new long[]{0});
        // Creating a channel whose id already exists does not add a second one, so calling this
        // before every show is allowed.
        getNotificationManager().createNotificationChannel(channel1);
    }

    public void deleteChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().deleteNotificationChannel("channel_1");
        } else {
            getNotificationManager().cancel(1);
        }

    }

    /**
     * Progress is determinate with a maximum of 100, so progress is expected in 0..100.
     * setOnlyAlertOnce keeps later updates to the same notification from alerting again.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildChannelNotification(String title, String content, int progress) {
        return new Notification.Builder(getApplicationContext(), "channel_1")
                .setContentTitle(title)
                .setContentText(content)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, progress, false)
                .setAutoCancel(true);
    }

    /**
     * Pre-O builder without a channel, so vibration gets the zero pattern here instead of through
     * a channel setting.
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String content, int progress) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setVibrate(new long[]{0})
                .setProgress(100, progress, false)
                .setAutoCancel(true);
    }

    public void showProgressNotification(String title, String content, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel must exist before notifying, so it is created first.
            createChannel();
            Notification notification = buildChannelNotification(title, content, progress).build();
            getNotificationManager().notify(1, notification);
        } else {
            Notification notification = buildCompatNotification(title, content, progress).build();
            getNotificationManager().notify(1, notification);
        }
    }
}
