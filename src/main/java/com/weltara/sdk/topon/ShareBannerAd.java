/*
 * Keeps one banner view per process and takes it through load, attach, detach and destroy, sharing
 * the isLoading, isLoaded and bShowView flags with BannerAdListener and BannerShowRunnable. loadAd
 * must be called first: it stores the Activity and listener that showAd, hideAd and dip2px read.
 * Every view change is posted to that Activity's UI thread. setTopValue sets the position and
 * height used the next time the banner is attached.
 */
package com.weltara.sdk.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;

public class ShareBannerAd extends ShareTopOnAdBase {

    private final String TAG = "ShareBannerAd";
    /**
     * Created lazily by getInstance; TopOnManager reaches it both directly and through reflection.
     */
    private static ShareBannerAd mInstance;
    /**
     * Static so BannerShowRunnable can read it as ShareBannerAd.mActivity.
     */
    static Activity mActivity;

    /**
     * The placement of the latest load, reported by hideAd in its synthetic onClosed.
     */
    static private String lastPlacementId;

    ATBannerView mBannerView;
    TopOnAdListener mTopOnAdListener;

    /**
     * 1 pins the banner to the top and 2 to the bottom. mBannerHeight is in dp.
     */
    int mPosition = 1;
    /**
     * Until setTopValue runs, the height is 0 dp, so the banner is attached 0 px high.
     */
    float mBannerHeight = 0.0f;
    /**
     * Set by loadAd and cleared by BannerAdListener on success or failure; hideAd does nothing
     * while it is true.
     */
    boolean isLoading;
    boolean isLoaded;
    /**
     * True while the view is in the content root, set by BannerShowRunnable and cleared by hideAd.
     */
    boolean bShowView;

    public ShareBannerAd() {
        isLoading = false;
        bShowView = false;
    }

    public static ShareBannerAd getInstance() {
        if (null == mInstance) {
            mInstance = new ShareBannerAd();
        }

        return mInstance;
    }

    public void setTopValue(int position, float height) {
        this.mPosition = position;
        this.mBannerHeight = height;
    }

    /**
     * The one banner view is made on the first load and reused by later ones.
     */
    @Override
    public void loadAd(Activity activity, final String placementId, TopOnAdListener topOnAdListener) {
        mActivity = activity;
        mTopOnAdListener = topOnAdListener;
        lastPlacementId = placementId;
        // Set before the UI-thread post, so a hideAd arriving before the load callback is ignored.
        isLoading = true;
        isLoaded = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == mBannerView) {
                        mBannerView = new ATBannerView(mActivity);
                    }
                    mBannerView.setPlacementId(placementId);
                    // A new listener per load ties its callbacks to this load's placement id.
                    mBannerView.setBannerAdListener(new BannerAdListener(ShareBannerAd.this, placementId));
                    mBannerView.loadAd();
                } catch (Exception e) {
                    Log.e(TAG, "load, Exception: " + e);
                }
            }
        });
    }

    /**
     * Attaches a loaded banner; one already attached is left as it is, since adding it twice
     * throws.
     */
    @Override
    public void showAd(String placementId, String extra) {
        // Calling before onBannerLoaded does nothing and is not retried; placementId and extra are
        // not used.
        if (mActivity != null && null != mBannerView && isLoaded && !bShowView) {
            mActivity.runOnUiThread(new BannerShowRunnable(this));
        }
    }

    @Override
    public void hideAd() {
        try {
            // Skipped while a load is in progress.
            if (!isLoading) {
                if (mActivity != null) {
                    if (null != mBannerView) {
                        // Returns early when nothing is attached, so no onClosed is sent.
                        if (!bShowView) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout rootView = mActivity.findViewById(android.R.id.content);
                                rootView.removeView(mBannerView);
                                bShowView = false;
                                if (mTopOnAdListener != null) {
                                    if (!TextUtils.isEmpty(lastPlacementId)) {
                                        // After removing the view, sends onClosed with null ad
                                        // info for the last loaded placement.
                                        mTopOnAdListener.onClosed(AdsType.banner, lastPlacementId, null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "hide, Exception: " + e);
        }
    }

    @Override
    public void destroyAd() {
        try {
            // Nulling the view after clean makes the next loadAd build a new ATBannerView.
            if (null != mBannerView) {
                mBannerView.clean();
                mBannerView = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "destroy, Exception: " + e);
        }
    }

    final int dip2px(float dpValue) {
        // Converts dp to px by truncation: with density 2.75, 50 dp gives 137.5 and returns 137.
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
