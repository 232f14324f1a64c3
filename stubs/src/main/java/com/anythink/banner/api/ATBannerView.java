// Stand-in for the TopOn (AnyThink) ad SDK's banner view: a game gets the real SDK from TopOn.
// It loads no ad: a load succeeds once the SDK is started with a placement, and the view reports
// its show when it is attached to a window.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {

    private String placementId;
    private ATBannerListener listener;
    private boolean loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError error = ATSDK.loadError(placementId);
        loaded = error == null;
        if (listener == null) {
            return;
        }
        if (loaded) {
            // Here the listener is called inside loadAd itself; TopOn's real banner reports load
            // results later, after a network request.
            listener.onBannerLoaded();
        } else {
            listener.onBannerFailed(error);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onBannerShow(new ATAdInfo(placementId));
        }
    }

    public void clean() {
        loaded = false;
        listener = null;
    }
}
