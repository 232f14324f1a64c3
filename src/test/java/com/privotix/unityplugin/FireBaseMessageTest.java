/*
 * Tests the Firebase bridge to Unity: the token reaches the game on InitRemote and on onNewToken,
 * and incoming messages reach it as JSON. GameHost.unity() lists what was sent to Unity as
 * "Object.Method: payload" strings.
 */
package com.privotix.unityplugin;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.weltara.GameHost;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The token and the listeners are static and live on between tests, which run in name order: the
 * first two run with no token cached yet (the first caches none).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FireBaseMessageTest {

    /**
     * Messages for the game object "Game" carry this prefix; lastMessage strips it to parse the
     * JSON.
     */
    static final String PREFIX = "Game.OnFirebaseMessageReceived: ";

    /** Firebase not initialised yet: asking for the instance id throws. */
    @Implements(FirebaseInstanceId.class)
    public static class UninitialisedInstanceId {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
    }

    @Test
    @Config(shadows = UninitialisedInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
    public void firstInitRemoteReturnsWhenFirebaseIsNotReady() throws Exception {
        Thread unity = initRemoteOffTheMainThread();
        // The main looper is never idled here, so the thread finishing shows that InitRemote
        // returns instead of waiting for a token.
        unity.join(5000);
        assertFalse(unity.isAlive());
        // No token, so nothing was sent to Unity.
        assertTrue(GameHost.unity().isEmpty());
    }

    @Test
    public void secondTokenReachesUnity() throws Exception {
        Thread unity = initRemoteOffTheMainThread();
        // Runs main-looper tasks between short waits until InitRemote returns, since the token
        // listener runs on that looper.
        while (unity.isAlive()) {
            shadowOf(getMainLooper()).idle();
            unity.join(10);
        }
        // The same instance's token is read back to compare with what Unity got.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals("Game.OnFirebaseTokenRefreshed: " + token, GameHost.unity().get(0));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A new token goes to Unity and replaces the cached one.
        service.onNewToken("fresh-token");
        assertEquals("Game.OnFirebaseTokenRefreshed: fresh-token", GameHost.unity().get(1));
        assertEquals("fresh-token", MyFirebaseInstanceIdService.getToken());
        // An empty token leaves the cache holding "fresh-token".
        MyFirebaseInstanceIdService.setToken("");
        assertEquals("fresh-token", MyFirebaseInstanceIdService.getToken());
    }

    @Test
    public void thirdMessagesReachUnityAsJson() throws Exception {
        // Seeds the cache before InitRemote, which here runs on the test thread with no looper
        // idling.
        MyFirebaseInstanceIdService.setToken("cached");
        FireBaseMessage.InitRemote("remote", "Game");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // The message carries a sender plus nested "data" and "notification" bundles.
        Bundle data = new Bundle();
        data.putString("level", "3");
        Bundle notification = new Bundle();
        notification.putString("title", "Hello");
        notification.putString("link", "https://example.com/x");
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putBundle("data", data);
        message.putBundle("notification", notification);
        service.onMessageReceived(new RemoteMessage(message));
        // Nested bundles come out as nested JSON objects under the same keys.
        JSONObject json = lastMessage();
        assertEquals("sender", json.getString("from"));
        assertEquals("3", json.getJSONObject("data").getString("level"));
        assertEquals("Hello", json.getJSONObject("notification").getString("title"));
        assertEquals("https://example.com/x", json.getJSONObject("notification").getString("link"));

        // Without a notification part, the JSON keeps "from" and "data" and has no "notification"
        // key.
        message.remove("notification");
        service.onMessageReceived(new RemoteMessage(message));
        json = lastMessage();
        assertEquals("sender", json.getString("from"));
        assertTrue(json.has("data"));
        assertFalse(json.has("notification"));
    }

    /** Unity calls InitRemote off the main thread, whose looper runs the task's listener. */
    static Thread initRemoteOffTheMainThread() {
        Thread unity = new Thread(new Runnable() {
            @Override
            public void run() {
                FireBaseMessage.InitRemote("remote", "Game");
            }
        });
        // A daemon thread cannot keep the JVM alive if InitRemote never returns.
        unity.setDaemon(true);
        unity.start();
        return unity;
    }

    static JSONObject lastMessage() throws Exception {
        // Reads the newest entry, which must carry the message prefix.
        String last = GameHost.unity().get(GameHost.unity().size() - 1);
        assertTrue(last.startsWith(PREFIX));
        return new JSONObject(last.substring(PREFIX.length()));
    }
}
