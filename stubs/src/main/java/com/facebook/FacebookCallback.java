// Stand-in for the Facebook SDK's FacebookCallback: a game gets the real SDK from Facebook.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
