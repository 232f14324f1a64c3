/*
 * Passes each banner callback from the ad SDK on to the owning ShareBannerAd's TopOnAdListener,
 * tagged with AdsType.banner and the placement id captured at construction, and logs it when debug
 * is on. Load success and failure also update the isLoading and isLoaded flags that
 * ShareBannerAd.showAd and hideAd check. ShareBannerAd.loadAd attaches a new instance on every
 * load, so each load reports the placement id it was made for.
 */
package com.weltara.sdk.topon;

import android.util.Log;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

class BannerAdListener implements ATBannerListener {
    final ShareBannerAd bannerAd;
    final String placementId;
    BannerAdListener(ShareBannerAd bannerAd, String placementId) {
        this.bannerAd = bannerAd;
        this.placementId = placementId;
    }

    @Override
    public void onBannerLoaded() {
        // Clearing the loading flag lets hideAd act once the banner is shown.
        bannerAd.isLoading = false;
        // showAd attaches the view only once this is true.
        bannerAd.isLoaded = true;
        // Each callback is dropped when loadAd was given no listener.
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onLoaded(AdsType.banner, placementId);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerLoaded, placementId: " + placementId);
        }
    }

    @Override
    public void onBannerFailed(AdError adError) {
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onFailed(AdsType.banner, placementId, adError);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerFailed, placementId: " + placementId);
        }
        // Failure clears isLoading but leaves isLoaded false, as loadAd set it, so showAd will not
        // attach the view.
        bannerAd.isLoading = false;
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onClicked(AdsType.banner, placementId, atAdInfo);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerClicked, placementId: " + placementId);
        }
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onShow(AdsType.banner, placementId, atAdInfo);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerShow, placementId: " + placementId);
        }
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onClosed(AdsType.banner, placementId, atAdInfo);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerClose, placementId: " + placementId);
        }
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        // Auto-refresh events are forwarded only; the load and show flags stay unchanged.
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onAutoRefreshed(AdsType.banner, placementId, atAdInfo);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerAutoRefreshed, placementId: " + placementId);
        }
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
        if (bannerAd.mTopOnAdListener != null) {
            bannerAd.mTopOnAdListener.onAutoRefreshFail(AdsType.banner, placementId, adError);
        }
        if (bannerAd.mDebug) {
            Log.w("ShareBannerAd", "onBannerAutoRefreshFail, placementId: " + placementId);
        }
    }
}
