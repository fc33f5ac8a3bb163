/*
 * Receives push payloads and notification taps and turns them into notifications or screen
 * launches, and manages the GCM registration token. A raw payload enters through onPushMessage
 * into handlePush, which shows sticker, new-user and group-chat notices directly. Single-chat
 * pushes (type 1) are handed to a CallbackTask that calls back into onResult with code 2000.
 * onResult parks those pushes in pendingQueue until the app is ready, contacts are synced and the
 * sender is known, and flushPending later replays them through handlePush. The static fields are
 * shared by every instance, while pendingQueue exists only on the singleton from getInstance.
 */
package fentario.mchatcore.pushnotification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.Action;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.mchatcore.util.event.ListenerRegistry;

import org.json.JSONObject;

public class PushClient
extends BroadcastReceiver
implements Action,
ResultCallback,
EventHandler {
    /**
     * Earliest elapsedRealtime at which startRegistration may start another registration thread.
     */
    protected static long nextAllowedTime = Long.MIN_VALUE;
    /**
     * Bit flags combined by setFlag. Bit 1 means notification taps may be launched directly.
     */
    private static byte flags = 0;
    private static PushClient instance = null;
    /**
     * Tapped notification held until setFlag sets bit 1.
     */
    private static BasePushNotification pendingNotification = null;
    /**
     * In-memory copy of the saved token; null means not yet read from pushtoken.bin.
     */
    private static String pushToken = null;
    /**
     * Queued single-chat push payloads keyed by sender id. Each map value is an ArrayList that
     * flushPending replays.
     */
    ListenerRegistry pendingQueue;
    private String senderId = "YOUR_GCM_SENDER_ID";

    // Used when the system instantiates the receiver.
    public PushClient() {
    }

    /**
     * Only this constructor creates pendingQueue, so queueing and flushing must go through the
     * getInstance singleton rather than a system-created receiver.
     */
    private PushClient(Object unused) {
        this.pendingQueue = new ListenerRegistry();
    }

    private static void launchNotification(BasePushNotification basePushNotification) {
        PendingIntent pendingIntent = null;
        try {
            // Type 256 is a single chat with an Integer target and 1024 a group chat with a Long
            // target. Other types open nothing, and any failure, including a wrong target cast, is
            // swallowed.
            switch (basePushNotification.getType()) {
                case 256: {
                    int n = (Integer)basePushNotification.getTarget();
                    basePushNotification.getChatName();
                    pendingIntent = ShellApp.chatSinglePendingIntent(n);
                    break;
                }
                case 1024: {
                    long l = (Long)basePushNotification.getTarget();
                    basePushNotification.getChatName();
                    pendingIntent = ShellApp.chatGroupPendingIntent(l);
                    break;
                }
                default: {
                    break;
                }
            }
            if (pendingIntent == null) return;
            pendingIntent.send();
            return;
        }
        catch (Throwable throwable) {
            if (!AppConfig.isTestMode()) return;
        }
    }

    synchronized void handlePush(JSONObject jSONObject) {
        PushNotifier.ensureNotificationManager();
        // Types 11 and 21 show sticker-unlock and new-user notices, and 2 shows a group-chat
        // notification. Type 1 is deferred through a CallbackTask carrying code 2000 into
        // onResult, and unknown types are dropped.
        int n = jSONObject.optInt("type");
        String string = jSONObject.optString("alert", "");
        JSONObject extra = jSONObject.optJSONObject("extra");
        switch (n) {
            default: {
                break;
            }
            case 11: {
                n = extra.optInt("count", 0);
                int n2 = extra.optInt("currentCount", 0);
                string = extra.optString("msg", TranslationManager.translate("Congratulations! new stickers have been unlocked! Invite friends to unlock more!"));
                // The sticker counts are stored and the notice shown only when both count and
                // currentCount are non-zero. The message falls back to a translated default text.
                if (n == 0) break;
                if (n2 == 0) break;
                AppConfig.setStickerUnlockCount(n);
                AppConfig.setStickerCount(n2);
                PushNotifier.showStickerUnlockNotice(string);
                break;
            }
            case 21: {
                n = extra.optInt("friendId", 0);
                string = extra.optString("msg", string);
                PushNotifier.showNewUserNotice(string);
                break;
            }
            case 1: {
                new CallbackTask(this, 2000).post(jSONObject);
                break;
            }
            case 2: {
                PushNotifier.showChatNotification(new ChatPushNotification(extra, string));
                break;
            }
        }
    }

    public static PushClient getInstance() {
        PushClient pushClient;
        if (instance == null) {
            // Lazily created without locking; later calls return the same instance.
            instance = pushClient = new PushClient(null);
            return instance;
        }
        pushClient = instance;
        return pushClient;
    }

    private synchronized boolean isTimeAllowed(long l) {
        if (l < nextAllowedTime) {
            return false;
        }
        return true;
    }

    /**
     * Each queued payload goes back through handlePush, so type-1 pushes re-enter onResult and may
     * be queued again if their conditions still fail. The map is cleared after iterating so
     * replayed work is not run twice from this pass.
     */
    private void flushPending() {
        Iterator iterator = this.pendingQueue.map.values().iterator();
        while (iterator.hasNext()) {
            ArrayList arrayList = (ArrayList)iterator.next();
            if (arrayList == null) continue;
            int n = 0;
            while (n < arrayList.size()) {
                this.handlePush((JSONObject)arrayList.get(n));
                ++n;
            }
        }
        this.pendingQueue.map.clear();
    }

    /**
     * ShellApp runs this once it is ready, which replays the pushes queued until then.
     */
    @Override
    public final void run() {
        this.flushPending();
    }

    /**
     * Bits only accumulate, never clear here. Example: flags 0, setFlag(1) makes flags 1 and
     * launches any stored tapped notification once, then drops it.
     */
    public final synchronized void setFlag(byte by) {
        PushClient.flags = (byte)(PushClient.flags | by);
        if (pendingNotification == null) return;
        if (1 != (1 & flags)) return;
        PushClient.launchNotification(pendingNotification);
        pendingNotification = null;
    }

    @Override
    public final void onResult(int n, Object object) {
        // Only code 2000 from the CallbackTask posted by handlePush is handled.
        switch (n) {
            default: {
                return;
            }
            case 2000: 
        }
        JSONObject jSONObject = (JSONObject)object;
        String string = jSONObject.optString("alert", "");
        JSONObject extra = jSONObject.optJSONObject("extra");
        // The sender id is the queue key, so a sender's queued pushes are replayed together.
        n = extra.optInt("senderId");
        AppConfig.isTestMode();
        // The callback stays registered while the app is not ready and is removed once it is,
        // after which flushPending can be driven by run.
        ShellApp.addCallback(this);
        if (!ShellApp.isReady()) {
            AppConfig.isTestMode();
            this.pendingQueue.add(n, jSONObject);
            return;
        }
        ShellApp.removeCallback(this);
        // While contacts are not synced, the push waits for event 9, which onEvent answers by
        // flushing the queue.
        MessageDispatcherFactory.getInstance().subscribe(9, this);
        if (!ContactsManager.getInstance().isSynced()) {
            this.pendingQueue.add(n, jSONObject);
            AppConfig.isTestMode();
            return;
        }
        MessageDispatcherFactory.getInstance().unsubscribe(9, this);
        if (ContactsManager.getInstance().getContact(n) != null) {
            AppConfig.isTestMode();
            PushNotifier.showChatNotification(new ChatMessageNotification(extra, string));
            return;
        }
        // An unknown sender is queued and loaded; PushClientListener receives the load result.
        this.pendingQueue.add(n, jSONObject);
        List list = new ArrayList();
        list.add(n);
        ContactsManager.getInstance().loadContacts(list, false, new PushClientListener(this));
    }

    public final synchronized void setNextAllowedTime(long l) {
        PushClient.nextAllowedTime = l;
    }

    @Override
    public final void onEvent(Object object, int n, Object ... objectArray) {
        switch (n) {
            default: {
                return;
            }
            case 9: 
        }
        this.flushPending();
        MessageDispatcherFactory.getInstance().unsubscribe(n, this);
    }

    public final synchronized void setSenderId(String string) {
        if (string == null) return;
        // A changed sender id invalidates the old registration, so unregister drops it and saves
        // an empty token.
        if (string.equals(this.senderId)) return;
        AppConfig.isTestMode();
        this.senderId = string;
        this.unregister();
    }

    public final void saveToken(String string) {
        // Memory is updated before writing, so the new token is returned by getToken even if the
        // file write fails.
        pushToken = string;
        FileOutputStream fileOutputStream = null;
        try {
            ShellApp.getInstance().deleteFile("pushtoken.bin");
            fileOutputStream = ShellApp.getInstance().openFileOutput("pushtoken.bin", 0);
            // The file holds two int-prefixed strings, the token and then the sender id, in the
            // order getToken reads them back.
            PacketWriter packetWriter = new PacketWriter();
            packetWriter.writeIntString(string);
            packetWriter.writeIntString(this.senderId);
            fileOutputStream.write(packetWriter.toByteArray());
            fileOutputStream.flush();
            packetWriter.close();
        }
        catch (Throwable throwable) {
            AppConfig.isTestMode();
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (Throwable throwable) {}
            }
        }
    }

    public final synchronized void startRegistration() {
        // Setting nextAllowedTime to Long.MAX_VALUE before starting the thread blocks every later
        // call until setNextAllowedTime lowers it again.
        if (!this.isTimeAllowed(SystemClock.elapsedRealtime())) return;
        Thread thread = new Thread(new PushRegistrationTask(PushClient.getInstance()));
        this.setNextAllowedTime(Long.MAX_VALUE);
        thread.start();
    }

    public final void onPushMessage(String string) {
        // Empty input is ignored and JSON parse or handling errors are swallowed.
        if (StringUtil.isEmpty(string)) return;
        try {
            this.handlePush(new JSONObject(string));
            return;
        }
        catch (Throwable throwable) {
            if (!AppConfig.isTestMode()) return;
        }
    }

    public final synchronized boolean isEnabled() {
        if (1 != (flags & 1)) return false;
        return true;
    }

    public final void registerDevice() {
        Context context = ShellApp.getInstance();
        String[] stringArray = new String[]{this.senderId};
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.register(context, stringArray);
    }

    public final void unregister() {
        try {
            Context context = ShellApp.getInstance();
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.unregister(context);
            GCMRegistrar.setRegistrationId(ShellApp.getInstance(), "");
            this.saveToken("");
            return;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }
    }

    public final String getToken() {
        // A read failure caches "" so the file is not retried. A successful read also restores the
        // saved sender id.
        if (pushToken == null) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = ShellApp.getInstance().openFileInput("pushtoken.bin");
                byte[] byArray = new byte[fileInputStream.available()];
                fileInputStream.read(byArray);
                PacketReader packetReader = new PacketReader(byArray);
                pushToken = packetReader.readIntString();
                this.senderId = packetReader.readIntString();
                packetReader.close();
            }
            catch (Throwable throwable) {
                pushToken = "";
                AppConfig.isTestMode();
            }
            finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    }
                    catch (IOException iOException) {}
                }
            }
        }
        return pushToken;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        block6 : {
            String string = intent.getAction();
            // A chat notification tap launches the chat immediately only when bit 1 is set, the
            // tap is for a single chat and the app is ready. Otherwise it is stored for setFlag
            // and the main screen is opened. Both paths then call PacketDispatcher.disconnect.
            if ("fentario.android.sys.PushClient.mochat.onClick".equals(string)) {
                BasePushNotification notification = (BasePushNotification)intent.getSerializableExtra("EXT_MOCHAT_PUSH_NOTIFICATION");
                boolean bl = intent.getBooleanExtra("is_one_chat", false);
                if (1 == (1 & flags) && bl && ShellApp.isReady()) {
                    PushClient.launchNotification(notification);
                } else {
                    pendingNotification = notification;
                    try {
                        ShellApp.mainPendingIntent().send();
                    }
                    catch (PendingIntent.CanceledException canceledException) {
                        canceledException.printStackTrace();
                    }
                }
                PacketDispatcher.disconnect();
                break block6;
            }
            if ("fentario.android.sys.PushClient.sticker.unlock.onClick".equals(string)) {
                // Opens MainActivity on top of the task, asking it to show the sticker-unlock
                // dialog with the notification's hint text, then clears all notifications.
                Intent mainIntent = new Intent((Context)ShellApp.getInstance(), MainActivity.class);
                mainIntent.setAction("android.intent.action.MAIN");
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("EXT_SHOW_STICKER_UNLOCK_DIALOG", true);
                mainIntent.putExtra("EXT_SHOW_STICKER_UNLOCK_DIALOG_TEXT_HINT", intent.getStringExtra("EXT_STICKER_UNLOCK_NOTIFICATION"));
                PendingIntent activity = PendingIntent.getActivity((Context)ShellApp.getInstance(), (int)0, (Intent)mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (activity != null) {
                    try {
                        activity.send();
                    }
                    catch (PendingIntent.CanceledException canceledException) {
                        canceledException.printStackTrace();
                    }
                }
                PushNotifier.cancelAllNotifications();
                break block6;
            }
            // Actions other than the three known ones are ignored.
            if (!"fentario.android.sys.PushClient.friend.join.onClick".equals(string)) break block6;
            try {
                ShellApp.mainPendingIntent().send();
            }
            catch (PendingIntent.CanceledException canceledException) {
                canceledException.printStackTrace();
            }
            PushNotifier.cancelAllNotifications();
        }
    }

    /**
     * Runs on the thread startRegistration starts.
     */
    final void registerIfNeeded() {
        try {
            Context context = ShellApp.getInstance();
            int version = Build.VERSION.SDK_INT;
            // Devices below API level 8, or without the com.google.android.gsf package, throw here
            // and end up in the catch below, which only logs.
            if (version < 8) {
                throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + version + ")");
            }
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo("com.google.android.gsf", 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
            }
            GCMRegistrar.checkManifest(ShellApp.getInstance());
            String regId = GCMRegistrar.getRegistrationId(ShellApp.getInstance());
            // Registers only when GCM has no stored registration id; an existing id is left as is.
            if (regId.equals("")) {
                this.registerDevice();
            } else {
                Log.v((String)"GCM", (String)"PushClient run() regId Already registered");
            }
        }
        catch (Exception exception) {
            Log.v((String)"GCM", (String)"Device not support GCM or Manifest is wrong");
        }
    }
}
