// Stand-in for Firebase Cloud Messaging's message: made from the extras of a push, where the notification part is
// "gcm.notification.title" and "gcm.notification.body"; a message with neither is data only.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    public static final String TITLE_KEY = "gcm.notification.title";
    public static final String BODY_KEY = "gcm.notification.body";

    /**
     * Keeps only the notification title and body; Firebase's message also gives the data payload,
     * sender and message id.
     */
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = extras.getString(TITLE_KEY), body = extras.getString(BODY_KEY);
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
