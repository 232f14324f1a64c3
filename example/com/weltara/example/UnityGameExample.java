/*
 * Drives the plugin end to end inside Robolectric, the way Unity's C# scripts would. It sets up a
 * launcher activity, then shows a toast and a progress notification, and starts Firebase off the
 * main thread before delivering a push message. It then answers a camera permission request, loads
 * and shows two ads, and completes a Facebook login. Messages the plugin sends to Unity are read
 * back from the log under UnityPlayer.TAG and printed. The toast and notification calls take no
 * activity, so the activity is handed to ActivityUtil first.
 */
package com.weltara.example;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.privotix.unityplugin.FireBaseMessage;
import com.privotix.unityplugin.MyFirebaseMessagingService;
import com.privotix.unityplugin.PermissionManager;
import com.unity3d.player.UnityPlayer;
import com.weltara.sdk.tools.ActivityUtil;
import com.weltara.sdk.topon.TopOnAdUnityListener;
import com.weltara.sdk.topon.TopOnUnityManager;
import com.weltara.unityplugin.FacebookManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part: calls the plugin as Unity's C# would and prints what the game receives.
 * Run with: mvn -q test -Pexample. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * Index of the next log entry to print. It only grows, so each printUnity prints only the
     * messages logged since the previous call.
     */
    int printed;

    /** Prints the UnitySendMessage calls made since the last print. */
    void printUnity() {
        // Each UnitySendMessage appears here as one log item under UnityPlayer.TAG, in call order.
        java.util.List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; printed < sent.size(); printed++) {
            System.out.println("UnitySendMessage " + sent.get(printed).msg);
        }
    }

    @Test
    public void play() throws Exception {
        // The game's activity, registered as the app's launcher activity.
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow package manager lets the test add activities and intent filters that no
        // manifest declares.
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        ComponentName component = new ComponentName(game, Activity.class);
        packages.addActivityIfNotPresent(component);
        // With a MAIN/LAUNCHER filter, a lookup of the package's launch intent, such as the one
        // NotificationClickReceiver makes, resolves to this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, launcher);
        ActivityUtil.getInstance().setCurrentActivity(game);

        // ShadowToast keeps only the latest toast, so this reads the text just shown.
        ActivityUtil.getInstance().ShowToast("Welcome back!");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Every value is a JSON string, progress included; ntf_id "3" is the id the notification
        // is looked up by below.
        ActivityUtil.getInstance().UpdateNotification("{\"ntf_id\":\"3\",\"ntf_title\":\"Downloading\","
                + "\"ntf_content\":\"Level pack 2\",\"ntf_progress\":\"60\"}");
        // Robolectric's notification manager keeps posted notifications by id, so id 3 finds the
        // one posted from ntf_id "3".
        Notification progress = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        // Title and progress come back from the notification's extras, for example "Downloading
        // 60%".
        System.out.println("Notification 3: " + progress.extras.getString(Notification.EXTRA_TITLE)
                + " " + progress.extras.getInt(Notification.EXTRA_PROGRESS) + "%");

        // Unity's scripts run off Android's main thread, whose looper answers the token request.
        Thread unity = new Thread(new Runnable() {
            @Override
            public void run() {
                // Token and messages go to the game object "FirebaseReceiver".
                FireBaseMessage.InitRemote("remote-1", "FirebaseReceiver");
            }
        });
        unity.start();
        // Each pass runs what has been posted to the main looper, then waits up to 10 ms for the
        // thread. The loop ends once InitRemote returns, which needs the looper to have answered.
        while (unity.isAlive()) {
            shadowOf(getMainLooper()).idle();
            unity.join(10);
        }
        // The message carries a sender, an id and a "notification" bundle with title and body, as
        // Firebase would deliver them.
        Bundle notification = new Bundle();
        notification.putString("title", "Daily reward");
        notification.putString("body", "Your chest is ready");
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        message.putString("messageId", "m-1");
        message.putBundle("notification", notification);
        // The service is created through Robolectric and then called directly, standing in for
        // Firebase's delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // Prints the token and the message that reached Unity.
        printUnity();

        // The player answers Android's permission dialog.
        PermissionManager.RequestUserPermissions(game, Manifest.permission.CAMERA);
        // The permission request shows up as an activity started for result. Its intent is the one
        // the answer must match.
        ShadowActivity.IntentForResult dialog = shadowOf(game).getNextStartedActivityForResult();
        // Names and grant results travel as parallel arrays; 0 (PERMISSION_GRANTED) grants CAMERA.
        shadowOf(game).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        printUnity();

        // Stands in for Unity's AndroidJavaProxy and prints every ad event it receives.
        TopOnAdUnityListener ads = new TopOnAdUnityListener() {
            @Override
            public void onCallback(String typeName, String adPlace, String eventName, String json) {
                System.out.println("Ad callback " + typeName + " " + adPlace + " " + eventName + " " + json);
            }
        };
        TopOnUnityManager.Init(game, "a5f0000000001", "topon-app-key", "", false);
        TopOnUnityManager.SetTopValue(2, 50);
        // "banner" and "rewardedVideo" are AdsType constant names; each is loaded before it is
        // shown.
        TopOnUnityManager.LoadAd(game, "banner", "b5f0000000002", ads);
        TopOnUnityManager.ShowAd("banner", "b5f0000000002", "");
        TopOnUnityManager.LoadAd(game, "rewardedVideo", "b5f0000000003", ads);
        TopOnUnityManager.ShowAd("rewardedVideo", "b5f0000000003", "extra_life");
        // Runs whatever the ad calls posted to the main looper, so their callbacks print before
        // the Facebook part.
        shadowOf(getMainLooper()).idle();

        // Read permissions go in as one comma-separated string.
        FacebookManager.InitFacebook(game, "1234567890", "public_profile,email");
        FacebookManager.SetFacebookCallback("FacebookReceiver");
        FacebookManager.FacebookLogin();
        // Login starts an activity for result. Its request code is handed back so the result can
        // be matched to this login.
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        // Unity's activity forwards the login screen's answer.
        FacebookManager.onActivityResult(login.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "EAAB-token").putExtra("user_id", "10001"));
        printUnity();
        // "userId" is read from the current access token, which is present only if the login
        // succeeded.
        System.out.println("GetFaceBookValue userId: " + FacebookManager.GetFaceBookValue("userId"));
    }
}
