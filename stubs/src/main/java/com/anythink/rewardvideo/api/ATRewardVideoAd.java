// Stand-in for the TopOn (AnyThink) ad SDK's rewarded video: a game gets the real SDK from TopOn.
// It plays no video: show starts at once, and the end, the reward and the close follow on the
// main looper, after which the ad is no longer ready.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {

    private static final String TAG = "ATRewardVideoAd";
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setUserData(String userId, String customData) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError error = ATSDK.loadError(placementId);
        ready = error == null;
        if (ready) {
            // Here the callbacks come inside load itself, while TopOn's real rewarded video loads
            // over the network and reports later.
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailed(error);
        }
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, String scenario) {
        final ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "No ad ready"), info);
            return;
        }
        ready = false;
        listener.onRewardedVideoAdPlayStart(info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }

    public void onPause() {
        Log.i(TAG, "onPause: " + placementId);
    }

    public void onResume() {
        Log.i(TAG, "onResume: " + placementId);
    }
}
