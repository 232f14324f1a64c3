/*
 * Caches one ATRewardVideoAd per placement id, loads it through a RewardedVideoLoadRunnable posted
 * to the Activity's UI thread, and shows a cached ad when it is ready. showingRewardVideoAd holds
 * the ad on screen so that onResume and onPause reach it, and the runnable's callbacks clear it
 * when playback fails or the ad closes. showAd depends on loadAd having stored mActivity.
 */
package com.weltara.sdk.topon;

import android.app.Activity;
import android.util.Log;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

import java.util.HashMap;

public class ShareRewardedVideoAd extends ShareTopOnAdBase {
    private final String TAG = "ShareRewardedVideoAd";
    private static ShareRewardedVideoAd mInstance;

    ATRewardVideoAd showingRewardVideoAd;
    Activity mActivity;

    HashMap<String, ATRewardVideoAd> mapRewardVideoAd = new HashMap<String, ATRewardVideoAd>();
    /**
     * Static and written by RewardedVideoLoadRunnable on each load.
     */
    static String lastPlacementId;
    public static ShareRewardedVideoAd getInstance() {
        if (null == mInstance) {
            mInstance = new ShareRewardedVideoAd();
        }

        return mInstance;
    }

    @Override
    public void loadAd(final Activity activity, final String placementId, final TopOnAdListener topOnAdListener) {
        mActivity = activity;
        activity.runOnUiThread(new RewardedVideoLoadRunnable(this, placementId, activity, topOnAdListener));
    }

    /**
     * Shows the cached ad of the placement when it is ready, with extra as its scenario.
     */
    @Override
    public void showAd(final String placementId, final String extra) {
        if (mActivity == null) {
            // Returns silently when no load has yet stored an Activity.
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ATRewardVideoAd ad = mapRewardVideoAd.get(placementId);
                if (ad != null && ad.isAdReady()) {
                    // Recorded before show so lifecycle events reach the ad during playback.
                    showingRewardVideoAd = ad;
                    ad.show(mActivity, extra);
                }
            }
        });
    }

    public boolean isAdReady(String placementId) {
        try {
            if (null != mapRewardVideoAd) {
                // An unknown placement returns false without querying the SDK; any exception is
                // logged and also yields false.
                if (mapRewardVideoAd.containsKey(placementId)) {
                    ATRewardVideoAd ad = mapRewardVideoAd.get(placementId);
                    boolean ready = ad.isAdReady();
                    if (mDebug) {
                        Log.w(TAG, "isAdReady, placementId: " + placementId + ", isAdReady: " + ready);
                    }
                    return ready;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isAdReady, Exception: " + e);
        }

        return false;
    }

    @Override
    public void onResume() {
        // Does nothing when no ad is playing.
        if (showingRewardVideoAd != null) {
            showingRewardVideoAd.onResume();
        }
    }

    @Override
    public void onPause() {
        if (showingRewardVideoAd != null) {
            showingRewardVideoAd.onPause();
        }
    }

}
