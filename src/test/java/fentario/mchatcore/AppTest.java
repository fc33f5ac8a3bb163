package fentario.mchatcore;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import fentario.mchatcore.uinew.RegByPhoneNumActivity;
import fentario.mchatcore.uinew.SignInActivity;
import fentario.mchatcore.uinew.VerifySmsCodeAutoActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.WhatsNewActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import standin.StandInServer;

/** Runs the stand-in of the app's servers, where the app's settings point, before the app starts. */
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_HTTP_PORT, StandInServer.DEFAULT_SOCKET_PORT);
    }

    /** Calls the stand-in's HTTP API as another client would. */
    static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Another user, signed up on another device, with a profile set. */
    static int otherUser(String device, String name) throws Exception {
        int id = post("account/login", "{\"userAgent\":\"" + device + "\"}").getInt("userId");
        post("profile/initProfile", "{\"userId\":" + id + ",\"name\":\"" + name + "\",\"gender\":1}");
        return id;
    }

    /** Another user, signed up with a phone number (dial code and number), with a profile set. */
    static int phoneUser(String number, String name) throws Exception {
        String session = post("account/requestVcode", "{\"phoneNumber\":\"" + number + "\"}").getString("sessionId");
        int id = post("account/verifyPhoneNumber", "{\"phoneNumber\":\"" + number + "\",\"sessionId\":\"" + session
                + "\",\"vcode\":\"" + server.lastCode(number) + "\"}").getInt("userId");
        post("profile/initProfile", "{\"userId\":" + id + ",\"name\":\"" + name + "\",\"gender\":2}");
        return id;
    }

    /** A user's profile, as the server gives it out. */
    static JSONObject profile(int userId) {
        try {
            return post("profile/getProfiles", "{\"userId\":" + userId + ",\"requestIds\":[" + userId + "]}")
                    .getJSONArray("profiles").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PK number of a user, as its profile gives it. */
    static String pin(int userId) throws Exception {
        return profile(userId).getString("pin");
    }

    /** Another user who is friends with the account that StoredSessionApp signs in (made here first if new). */
    static int friendOfStoredSession(String device, String name) throws Exception {
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        int other = otherUser(device, name);
        post("friends/addsocialfriends", "{\"userId\":" + me + ",\"friendIds\":[" + other + "]}");
        post("friends/addsocialfriends", "{\"userId\":" + other + ",\"friendIds\":[" + me + "]}");
        return other;
    }

    /** From the app's start, the stored session's user opens a chat with the peer, a friend who is online. */
    static Activity chatWith(AppDriver d, ChatPeer peer) throws Exception {
        PrivateChatTest.befriend(StoredSessionApp.userId, peer.userId);
        d.launch();
        d.runUntil(fentario.mchatcore.uinew.main.MainActivity.class, 20000);
        peer.connect(server.socketPort());
        return PrivateChatTest.openChat(d, peer.userId);
    }

    /** Posts a story of text as the user; returns its id. */
    static String postStory(int userId, String text) throws Exception {
        return post("activity/createActivity", "{\"userId\":" + userId + ",\"activity\":{\"text\":\"" + text
                + "\",\"photos\":[]},\"privacy\":{\"level\":0}}").getString("activityId");
    }

    /** From a first start, asks for a code for a US number; returns the screen that waits for it. */
    static Activity requestCode(AppDriver d, String number) {
        d.launch();
        d.runUntil(WhatsNewActivity.class, 20000).findViewById(ViewIds.pk_whatsnew_bt_skip).performClick();
        d.runUntil(WelcomeActivity.class, 10000).findViewById(ViewIds.account_login).performClick();
        d.runUntil(SignInActivity.class, 5000).findViewById(ViewIds.phone_number).performClick();
        Activity reg = d.runUntil(RegByPhoneNumActivity.class, 5000);
        ((EditText) reg.findViewById(ViewIds.regInputNumber)).setText(number);
        reg.findViewById(ViewIds.regButtonNext).performClick();
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        return d.runUntil(VerifySmsCodeAutoActivity.class, 10000);
    }

    /** Installs another app on the device, as a game the user plays. */
    static void installGame(String packageId, String label) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = packageId;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = packageId;
        p.applicationInfo.nonLocalizedLabel = label;
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** Starts the app with its stored session and shows the me tab of the main screen. */
    static View meTab(AppDriver d) {
        d.launch();
        TabHost tabs = (TabHost) d.runUntil(MainActivity.class, 20000).findViewById(ViewIds.tabhost);
        tabs.setCurrentTab(1);
        d.run(500);
        // Robolectric's tab host keeps tab contents outside the window: the tab's own view is read.
        return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentView();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
