// Stand-in for Firebase's FirebaseInstanceId (firebase-iid), whose token needs Google's servers: one fixed token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return "stub-fcm-token";
    }
}
