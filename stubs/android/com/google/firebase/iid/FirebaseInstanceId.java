// Stand-in for Firebase's instance id: the push token is made once, at random, and kept in the app's
// SharedPreferences ("firebase_iid", key "token"). Like Firebase, it finds the app itself, as the process's Application.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Returns null when no Application runs yet. */
    public synchronized String getToken() {
        Application application = ActivityThread.currentApplication();
        if (application == null)
            return null;
        SharedPreferences preferences = application.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            // Made at once and locally, as a random UUID; Firebase's getToken may return null
            // while its token is still being fetched.
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }

    /** A finished task: it fails when no token can be made. */
    public Task<InstanceIdResult> getInstanceId() {
        String token = getToken();
        return new Task<>(token == null ? null : new InstanceIdResult(token));
    }
}
