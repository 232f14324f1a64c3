/*
 * Exposes Facebook login, logout, profile picture, value lookup and sharing to Unity as static
 * calls backed by one shared ShareFacebook instance. InitFacebook must run first to create and
 * configure that instance. Every other entry point except SetFacebookCallback does nothing, or
 * returns "", while the instance is null. SetFacebookCallback records the Unity GameObject that
 * receives results, both here for the login callbacks and inside ShareFacebook. Each method
 * catches any Throwable, so errors are logged (in most methods only when Utile reports debug)
 * instead of reaching the caller.
 */
package com.weltara.unityplugin;

import android.app.Activity;
import android.content.Intent;

import com.weltara.sdk.Utile;
import com.weltara.sdk.facebook.ShareFacebook;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class FacebookManager {
    private static final String TAG = "FaceBookManager";
    /**
     * Created once by InitFacebook and never replaced, so a second InitFacebook keeps the first
     * instance with its appID and permission.
     */
    private static ShareFacebook staticFacebook = null;
    /**
     * Target GameObject name for UnitySendMessage; login results are dropped while it is null or
     * empty.
     */
    private static String mGameObjectName = null;

    public static void InitFacebook(Activity unityActivity, String appID, String permission) {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "InitFacebook, appID: " + appID + ", permission: " + permission);
            }

            // Only the first call configures the instance; later calls ignore their arguments and,
            // in debug, log "Twice".
            if(staticFacebook == null) {
                staticFacebook = new ShareFacebook(unityActivity);
                staticFacebook.configDeveloperInfo(appID, permission);
            } else if(Utile.isDebug()) {
                Utile.LogError(TAG, "InitFacebook, error: Twice");
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "InitFacebook, error: " + e.toString());
            }
        }
    }

    public static void SetFacebookCallback(String gameObjectName) {
        try {
            Utile.LogDebug(TAG, "SetFacebookCallback, gameObjectName: " + gameObjectName);
            // The name is stored before staticFacebook is touched, so it is kept even when
            // InitFacebook has not run and the next call throws.
            mGameObjectName = gameObjectName;
            staticFacebook.setGameObjectName(gameObjectName);
        } catch (Throwable e) {
            Utile.LogError(TAG, "SetFacebookCallback, error: " + e.toString());
        }
    }

    public static String GetFaceBookValue(String key) {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "GetFaceBookValue, key: " + key);
            }

            // Returns "" both when not initialized and on any error, so the caller cannot tell
            // these apart from a stored empty value.
            if(staticFacebook == null) {
                if(Utile.isDebug()) {
                    Utile.LogError(TAG, "GetFaceBookValue, error: staticFacebook is null");
                }

                return "";
            }

            return staticFacebook.getValue(key);
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "GetFaceBookValue, error: " + e.toString());
            }
        }

        return "";
    }

    /**
     * Must be called from the host activity's onActivityResult so that ShareFacebook receives
     * activity results; results arriving before InitFacebook are dropped without a log.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
            }

            if(staticFacebook != null) {
                staticFacebook.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "onActivityResult, error: " + e.toString());
            }
        }
    }

    public static void FacebookLogin() {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "FacebookLogin");
            }

            if(staticFacebook == null) {
                if(Utile.isDebug()) {
                    Utile.LogError(TAG, "FacebookLogin, error: staticFacebook is null");
                }

                return;
            }

            // Success and failure reach Unity as the __FB_LoginSuccess and __FB_LoginFailed
            // messages on the registered GameObject, with the failure carrying the error text.
            staticFacebook.login(
                new ShareFacebook.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (mGameObjectName != null && !mGameObjectName.isEmpty()) {
                            UnityPlayer.UnitySendMessage(mGameObjectName, "__FB_LoginSuccess", "");
                        }
                    }

                    @Override
                    public void onLoginFailed(String error) {
                        if (mGameObjectName != null && !mGameObjectName.isEmpty()) {
                            UnityPlayer.UnitySendMessage(mGameObjectName, "__FB_LoginFailed", error);
                        }
                    }
                }
            );
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "FacebookLogin, error: " + e.toString());
            }

            // If starting the login throws, the failure is reported through
            // ShareFacebook.sendLoginFailed with the exception text instead of the callback above.
            if(staticFacebook != null) {
                staticFacebook.sendLoginFailed(e.toString());
            }
        }
    }

    public static void FacebookLogout() {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "FacebookLogout");
            }

            if(staticFacebook == null) {
                if(Utile.isDebug()) {
                    Utile.LogError(TAG, "FacebookLogout, error: staticFacebook is null");
                }

                return;
            }

            staticFacebook.logout();
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "FacebookLogout, error: " + e.toString());
            }
        }
    }

    public static void SetFacebookPicture(String facebookID) {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "SetFacebookPicture");
            }

            if(staticFacebook == null) {
                if(Utile.isDebug()) {
                    Utile.LogError(TAG, "SetFacebookPicture, error: staticFacebook is null");
                }

                return;
            }

            // Null or empty IDs are ignored without a log.
            if(facebookID != null && !facebookID.isEmpty()) {
                staticFacebook.setPicture(facebookID);
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "SetFacebookPicture, error: " + e.toString());
            }
        }
    }

    public static void Share(HashMap<String, String> shareParams) {
        try {
            if(Utile.isDebug()) {
                Utile.LogDebug(TAG, "Share, shareParams: " + shareParams.toString());
            }

            if(staticFacebook == null) {
                if(Utile.isDebug()) {
                    Utile.LogError(TAG, "Share, error: staticFacebook is null");
                }

                return;
            }

            // The parameter map goes to ShareFacebook as is.
            staticFacebook.share(shareParams);
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError(TAG, "Share, error: " + e.toString());
            }
        }
    }
}
