// Stand-in for Crashlytics Answers (a discontinued analytics service): a kit for Fabric whose events go to Logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    /**
     * Only logs; the real Answers sends events to its analytics service.
     */
    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "content view: " + event.attributes);
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, "login: " + event.attributes);
    }
}
