// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: data, sender and an
// optional notification body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final String from;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String from, String notificationBody) {
        this.data = data;
        this.from = from;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
