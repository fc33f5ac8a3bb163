// Stand-in for the Google Cloud Messaging client library (gcm.jar, com.google.android.gcm), which
// is not available here. It has only the members the app calls. Google's push servers are played by
// the stand-in server's push service, found at the address the app's settings give its API (string
// apiDomainName). On a device with Google services (package com.google.android.gsf), register gets an
// id there and keeps a request open there (gcm/receive) for what is pushed to the id; the id and
// each message reach the app as Google services hand them over: a broadcast to the app's GCM
// receiver (REGISTRATION with registration_id; RECEIVE with the message's data as extras).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GCMRegistrar {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String GSF = "com.google.android.gsf";
    /** The id given to this app; "" means not registered. */
    private static volatile String registrationId = "";

    private GCMRegistrar() {
    }

    /**
     * Throws on a device without Google services.
     */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF);
        }
    }

    /**
     * Throws when the app's manifest declares no receiver for GCM's messages.
     */
    public static void checkManifest(Context context) {
        Intent receive = new Intent(RECEIVE).setPackage(context.getPackageName()).addCategory(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + RECEIVE + " in the manifest");
        }
    }

    /**
     * On its own thread: gets an id from the push service, hands it to the app, then hands on each
     * message pushed to the id until the app unregisters or registers again.
     */
    public static void register(Context context, final String... senderIds) {
        final Context app = context.getApplicationContext();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = call(app, "gcm/register", new JSONObject().put("app", app.getPackageName())
                            .put("sender", new JSONArray(java.util.Arrays.asList(senderIds)))).getString("registrationId");
                    registrationId = id;
                    deliver(app, new Intent(REGISTRATION).putExtra("registration_id", id));
                    while (id.equals(registrationId)) {
                        JSONArray messages = call(app, "gcm/receive", new JSONObject().put("registrationId", id)).getJSONArray("messages");
                        for (int i = 0; i < messages.length(); i++) {
                            Intent message = new Intent(RECEIVE);
                            JSONObject data = messages.getJSONObject(i);
                            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                message.putExtra(key, data.getString(key));
                            }
                            deliver(app, message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    Log.w("GCM", "push service not reached: " + e);
                }
            }
        }, "GCM");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Stops handing on what is pushed to the id.
     */
    public static void unregister(Context context) {
        registrationId = "";
    }

    /**
     * "" means not registered.
     */
    public static String getRegistrationId(Context context) {
        return registrationId;
    }

    /**
     * Returns the previous id.
     */
    public static String setRegistrationId(Context context, String regId) {
        String old = registrationId;
        registrationId = regId;
        return old;
    }

    /** As Google services hand it over: a broadcast to the app's GCM receiver, sent on the main thread. */
    private static void deliver(final Context app, final Intent intent) {
        intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    private static JSONObject call(Context app, String path, JSONObject body) throws IOException, JSONException {
        String api = app.getString(app.getResources().getIdentifier("apiDomainName", "string", app.getPackageName()));
        HttpURLConnection c = (HttpURLConnection) new URL(api + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
