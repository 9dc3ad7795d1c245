/*
 * Stand-in for Google Cloud Messaging, a push service that can't be had here: register() hands
 * out a token made on this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Never contacts GCM: the token is random and unknown to any push server.
     */
    public String register(String... senderIds) throws IOException {
        return "local-" + UUID.randomUUID();
    }
}
