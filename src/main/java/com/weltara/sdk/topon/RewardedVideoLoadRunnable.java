/*
 * Run on the UI thread by ShareRewardedVideoAd.loadAd, finds or creates the ATRewardVideoAd for
 * one placement, caches it in the owner's mapRewardVideoAd and starts a load. Only the first load
 * of a placement creates the ad and attaches a listener, so the TopOnAdListener given on that load
 * receives all later callbacks for the placement, and listeners passed on later loads go unused.
 * The callbacks forward to that listener tagged with AdsType.rewardedVideo. They also clear
 * showingRewardVideoAd when playback fails or the ad closes, which ends lifecycle forwarding from
 * the owner's onResume and onPause.
 */
package com.weltara.sdk.topon;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

class RewardedVideoLoadRunnable implements Runnable {
    final ShareRewardedVideoAd rewardedVideoAd;
    final String placementId;
    final Activity activity;
    final TopOnAdListener topOnAdListener;

    RewardedVideoLoadRunnable(ShareRewardedVideoAd rewardedVideoAd, String placementId, Activity activity, final TopOnAdListener topOnAdListener) {
        this.rewardedVideoAd = rewardedVideoAd;
        this.placementId = placementId;
        this.activity = activity;
        this.topOnAdListener = topOnAdListener;
    }

    @Override
    public void run() {
        try {
            // Recorded before the load starts, so it is updated even when the load later throws.
            ShareRewardedVideoAd.lastPlacementId = placementId;

            ATRewardVideoAd ad = null;
            // The first request for a placement builds and wires the ad; later requests reuse the
            // cached instance and its original listener.
            if (!rewardedVideoAd.mapRewardVideoAd.containsKey(placementId)) {
                ad = new ATRewardVideoAd(activity, placementId);
                ad.setUserData("", "");

                ad.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // Called without a null check, so the listener given on the first load
                        // must be non-null.
                        topOnAdListener.onLoaded(AdsType.rewardedVideo, placementId);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdLoaded, placementId: " + placementId);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        topOnAdListener.onFailed(AdsType.rewardedVideo, placementId, adError);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdFailed, placementId: " + placementId);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                        topOnAdListener.onPlayStart(AdsType.rewardedVideo, placementId, atAdInfo);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdPlayStart, placementId: " + placementId);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                        topOnAdListener.onPlayEnd(AdsType.rewardedVideo, placementId, atAdInfo);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdPlayEnd, placementId: " + placementId);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                        topOnAdListener.onPlayFailed(AdsType.rewardedVideo, placementId, adError, atAdInfo);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdPlayFailed, placementId: " + placementId);
                        }

                        // Clearing the showing ad stops ShareRewardedVideoAd.onResume and onPause
                        // from forwarding to an ad that is no longer playing.
                        if (rewardedVideoAd.showingRewardVideoAd != null) {
                            rewardedVideoAd.showingRewardVideoAd = null;
                        }
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                        topOnAdListener.onClosed(AdsType.rewardedVideo, placementId, atAdInfo);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdClosed, placementId: " + placementId);
                        }

                        if (rewardedVideoAd.showingRewardVideoAd != null) {
                            rewardedVideoAd.showingRewardVideoAd = null;
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                        topOnAdListener.onClicked(AdsType.rewardedVideo, placementId, atAdInfo);
                        if (rewardedVideoAd.mDebug) {
                            Log.w("ShareRewardedVideoAd", "onRewardedVideoAdPlayClicked, placementId: " + placementId);
                        }
                    }

                    @Override
                    public void onReward(ATAdInfo atAdInfo) {

                    }
                });

                // Cached before load so that showAd and isAdReady can find the ad by placement id
                // while it is still loading.
                rewardedVideoAd.mapRewardVideoAd.put(placementId, ad);
            } else {
                ad = rewardedVideoAd.mapRewardVideoAd.get(placementId);
            }

            if (ad != null) {
                // On a cached ad this requests a fresh load.
                ad.load();
            }
        } catch (Exception e) {
            // Only Exception is caught; failures are logged with the placement id and not reported
            // to the listener.
            Log.e("ShareRewardedVideoAd", "Load, placementId:" + placementId + ", Exception: " + e);
        }
    }
}
