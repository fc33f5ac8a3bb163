package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.InviteBySmsActivity;
import fentario.mchatcore.uinew.StickerInviteDialogActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/**
 * A number that the user invited signs up: a push unlocks a sticker, and its notice opens the main
 * screen's sticker dialog with the newest sticker, whose invite button opens the SMS invitation screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StickerUnlockTest extends AppTest {

    @Test
    public void invitedNumberSigningUpUnlocksSticker() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        assertNotNull(d.runUntil(MainActivity.class, 20000));
        d.runUntil(a -> server.isOnline(StoredSessionApp.userId), 20000);
        post("Sticker/reportInvitedPhoneNumber", "{\"userId\":" + StoredSessionApp.userId + ",\"phoneNumbers\":[\"+65 8123 4567\"]}");
        phoneUser("6581234567", "Grace");

        NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
        d.runUntil(a -> shadowOf(nm).getNotification(267269292) != null, 10000);
        Notification n = shadowOf(nm).getNotification(267269292);
        String text = "+6581234567 joined: a new sticker is unlocked!";
        assertEquals(text, shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        Activity dialog = d.runUntil(StickerInviteDialogActivity.class, 5000);
        assertTrue(AppDriver.texts(dialog).contains(text));
        assertEquals(19, AppConfig.getStickerUnlockCount());
        ImageView sticker = (ImageView) dialog.findViewById(ViewIds.stickerDialogImage1);
        assertSame(AppConfig.getStickerBitmap("sticker_19"), ((BitmapDrawable) sticker.getDrawable()).getBitmap());
        dialog.findViewById(ViewIds.stickerDialogBtnInvite).performClick();
        assertNotNull(d.runUntil(InviteBySmsActivity.class, 5000));
    }
}
