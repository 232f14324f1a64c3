/*
 * Helpers that the plugin tests share. launch builds a resumed Activity and registers its
 * component in Robolectric's package manager with a MAIN/LAUNCHER intent filter, so code that
 * looks up the package's launch activity finds it. unity reads back what was logged under
 * UnityPlayer.TAG, which is how the tests see the messages sent to Unity.
 */
package com.weltara;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side in the tests: its activity, and what the UnityPlayer stand-in has sent.
 */
public class GameHost {

    /** A visible activity, registered as the app's launcher activity as a game's is. */
    public static Activity launch() throws Exception {
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName game = new ComponentName(RuntimeEnvironment.getApplication(), Activity.class);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent lets tests call launch more than once without registering the
        // component twice.
        pm.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, filter);
        return activity;
    }

    /** Each UnitySendMessage of this test, as "GameObject.Method: message". */
    public static List<String> unity() {
        List<String> sent = new ArrayList<String>();
        // Only the message text is kept; the tag, level and throwable of each log item are
        // dropped, and the order is the order of logging.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }
}
