// Stand-in for the TopOn (AnyThink) ad SDK's entry point: a game gets the real SDK from TopOn.
// No ad network is reached; it only records whether init was given an app id and key.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    private static final String TAG = "ATSDK";
    private static boolean started;

    public static void init(Context context, String appId, String appKey) {
        started = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        if (!started) {
            Log.e(TAG, "init: an app id and an app key are needed");
        }
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug: " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking: " + (started ? "initialized" : "not initialized"));
    }

    /** The error that a load gives when the SDK is not started or the placement is empty. */
    public static AdError loadError(String placementId) {
        if (!started) {
            return new AdError("2001", "SDK not initialized");
        }
        return placementId == null || placementId.isEmpty() ? new AdError("2002", "Empty placement id") : null;
    }
}
