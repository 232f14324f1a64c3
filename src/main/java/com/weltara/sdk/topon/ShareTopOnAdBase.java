/*
 * Per-type ad handlers extend this. Loading and showing must be written; hide, destroy, pause and
 * resume default to doing nothing.
 */
package com.weltara.sdk.topon;

import android.app.Activity;

/**
 * Base of the per-type ad handlers. Types with nothing to do on hide, destroy, pause or resume
 * keep the empty bodies.
 */
public abstract class ShareTopOnAdBase {

    /**
     * Package-private, so subclasses in this package read it directly after setDebug.
     */
    boolean mDebug;

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public abstract void loadAd(Activity activity, String placementId, TopOnAdListener topOnAdListener);

    public abstract void showAd(String placementId, String extra);

    public void hideAd() {
    }

    public void destroyAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
