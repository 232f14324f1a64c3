/*
 * Tests the static TopOnUnityManager API against the ATSDK, ATBannerView and ATRewardVideoAd
 * classes in this build. Each event sent toward Unity reaches the unity listener, which adds "type
 * place event json" to callbacks, and a test compares the whole list as one string. The calls go
 * in order: Init, then LoadAd, then ShowAd, HideAd or DestroyAd. The rewarded video's end and
 * close only arrive after the main looper is idled.
 */
package com.weltara.sdk.topon;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.weltara.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopOnUnityManagerTest {

    Activity activity;
    /**
     * The assertions compare against List.toString, so entries are joined by ", " inside brackets.
     */
    final List<String> callbacks = new ArrayList<String>();
    final TopOnAdUnityListener unity = new TopOnAdUnityListener() {
        @Override
        public void onCallback(String typeName, String adPlace, String eventName, String json) {
            callbacks.add(typeName + " " + adPlace + " " + eventName + " " + json);
        }
    };

    /**
     * ATSDK keeps its started flag in a static field, so every test inits again here. Only the
     * failure test re-inits with empty strings.
     */
    @Before
    public void setUp() throws Exception {
        activity = GameHost.launch();
        // extern is empty: only the app id and key may reach the SDK.
        TopOnUnityManager.Init(activity, "app-id", "app-key", "", false);
    }

    @Test
    public void bannerLoadsShowsHidesAndIsDestroyed() {
        TopOnUnityManager.LoadAd(activity, "banner", "b1", unity);
        // With these arguments the banner is expected at Gravity.BOTTOM, 50 dp high. The assert
        // converts with the display density: 50 px at density 1.0, 100 px at 2.0.
        TopOnUnityManager.SetTopValue(2, 50);
        TopOnUnityManager.ShowAd("banner", "b1", "");
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The banner is taken as the content frame's last child, so ShowAd must add it after any
        // other view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), params.height);

        TopOnUnityManager.HideAd("banner");
        assertNull(banner.getParent());
        TopOnUnityManager.DestroyAd("banner");
        // ATBannerView reports onShow from onAttachedToWindow, so the onShow entry exists only
        // because ShowAd attached the view. The onClosed entry carries an empty adSourceId.
        assertNull(ShareBannerAd.getInstance().mBannerView);
        assertEquals("[banner b1 onLoaded {}, banner b1 onShow {\"adSourceId\":\"b1\"}, "
                + "banner b1 onClosed {\"adSourceId\":\"\"}]", callbacks.toString());
    }

    @Test
    public void rewardedVideoPlaysToItsEnd() {
        TopOnUnityManager.LoadAd(activity, "rewardedVideo", "r1", unity);
        assertTrue(TopOnUnityManager.IsAdReady("rewardedVideo", "r1"));
        TopOnUnityManager.ShowAd("rewardedVideo", "r1", "shop");
        // Expected to reach the ad's onPause, which logs "onPause: " plus the placement under the
        // ATRewardVideoAd tag.
        TopOnUnityManager.OnApplicationPause(true);
        assertEquals("onPause: r1", ShadowLog.getLogsForTag("ATRewardVideoAd").get(0).msg);
        // Only onLoaded and onPlayStart so far: show posted the end, reward and close to the main
        // looper, and they have not run yet.
        assertEquals(2, callbacks.size());

        // Running the queued task delivers play end, reward and close. The expected list has no
        // onReward entry.
        shadowOf(getMainLooper()).idle();
        // show cleared the ready flag, so after one play the placement is no longer ready.
        assertFalse(TopOnUnityManager.IsAdReady("rewardedVideo", "r1"));
        assertEquals("[rewardedVideo r1 onLoaded {}, rewardedVideo r1 onPlayStart {\"adSourceId\":\"r1\"}, "
                + "rewardedVideo r1 onPlayEnd {\"adSourceId\":\"r1\"}, rewardedVideo r1 onClosed {\"adSourceId\":\"r1\"}]",
                callbacks.toString());
    }

    @Test
    public void loadFailsBeforeInitOrWithoutPlacement() {
        // Under setUp's init, an empty placement fails with 2002. After the re-init with an empty
        // id and key, the SDK is not started, so any load fails with 2001 first.
        TopOnUnityManager.LoadAd(activity, "banner", "", unity);
        TopOnUnityManager.Init(activity, "", "", "", false);
        TopOnUnityManager.LoadAd(activity, "rewardedVideo", "r2", unity);
        assertEquals("[banner  onFailed {\"code\":\"2002\",\"desc\":\"Empty placement id\"}, "
                + "rewardedVideo r2 onFailed {\"code\":\"2001\",\"desc\":\"SDK not initialized\"}]", callbacks.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTypeThrowsToCaller() {
        // Any type other than banner or rewardedVideo is expected to throw out of IsAdReady rather
        // than return false.
        TopOnUnityManager.IsAdReady("interstitial", "i1");
    }
}
