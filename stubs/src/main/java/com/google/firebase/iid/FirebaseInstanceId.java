// Stand-in for Firebase's FirebaseInstanceId: a game gets the real one from Firebase.
// This install's token is a random UUID made on the first call and kept for the process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        // Here the returned task is already complete; Firebase's real one completes
        // asynchronously.
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
