/*
 * The callback contract from ad handlers up to their manager. Every event carries its AdsType and
 * ad place; failures add an AdError, events about a shown ad add an ATAdInfo, and onPlayFailed
 * carries both.
 */
package com.weltara.sdk.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Ad events of every type, as the handlers report them.
 */
public interface TopOnAdListener {
    void onLoaded(AdsType type, String adPlace);
    void onFailed(AdsType type, String adPlace, AdError error);
    void onClicked(AdsType type, String adPlace, ATAdInfo adInfo);
    void onShow(AdsType type, String adPlace, ATAdInfo adInfo);
    void onReward(AdsType type, String adPlace, ATAdInfo adInfo);
    void onClosed(AdsType type, String adPlace, ATAdInfo adInfo);
    void onPlayStart(AdsType type, String adPlace, ATAdInfo adInfo);
    void onPlayEnd(AdsType type, String adPlace, ATAdInfo adInfo);
    void onAutoRefreshed(AdsType type, String adPlace, ATAdInfo adInfo);
    void onAutoRefreshFail(AdsType type, String adPlace, AdError error);
    void onPlayFailed(AdsType type, String adPlace, AdError error, ATAdInfo adInfo);
}
