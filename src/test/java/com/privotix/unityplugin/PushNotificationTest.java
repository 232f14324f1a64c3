/*
 * Robolectric tests for PushNotifacationAlarmService and NotificationClickReceiver, driven by
 * alarm intents that carry a title, a body and a name. setUp gives each test a new service and the
 * NotificationManager that the tests read through its shadow. A test calls inBackground before
 * handling an alarm when it expects a notification to be posted, because alarms handled in the
 * foreground must post nothing. The tests cover bodies that add up under notification id 1024, a
 * tap that opens the game's launcher activity, and onDestroy stopping the thread of the looper
 * kept in mServiceLooper.
 */
package com.privotix.unityplugin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltara.GameHost;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    Application app;
    NotificationManager notifications;
    /**
     * Built by Robolectric's create(), which runs onCreate, so the worker looper exists before a
     * test starts; the tests call onHandleIntent directly on the test thread.
     */
    PushNotifacationAlarmService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.buildService(PushNotifacationAlarmService.class).create().get();
    }

    /**
     * Replaces the ActivityManager's process list with a single entry for this package at
     * IMPORTANCE_CACHED, so the app reads as not in the foreground. It takes effect only for
     * alarms handled after the call.
     */
    void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * The name is always "daily", so the click test can look for it on the opened activity's
     * intent; a null title is put in as a null extra.
     */
    static Intent alarm(String title, String body) {
        return new Intent().putExtra("title", title).putExtra("body", body).putExtra("name", "daily");
    }

    @Test
    public void bodiesOfOneRunAddUpInOneNotification() {
        inBackground();
        // Starts a run with a null intent and startId 1. The test expects both alarms that follow
        // this single start to merge into one notification.
        service.onStartCommand(null, 0, 1);
        service.onHandleIntent(alarm("Title", "a"));
        service.onHandleIntent(alarm("Title", "b"));

        // Both alarms post under id 1024, so the second replaces the first: one notification, with
        // the text "a" and "b" joined by a newline and number 2 as the count of bodies.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(1024);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("a\nb", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, notification.number);
    }

    @Test
    public void nothingPostedInForegroundOrWithoutTitle() {
        // This alarm is handled before inBackground, so the app is in the foreground and nothing
        // may be posted. The next alarm is handled in the background but has a null title.
        service.onHandleIntent(alarm("Title", "a"));
        inBackground();
        service.onHandleIntent(alarm(null, "a"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void clickOpensTheGameWithName() throws Exception {
        // Registers a launcher activity for the package; the intent the receiver starts is
        // expected to point to this package.
        GameHost.launch();
        inBackground();
        service.onHandleIntent(alarm("Title", "a"));
        // contentIntent is a PendingIntent, and its shadow returns the Intent it wraps. The test
        // hands that Intent to the receiver itself, as a tap would.
        Intent click = shadowOf(shadowOf(notifications).getNotification(1024).contentIntent).getSavedIntent();

        new NotificationClickReceiver().onReceive(app, click);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
        assertEquals("daily", opened.getStringExtra("name"));
        // The mask checks only the NEW_TASK bit, so other flags may be set as well. A receiver has
        // no activity to start from, which is why that bit is needed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void destroyEndsTheWorkerThread() throws Exception {
        // Reads the private looper field by reflection before onDestroy, while the thread still
        // runs. The name must match the field in the service.
        Thread worker = ReflectionHelpers.<Looper>getField(service, "mServiceLooper").getThread();
        service.onDestroy();
        // Waits at most 5 seconds. If the looper was not quit, the thread stays alive and the
        // assertion fails, so the test does not hang.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
