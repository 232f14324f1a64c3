// Stand-in for Firebase Cloud Messaging's RemoteMessage: a game gets the real one from Firebase.
// It reads a Bundle whose keys are the getters' names without "get".
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("to"); }
    public String getCollapseKey() { return bundle.getString("collapseKey"); }
    public String getMessageId() { return bundle.getString("messageId"); }
    public String getMessageType() { return bundle.getString("messageType"); }
    public long getSentTime() { return bundle.getLong("sentTime"); }
    public int getTtl() { return bundle.getInt("ttl"); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        Bundle nested = bundle.getBundle("data");
        if (nested != null) {
            for (String key : nested.keySet()) {
                data.put(key, nested.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        Bundle nested = bundle.getBundle("notification");
        return nested == null ? null : new Notification(nested);
    }

    public static class Notification {

        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() { return bundle.getString("title"); }
        public String getTitleLocalizationKey() { return bundle.getString("titleLocalizationKey"); }
        public String[] getTitleLocalizationArgs() { return bundle.getStringArray("titleLocalizationArgs"); }
        public String getBody() { return bundle.getString("body"); }
        public String getBodyLocalizationKey() { return bundle.getString("bodyLocalizationKey"); }
        public String[] getBodyLocalizationArgs() { return bundle.getStringArray("bodyLocalizationArgs"); }
        public String getIcon() { return bundle.getString("icon"); }
        public String getColor() { return bundle.getString("color"); }
        public String getSound() { return bundle.getString("sound"); }
        public String getTag() { return bundle.getString("tag"); }
        public String getClickAction() { return bundle.getString("clickAction"); }

        public Uri getLink() {
            String link = bundle.getString("link");
            return link == null ? null : Uri.parse(link);
        }
    }
}
