package com.weltara.sdk.topon;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Must run on the UI thread. Adds the banner at full width and mBannerHeight dp high, pinned top
 * for position 1 and bottom for 2. Other positions keep the default gravity.
 */
class BannerShowRunnable implements Runnable {
    final ShareBannerAd bannerAd;
    BannerShowRunnable(ShareBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        FrameLayout rootView = ShareBannerAd.mActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerAd.dip2px(bannerAd.mBannerHeight));
        if (bannerAd.mPosition == 1) {
            params.gravity = Gravity.TOP;
        } else if (bannerAd.mPosition == 2) {
            params.gravity = Gravity.BOTTOM;
        }
        rootView.addView(bannerAd.mBannerView, params);
        // Marks the banner as attached so hideAd will remove it.
        bannerAd.bShowView = true;
    }
}
