/*
 * Two progress updates through the same helper must leave a single notification, id 1, on channel
 * "channel_1", and that notification must carry the title, text and progress of the second call.
 */
package com.example.eiffelyk.yijianlian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The progress notification: one notification (id 1) on channel "channel_1", updated in place. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void progressNotificationIsUpdatedInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper helper = new NotificationHelper(context);

        helper.showProgressNotification("正在下载", "已完成 40%", 40);
        // The second call replaces the first: shadowOf(manager).size() counts 1, not 2, and the
        // text and progress match this call.
        helper.showProgressNotification("正在下载", "已完成 75%", 75);

        assertEquals(1, shadowOf(manager).size());
        assertNotNull(manager.getNotificationChannel("channel_1"));
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("channel_1", n.getChannelId());
        assertEquals("正在下载", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("已完成 75%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(75, n.extras.getInt(Notification.EXTRA_PROGRESS));
        // The maximum is fixed at 100, so the progress argument reads as a percentage: 75 of 100
        // here.
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }
}
