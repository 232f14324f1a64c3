// Stand-in for Firebase's InstanceIdResult: a game gets the real one from Firebase.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
