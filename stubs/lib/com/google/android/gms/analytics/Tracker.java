// Stand-in for Google Analytics' tracker (not served here): keeps the fields it is given and logs each hit sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Merges the stored fields with each hit and only logs the result, where the real tracker queues
 * hits for sending over the network.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("screenName", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("adid", String.valueOf(enabled));
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        Log.i("Analytics", "hit " + sent);
    }
}
