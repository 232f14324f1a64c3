/*
 * All ad events reach Unity through one method with only string parameters, so a C# proxy needs no
 * Android types.
 */
package com.weltara.sdk.topon;

/**
 * Implemented by Unity (an AndroidJavaProxy) and handed in with LoadAd.
 */
public interface TopOnAdUnityListener {
    void onCallback(String typeName, String adPlace, String eventName, String json);
}
