// Stand-in for the TopOn (AnyThink) ad SDK's ATAdInfo: a game gets the real SDK from TopOn.
package com.anythink.core.api;

public class ATAdInfo {

    private final String adsourceId;

    public ATAdInfo(String adsourceId) {
        this.adsourceId = adsourceId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }
}
