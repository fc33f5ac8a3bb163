// Stand-in for the Google Cloud Messaging client library (gcm.jar, com.google.android.gcm), which
// is not available here. It has only the members the app calls. There is no Google service to
// reach, so the device is reported as unable to use GCM and no registration id is ever held.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Always throws, as GCM does on a device without Google services.
     */
    public static void checkDevice(Context context) {
        throw new UnsupportedOperationException("Google Cloud Messaging is not available");
    }

    public static void checkManifest(Context context) {
    }

    /**
     * Nothing answers a registration request, so no id ever arrives.
     */
    public static void register(Context context, String... senderIds) {
    }

    public static void unregister(Context context) {
    }

    /**
     * "" means not registered.
     */
    public static String getRegistrationId(Context context) {
        return "";
    }

    /**
     * Returns the previous id, which is always "".
     */
    public static String setRegistrationId(Context context, String regId) {
        return "";
    }
}
