// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase SDK, not served): one data
// message as FcmDelivery pulled it.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A push message: its key/value data and where it came from.
 */
public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The sender: here the address of the server the message was pulled from.
     */
    public String getFrom() {
        return from;
    }
}
