/*
 * Bridges Unity's string-based TopOn ad calls to TopOnManager, and turns each ad event back into
 * one string-based callback. The static entry points convert the ad-type string through
 * AdsType.valueOf and delegate to the TopOnManager singleton. LoadAd also installs the single
 * static Unity listener and hands TopOnManager the shared mTopOnAdListener as its event sink. Each
 * event handler copies a few fields into a map, serializes it as a JSON object string, and calls
 * onCallback with the type's name, the placement, the event name and that string. Init sets the
 * debug flag that gates the handlers' error logging.
 */
package com.weltara.sdk.topon;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;

import org.json.JSONObject;

public class TopOnUnityManager {
    public static final String TAG = "TopOnUnityManager";
    /**
     * Gates only the Log.e calls inside the event handlers; it is written by Init and stays false
     * until then.
     */
    private static boolean mDebug = false;
    /**
     * Only one Unity listener is kept for all ad types and placements. Each LoadAd overwrites it,
     * so events for an ad loaded earlier go to whichever listener was passed last. While it is
     * null, payloads are still built and then dropped.
     */
    private static TopOnAdUnityListener mTopOnAdUnityListener;

    /**
     * Shared by every LoadAd call. Each handler reduces the event to the four strings onCallback
     * takes. Null strings from the ad SDK are replaced with "", so every JSON value is a string.
     */
    public static TopOnAdListener mTopOnAdListener = new TopOnAdListener() {
        @Override
        public void onLoaded(AdsType type, String adPlace) {
            String msgStr = "";

            HashMap<String, String> map = new HashMap<String, String>();
            try {
                // An empty map serializes to {}, so Unity receives an object with no keys rather
                // than an empty string.
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                // If serialization throws, msgStr stays "" and the callback below still fires with
                // an empty payload.
                if(mDebug) {
                    Log.e(TAG, "onLoaded, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onLoaded", msgStr);
            }
        }

        @Override
        public void onFailed(AdsType type, String adPlace, AdError error) {
            String msgStr = "";

            // Code and desc both default to "", so the payload always has both keys; a null desc
            // yields "desc":"" next to the real code.
            String code = error.getCode();
            if(code == null) {
                code = "";
            }
            String desc = error.getDesc();
            if(desc == null) {
                desc = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("code", code);
            map.put("desc", desc);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onFailed, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onFailed", msgStr);
            }
        }

        @Override
        public void onClicked(AdsType type, String adPlace, ATAdInfo adInfo) {
            String msgStr = "";

            // Only the ad source ID is forwarded, and a null ID becomes an empty string, giving
            // {"adSourceId":""}.
            String adSourceID = adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adSourceID);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onClicked, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onClicked", msgStr);
            }
        }

