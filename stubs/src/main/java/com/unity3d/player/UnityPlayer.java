// Stand-in for the Unity engine's UnityPlayer: a game gets the real one from Unity.
// It only logs each message under the tag "Unity", where tests and the example read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
