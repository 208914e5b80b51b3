// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): getToken() gives
// one token for this install of the app, made once per process (a random UUID); no network.
// Written from the app's calls; not the library's code.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "stand-in-fcm-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
