/*
 * Wraps Facebook login, profile values and link sharing for one Activity. configDeveloperInfo sets
 * the app id and the read permissions that login later asks for. login's callback hears the result
 * only when the host forwards onActivityResult to this same instance. Failures reach Unity only
 * through sendLoginFailed, sent to the object set by setGameObjectName.
 */
package com.weltara.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;
import com.weltara.sdk.Utile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Login, profile values and link sharing over the Facebook SDK, for one Activity.
 */
public class ShareFacebook {

    private static final String TAG = "ShareFacebook";

    public interface LoginCallback {
        void onLoginSuccess();
        void onLoginFailed(String error);
    }

    private final Activity mActivity;
    private final CallbackManager mCallbackManager;
    /**
     * Empty until configDeveloperInfo gets a non-empty permission string; a login before that asks
     * for no read permissions.
     */
    private List<String> mReadPermissions = Arrays.asList();
    private String mGameObjectName;
    /**
     * Stays "" until setPicture is called; getValue("picture") returns it even when no one is
     * logged in.
     */
    private String mPicture = "";

    public ShareFacebook(Activity activity) {
        mActivity = activity;
        // Login results reach this manager only through onActivityResult below, so the host must
        // forward them to this instance.
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * permission is a comma-separated list of read permissions.
     */
    public void configDeveloperInfo(String appID, String permission) {
        FacebookSdk.setApplicationId(appID);
        // A null or empty string keeps the previous list. "public_profile,email" becomes
        // [public_profile, email]; nothing is trimmed, so spaces after commas stay in the names.
        if (permission != null && !permission.isEmpty()) {
            mReadPermissions = Arrays.asList(permission.split(","));
        }
    }

    public void setGameObjectName(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }

    public void login(final LoginCallback callback) {
        // A cancel is reported as a failure with the text "cancel"; an error passes on its
        // exception message.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callback.onLoginSuccess();
            }

            @Override
            public void onCancel() {
                callback.onLoginFailed("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                callback.onLoginFailed(error.getMessage());
            }
        });
        // Opens the login screen from mActivity; the answer returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, mReadPermissions);
    }

    public void sendLoginFailed(String error) {
        // Without a game object name, the failure is not sent.
        if (mGameObjectName != null && !mGameObjectName.isEmpty()) {
            UnityPlayer.UnitySendMessage(mGameObjectName, "__FB_LoginFailed", error);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the callback manager, which passes it to the callback registered in
        // login.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * "userId" and "token" come from the current access token, "picture" from setPicture. Any
     * other key, or no login, gives "".
     */
    public String getValue(String key) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // "picture" is checked before the token, so it works without a login.
        if ("picture".equals(key)) {
            return mPicture;
        } else if (token == null) {
            return "";
        } else if ("userId".equals(key)) {
            return token.getUserId();
        } else if ("token".equals(key)) {
            return token.getToken();
        }
        return "";
    }

    public void setPicture(String facebookID) {
        mPicture = "https://graph.facebook.com/" + facebookID + "/picture";
    }

    /**
     * Shares params "link", with "quote" as its text.
     */
    public void share(HashMap<String, String> params) {
        // The link comes from params "link" and the text from params "quote".
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(params.get("link")))
                .setQuote(params.get("quote"))
                .build();
        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "share, link: " + params.get("link"));
        }
        new ShareDialog(mActivity).show(content);
    }
}