        @Override
        public void onShow(AdsType type, String adPlace, ATAdInfo adInfo) {
            String msgStr = "";

            // The payload has the same shape as in onClicked; only the event name passed to
            // onCallback differs.
            String adSourceID = adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adSourceID);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onShow, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onShow", msgStr);
            }
        }

        @Override
        public void onReward(AdsType type, String adPlace, ATAdInfo adInfo) {
        }

        @Override
        public void onClosed(AdsType type, String adPlace, ATAdInfo adInfo) {
            String msgStr = "";

            // ShareBannerAd.hideAd passes null ad info, which gives an empty adSourceId.
            String adSourceID = adInfo == null ? null : adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adSourceID);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onClosed, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onClosed", msgStr);
            }
        }

        @Override
        public void onPlayStart(AdsType type, String adPlace, ATAdInfo adInfo) {
            String msgStr = "";

            // The payload is again the single adSourceId key, sent under the event name
            // onPlayStart.
            String adSourceID = adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adSourceID);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onPlayStart, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onPlayStart", msgStr);
            }
        }

        @Override
        public void onPlayEnd(AdsType type, String adPlace, ATAdInfo adInfo) {
            String msgStr = "";

            // The payload is the same single-key shape, sent under onPlayEnd.
            String adSourceID = adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adSourceID);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onPlayEnd, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onPlayEnd", msgStr);
            }
        }

        @Override
        public void onAutoRefreshed(AdsType type, String adPlace, ATAdInfo adInfo) {
            String msgStr = "";

            // The payload is the same single-key shape, sent under onAutoRefreshed.
            String adSourceID = adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adSourceID);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onAutoRefreshed, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onAutoRefreshed", msgStr);
            }
        }

        @Override
        public void onAutoRefreshFail(AdsType type, String adPlace, AdError error) {
            String msgStr = "";

            // Uses the error-only payload of onFailed, with no ad source ID.
            String code = error.getCode();
            if(code == null) {
                code = "";
            }
            String desc = error.getDesc();
            if(desc == null) {
                desc = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("code", code);
            map.put("desc", desc);
            try {
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onAutoRefreshFail, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onAutoRefreshFail", msgStr);
            }
        }

        @Override
        public void onPlayFailed(AdsType type, String adPlace, AdError error, ATAdInfo adInfo) {
            String msgStr = "";

            // This is the only handler that combines error and ad info. The map holds three keys,
            // code, desc and adSourceId, each defaulted to "" when null.
            String code = error.getCode();
            if(code == null) {
                code = "";
            }
            String desc = error.getDesc();
            if(desc == null) {
                desc = "";
            }
            String adSourceID = adInfo.getAdsourceId();
            if(adSourceID == null) {
                adSourceID = "";
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("code", code);
            map.put("desc", desc);
            map.put("adSourceId", adSourceID);
            try {
                // HashMap iteration order is unspecified, so the key order in the JSON text can
                // vary; read fields by key on the Unity side.
                JSONObject json = new JSONObject(map);
                msgStr = json.toString();
            } catch (Throwable e) {
                if(mDebug) {
                    Log.e(TAG, "onPlayFailed, Throwable: " + e.toString());
                }
            }

            if(mTopOnAdUnityListener != null) {
                mTopOnAdUnityListener.onCallback(type.getName(), adPlace, "onPlayFailed", msgStr);
            }
        }
    };

    /**
     * Position and height pass through unchanged.
     */
    public static void SetTopValue(int position, float height) {
        TopOnManager.getInstance().setTopValue(position, height);
    }

    /**
     * appID, appKey and debug reach TopOnManager.init; extern is not used. mDebug is set first, so
     * the listener's error logging follows the same flag.
     */
    public static void Init(Activity activity, String appID, String appKey, String extern, boolean debug) {
        mDebug = debug;

        TopOnManager.getInstance().init(activity, appID, appKey, debug);
    }

    /**
     * listener becomes the one that every later ad event reaches.
     */
    public static void LoadAd(Activity activity, String adType, String placementID, TopOnAdUnityListener listener) {
        mTopOnAdUnityListener = listener;
        // The listener is replaced before valueOf runs, so the swap has already happened even if
        // adType does not resolve.
        AdsType adsType = AdsType.valueOf(adType);

        // TopOnManager receives the shared mTopOnAdListener, not the Unity listener, so events
        // reach Unity only through the forwarding handlers above.
        TopOnManager.getInstance().loadAd(activity, adsType, placementID, mTopOnAdListener);
    }

    public static boolean IsAdReady(String adType, String placementID) {
        // adType must be a name that AdsType.valueOf accepts; the answer comes straight from
        // TopOnManager for that type and placement.
        AdsType adsType = AdsType.valueOf(adType);

        return TopOnManager.getInstance().isAdReady(adsType, placementID);
    }

    public static void ShowAd(String adType, String placementID, String scenario) {
        AdsType adsType = AdsType.valueOf(adType);

        // Scenario passes through to TopOnManager unchanged.
        TopOnManager.getInstance().showAd(adsType, placementID, scenario);
    }

    /**
     * Hide and destroy are keyed by ad type alone, with no placement ID.
     */
    public static void HideAd(String adType) {
        AdsType adsType = AdsType.valueOf(adType);

        TopOnManager.getInstance().hideAd(adsType);
    }

    public static void DestroyAd(String adType) {
        AdsType adsType = AdsType.valueOf(adType);

        TopOnManager.getInstance().destroyAd(adsType);
    }

    public static void OnApplicationPause(boolean isPause) {
        // isPause is passed unchanged to TopOnManager.onPause.
        TopOnManager.getInstance().onPause(isPause);
    }
}
