/*
 * Entry point for the ad SDK: init sets up the SDK and debug logging, and loadAd, showAd,
 * isAdReady, hideAd and destroyAd route each AdsType to a handler singleton. A handler is found
 * once by reflection, by calling the static getInstance of the named class, and is then cached in
 * mapAds, which onPause walks. Every public method catches Exception and logs it, so an unknown
 * class name or missing method shows up only in the log.
 */
package com.weltara.sdk.topon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATSDK;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Dispatches per ad type, resolving the handler class by reflection from AdsType.getClazzName()
 * inside com.weltara.sdk.topon.
 */
public class TopOnManager {
    public static final String TAG = "TopOnManager";
    /**
     * Created lazily by getInstance.
     */
    public static TopOnManager instance;
    public HashMap<AdsType, ShareTopOnAdBase> mapAds;

    public static TopOnManager getInstance() {
        if (null == instance) {
            instance = new TopOnManager();
        }

        return instance;
    }

    private TopOnManager() {
        if (null == mapAds) {
            mapAds = new HashMap<AdsType, ShareTopOnAdBase>();
        }
    }

    public void integrationChecking(Context context) {
        try {
            ATSDK.integrationChecking(context);
        } catch (Exception e) {
            Log.e(TAG, "integrationChecking, Exception: " + e);
        }
    }

    public void init(Context context, String app_id, String app_key, boolean debug) {
        try {
            ATSDK.init(context, app_id, app_key);
            // The same debug flag drives both the SDK's network logging and the handlers' own
            // logging.
            ATSDK.setNetworkLogDebug(debug);

            setDebug(debug);
        } catch (Exception e) {
            Log.e(TAG, "init, Exception: " + e);
        }
    }

    public void setTopValue(int position, float height) {
        ShareBannerAd.getInstance().setTopValue(position, height);
    }

    public void setDebug(boolean debug) {
        // Reaches the two handlers directly, whether or not they are cached in mapAds yet.
        ShareBannerAd.getInstance().setDebug(debug);
        ShareRewardedVideoAd.getInstance().setDebug(debug);
    }

    public void loadAd(Activity activity, AdsType adsType, String placementId, TopOnAdListener topOnAdListener) {
        try {
            getAdHandler(adsType).loadAd(activity, placementId, topOnAdListener);
        } catch (Exception e) {
            Log.e(TAG, "loadAd, Exception: " + e);
        }
    }

    public void showAd(AdsType adsType, String placementId, String params) {
        try {
            getAdHandler(adsType).showAd(placementId, params);
        } catch (Exception e) {
            Log.e(TAG, "showAd, Exception: " + e);
        }
    }

    /**
     * Resolves and caches the handler as isAdReady does.
     */
    private ShareTopOnAdBase getAdHandler(AdsType adsType) throws Exception {
        if (!mapAds.containsKey(adsType)) {
            Class adClass = Class.forName("com.weltara.sdk.topon." + adsType.getClazzName());
            // getInstance is static, so the receiver passed to invoke is ignored; if it returns
            // null, a new instance is made through the class's no-argument constructor.
            Object inst = adClass.getDeclaredMethod("getInstance").invoke(adClass);
            // The cast throws ClassCastException if the named class does not extend
            // ShareTopOnAdBase.
            mapAds.put(adsType, (ShareTopOnAdBase) (inst != null ? inst : adClass.newInstance()));
        }
        return mapAds.get(adsType);
    }

    public boolean isAdReady(AdsType adsType, String placementId) {
        try {
            String realClassName = "com.weltara.sdk.topon." + adsType.getClazzName();
            Class adClass = Class.forName(realClassName);

            Object inst = null;
            if (mapAds.containsKey(adsType)) {
                inst = mapAds.get(adsType);
            } else {
                Method method = adClass.getDeclaredMethod("getInstance");
                if (method != null) {
                    inst = method.invoke(adClass);
                }
                if (inst == null) {
                    inst = adClass.newInstance();
                }

                mapAds.put(adsType, (ShareTopOnAdBase)inst);
            }

            // getDeclaredMethod sees only methods declared on the class itself, so for banner,
            // whose class declares no isAdReady(String), this throws, is logged, and false is
            // returned.
            Method method = adClass.getDeclaredMethod("isAdReady", new Class[] { String.class });
            if (method != null) {
                // The reflective result is a Boolean, unboxed here.
                return (boolean) method.invoke(inst, placementId);
            }
        } catch (Exception e) {
            Log.e(TAG, "isAdReady, Exception: " + e);
        }
        return false;
    }

    public void hideAd(AdsType adsType) {
        try {
            String realClassName = "com.weltara.sdk.topon." + adsType.getClazzName();
            Class adClass = Class.forName(realClassName);

            Object inst = null;
            if (mapAds.containsKey(adsType)) {
                inst = mapAds.get(adsType);
            } else {
                Method method = adClass.getDeclaredMethod("getInstance");
                if (method != null) {
                    inst = method.invoke(adClass);
                }
                if (inst == null) {
                    inst = adClass.newInstance();
                }

                mapAds.put(adsType, (ShareTopOnAdBase)inst);
            }

            // Only declared methods are found: the rewarded-video class declares no hideAd, so
            // hiding that type throws and is logged.
            Method method = adClass.getDeclaredMethod("hideAd", new Class[] {});
            if (method != null) {
                method.invoke(inst);
            }
        } catch (Exception e) {
            Log.e(TAG, "hideAd, Exception: " + e);
        }
    }

    public void destroyAd(AdsType adsType) {
        try {
            String realClassName = "com.weltara.sdk.topon." + adsType.getClazzName();
            Class adClass = Class.forName(realClassName);

            Object inst = null;
            if (mapAds.containsKey(adsType)) {
                inst = mapAds.get(adsType);
            } else {
                Method method = adClass.getDeclaredMethod("getInstance");
                if (method != null) {
                    inst = method.invoke(adClass);
                }
                if (inst == null) {
                    inst = adClass.newInstance();
                }

                mapAds.put(adsType, (ShareTopOnAdBase)inst);
            }

            // As with hideAd, this works only for classes that declare destroyAd themselves, such
            // as the banner class.
            Method method = adClass.getDeclaredMethod("destroyAd", new Class[] {});
            if (method != null) {
                method.invoke(inst);
            }
        } catch (Exception e) {
            Log.e(TAG, "destroyAd, Exception: " + e);
        }
    }

    /**
     * true pauses every cached handler and false resumes them. Only types already resolved by
     * loadAd, showAd, isAdReady, hideAd or destroyAd are in mapAds.
     */
    public void onPause(boolean isPause) {
        try {
            if (mapAds != null && mapAds.size() > 0) {
                // An exception from one handler stops the loop, so the remaining handlers are not
                // paused or resumed.
                for (ShareTopOnAdBase value : mapAds.values()) {
                    if (isPause) {
                        value.onPause();
                    } else {
                        value.onResume();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause, Exception: " + e);
        }
    }
}
