// Stand-in for the Facebook SDK's FacebookException: a game gets the real SDK from Facebook.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
