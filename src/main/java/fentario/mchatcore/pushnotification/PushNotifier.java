/*
 * Posts and cancels the app's notices through the system NotificationManager, and each show method
 * builds a NotificationCompat notice that goes through postNotification. postNotification handles
 * the one-minute alert throttle, the LED and the login and settings check. Static state is shared
 * by all callers: the lazily fetched manager, the pending message and sender sets, the list of
 * chat timestamps already shown, and the time of the last alert. postNotification uses the manager
 * without a null check, so ensureNotificationManager or one of the cancel methods must run before
 * any show method.
 */
package fentario.mchatcore.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashSet;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.MiscResIds;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Static helper that posts and cancels the app's notifications. Chat notices use id 267269291,
 * sticker-unlock notices 267269292, new-user notices 267269293, and the game group and generic
 * notices share 267269294. Posting under an id replaces whatever is shown under it.
 */
public final class PushNotifier {
    private static NotificationManager notificationManager = null;
    public static HashSet pendingMessageIds;
    public static HashSet pendingSenderIds;
    /**
     * Timestamps of chat notices already posted, which showChatNotification checks to skip
     * repeats.
     */
    public static ArrayList recentMessageIds;
    /**
     * Time of the last sound or vibration. It starts at 0, so the first notice passes the
     * throttle.
     */
    private static long lastNotifyTime;
    
    static  {
        PushNotifier.recentMessageIds = new ArrayList();
        PushNotifier.pendingMessageIds = new HashSet();
        PushNotifier.pendingSenderIds = new HashSet();
        PushNotifier.notificationManager = null;
    }
    
    public PushNotifier() {
    }
    
    public static final void ensureNotificationManager() {
        if(PushNotifier.notificationManager == null) {
            // "notification" is the service name behind Context.NOTIFICATION_SERVICE.
            PushNotifier.notificationManager = (NotificationManager) ShellApp.getInstance().getSystemService("notification");
        }
    }

