/*
 * Two ad types, each paired with the simple class name of its handler.
 */
package com.weltara.sdk.topon;

/**
 * The ad types Unity names. The constant's name is the string Unity passes and gets back; the
 * class name is the handler that TopOnManager loads by reflection.
 */
public enum AdsType {
    banner("ShareBannerAd"),
    rewardedVideo("ShareRewardedVideoAd");

    private final String clazzName;

    AdsType(String clazzName) {
        this.clazzName = clazzName;
    }

    /**
     * Returns the constant's name, such as "banner", which is the string Unity passes, not the
     * handler name "ShareBannerAd".
     */
    public String getName() {
        return name();
    }

    public String getClazzName() {
        return clazzName;
    }
}
