/*
 * Tests the ActivityUtil singleton against an activity made by GameHost.launch. setUp sets that
 * activity as ActivityUtil's current activity before any call. progress builds the JSON text that
 * UpdateNotification takes, with every value written as a JSON string. The tests check the toast
 * text, a progress notification posted under the parsed id with the package name as its channel,
 * how out-of-range progress and vibrate-at-end behave, and that input it cannot use posts nothing.
 */
package com.weltara.sdk.tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.weltara.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    Activity activity;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        activity = GameHost.launch();
        // ActivityUtil is reached through getInstance, so each test sets its own new activity
        // before any call.
        ActivityUtil.getInstance().setCurrentActivity(activity);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Every field is quoted, id and progress included. For example, progress("7", "40", "false")
     * gives ntf_id "7", ntf_progress "40" and ntf_vibrate_end "false", with a fixed title and
     * content.
     */
    static String progress(String id, String progress, String vibrateEnd) {
        return "{\"ntf_id\":\"" + id + "\",\"ntf_title\":\"Download\",\"ntf_content\":\"level pack\","
                + "\"ntf_progress\":\"" + progress + "\",\"ntf_vibrate_end\":\"" + vibrateEnd + "\"}";
    }

    @Test
    public void toastShowsText() {
        ActivityUtil.getInstance().ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressNotificationPostedUnderItsId() {
        ActivityUtil.getInstance().UpdateNotification(progress("7", "40", "false"));
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Download", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(40, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        // The notification channel id is expected to be the app's package name.
        assertEquals(activity.getPackageName(), notification.getChannelId());
    }

    @Test
    public void progressRules() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        ActivityUtil.getInstance().UpdateNotification(progress("8", "150", "true"));
        // Progress 150 is above 100 and is expected to come out as 0. With it, vibrate_end "true"
        // does not vibrate.
        assertEquals(0, shadowOf(notifications).getNotification(8).extras.getInt(Notification.EXTRA_PROGRESS));
        assertFalse(shadowOf(vibrator).isVibrating());

        ActivityUtil.getInstance().UpdateNotification(progress("9", "100", "true"));
        // At exactly 100 with vibrate_end "true", a vibration of 500 ms is expected.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void badJsonPostsNothing() {
        ActivityUtil.getInstance().UpdateNotification("{not json");
        // Valid JSON, but ntf_id is a number and the title, content and vibrate fields are
        // missing. Like the unparseable text before it, this is expected to post nothing.
        ActivityUtil.getInstance().UpdateNotification("{\"ntf_id\":10,\"ntf_progress\":\"5\"}");
        assertEquals(0, shadowOf(notifications).size());
    }
}