    public static void showGameGroupNotice(int players) {
    	Context context = ShellApp.getInstance();
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        // The player count is put into the text with %d, and the same string serves as the ticker.
        String message = String.format("收到%d个游戏团的通知", Integer.valueOf(players));
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ShellApp.getInstance());
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(TranslationManager.translate("新游戏团通知"));
        builder.setContentText(message);
        builder.setTicker(message);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(DrawableResources.chat_icon);
        builder.setLargeIcon(StringUtil.drawableToBitmap(context.getResources()
                .getDrawable(DrawableResources.icon)));
        PushNotifier.postNotification(builder.getNotification(), 267269294, true);
    
    	
    }
    
    /**
     * Synchronized on the class, so the throttle check and the update of lastNotifyTime cannot
     * interleave across threads.
     */
    private static synchronized void postNotification(Notification notification, int id,
            boolean canAlert) {
        // The cancel happens before the settings check, so a blocked notice still removes the one
        // shown under the same id.
        PushNotifier.notificationManager.cancel(id);
        // Sound and vibration at most once a minute, unless the caller forces an alert.
        boolean shouldAlert = true;
        // Example: with the last alert at 0 s and canAlert false, a notice at 30 s is silent and
        // one at 60 s alerts; with canAlert true it always alerts.
        if((System.currentTimeMillis() - PushNotifier.lastNotifyTime >= 60000) || (canAlert)) {
            shouldAlert = true;
        }
        else {
            shouldAlert = false;
        }
        
        if(AppConfig.isSoundEnabled() && shouldAlert) {
            notification.sound = Uri.parse("android.resource://" + ShellApp.getInstance()
                    .getPackageName() + "/" + MiscResIds.alert);
            // lastNotifyTime moves only when a sound or vibration is really attached, so muted
            // settings never start the throttle window.
            PushNotifier.lastNotifyTime = System.currentTimeMillis();
        }
        
        if(AppConfig.isVibrationEnabled() && shouldAlert) {
            // An Android vibration pattern: wait 100 ms, vibrate 200 ms, then pause 150 ms.
            notification.vibrate = new long[]{
                    0x64L,
                    200,
                    150};
            PushNotifier.lastNotifyTime = System.currentTimeMillis();
        }
        
        // Use the LED, and dismiss the notice when it is tapped.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        
        // An on time of 1 and an off time of 0 keep the LED on steadily in the given colour
        // instead of blinking.
        notification.ledOffMS = 0;
        notification.ledOnMS = 1;
        notification.ledARGB = 0xFFC4E9F9;
        boolean allowNotification = false;
        // The notice is shown only for a logged-in user with a positive account id who has
        // notifications enabled.
        if((AppConfig.isLoggedIn()) && (AppConfig.getAccountId() > 0) && 
                (AppConfig.isNotificationsEnabled())) {
            allowNotification = true;
        }
        else {
            allowNotification = false;
        }
        
        if(allowNotification) {
            PushNotifier.notificationManager.notify(id, notification);
        }
    }

    public static void showNewUserNotice(String tickerText) {
        ShellApp app = ShellApp.getInstance();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
        builder.setSmallIcon(DrawableResources.chat_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(tickerText);
        // Tapping broadcasts the friend-join action to PushClient instead of opening an activity
        // directly.
        Intent intent = new Intent(((Context)app), PushClient.class);
        intent.setAction("fentario.android.sys.PushClient.friend.join.onClick");
        // The request code matches the notification id. Each notice gets a new intent that can
        // fire once.
        PendingIntent broadcast = PendingIntent.getBroadcast(((Context)app), 267269293, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentTitle(TranslationManager.translate("New User on Deja!"));
        builder.setContentText(tickerText);
        builder.setContentIntent(broadcast);
        PushNotifier.postNotification(builder.getNotification(), 267269293, true);
    }

    public static void showNotification(String title, String msg, Bitmap icon) {
        Intent intent = new Intent(ShellApp.getInstance(), MainActivity.class);
        // Request code 0 with no flags, as in showGameGroupNotice, so both share the same kind of
        // intent to MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(ShellApp.getInstance(), 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ShellApp.getInstance());
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setTicker(title);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(DrawableResources.chat_icon);
        // With no icon given, the app icon is used; the id is shared with game group notices, so
        // either one replaces the other.
        if(icon == null) {
        	 builder.setLargeIcon(StringUtil.drawableToBitmap(ShellApp.getInstance().getResources().getDrawable(DrawableResources.icon)));
        }else{
        	 builder.setLargeIcon(icon);
        }
        PushNotifier.postNotification(builder.getNotification(), 267269294, true);
    }
    
    public static void showChatNotification(BasePushNotification notification) {
        // A repeat timestamp posts nothing. Only a locally built repeat clears the pending sets,
        // while a repeat that arrives by push leaves them unchanged.
        if(PushNotifier.recentMessageIds.contains(Long.valueOf(notification.getTimestamp()))) {
            if(!notification.fromPush) {
                PushNotifier.pendingMessageIds.clear();
                PushNotifier.pendingSenderIds.clear();
            }
            
            return;
        }
        
        PushNotifier.recentMessageIds.add(Long.valueOf(notification.getTimestamp()));
        Context context = ShellApp.getInstance();
        Intent intent = new Intent(context, PushClient.class);
        intent.setAction("fentario.android.sys.PushClient.mochat.onClick");
        intent.putExtra("EXT_MOCHAT_PUSH_NOTIFICATION", notification);
        // is_one_chat records whether there is a single sender at posting time, so the tap handler
        // can act on it.
        intent.putExtra("is_one_chat", BasePushNotification.hasSingleSender());
        // The request code equals the chat id; the cancel-current, one-shot intent replaces the
        // earlier tap data with this notice.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 267269291, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ShellApp.getInstance());
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());
        builder.setTicker(notification.getText());
        builder.setContentIntent(broadcast);
        builder.setSmallIcon(DrawableResources.chat_icon);
        switch(notification.type) {
            // Chat notices use the sender's decoded avatar; with no contact or no bitmap, no large
            // icon is set.
            case 256: {
                UserInfo contact = ContactsManager.getInstance().getContact(
                        ((Integer) notification.getTarget()).intValue());
                if(contact != null) {
                    Bitmap avator = ImageLoader.decodeLocalBitmap(contact.avatar);
                    if(avator != null) {
                        builder.setLargeIcon(avator);
                        break;
                    }
                }
            
                break;
            }
            default: { 
                builder.setLargeIcon(StringUtil.drawableToBitmap(context.getResources()
                        .getDrawable(DrawableResources.icon)));
                break;
            }
        }

        // The throttle is bypassed only when there is a single message, so a run of several chat
        // messages alerts at most once a minute.
        PushNotifier.postNotification(builder.getNotification(), 267269291, BasePushNotification.hasSingleMessage());
    }

    /**
     * Removes every notice of the app but leaves the pending sets and recentMessageIds unchanged.
     */
    public static void cancelAllNotifications() {
        if(PushNotifier.notificationManager == null) {
            PushNotifier.notificationManager = (NotificationManager) ShellApp.getInstance().getSystemService("notification");
        }
        
        PushNotifier.notificationManager.cancelAll();
    }

    /** Tapped, PushClient opens the main screen with the sticker dialog, which shows the text. */
    public static void showStickerUnlockNotice(String text) {
        ShellApp app = ShellApp.getInstance();
        Intent intent = new Intent(app, PushClient.class);
        intent.setAction("fentario.android.sys.PushClient.sticker.unlock.onClick");
        // The text travels as an extra so PushClient can show it in the dialog, and the request
        // code matches id 267269292.
        intent.putExtra("EXT_STICKER_UNLOCK_NOTIFICATION", text);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
        builder.setSmallIcon(DrawableResources.chat_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(text);
        builder.setContentTitle(AppConfig.getAppName());
        builder.setContentText(text);
        builder.setContentIntent(PendingIntent.getBroadcast(app, 267269292, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT));
        PushNotifier.postNotification(builder.getNotification(), 267269292, true);
    }

    public static void clearChatNotifications() {
        // recentMessageIds is not cleared, so a message already shown is still skipped if it
        // arrives again.
        PushNotifier.pendingMessageIds.clear();
        PushNotifier.pendingSenderIds.clear();
        if(PushNotifier.notificationManager == null) {
            PushNotifier.notificationManager = (NotificationManager) ShellApp.getInstance().getSystemService("notification");
        }
        
        PushNotifier.notificationManager.cancel(267269291);
    }

    /** Cancels id 267269294, under which the game group notices (and the generic ones) are posted. */
    public static void cancelGameGroupNotice() {
        if(PushNotifier.notificationManager == null) {
            PushNotifier.notificationManager = (NotificationManager) ShellApp.getInstance().getSystemService("notification");
        }
        
        PushNotifier.notificationManager.cancel(267269294);
    }
}
