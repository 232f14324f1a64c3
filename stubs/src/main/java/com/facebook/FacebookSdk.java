// Stand-in for the Facebook SDK's FacebookSdk: a game gets the real SDK from Facebook.
package com.facebook;

public class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
