package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.StickerInviteDialogActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** The sticker-unlock notice opens the main screen, which shows the newest unlocked sticker of the set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StickerUnlockTest extends AppTest {

    @Test
    public void unlockNoticeShowsNewestSticker() {
        AppDriver d = new AppDriver(true);
        d.launch();
        assertNotNull(d.runUntil(MainActivity.class, 20000));
        d.open(new Intent(d.app(), MainActivity.class).putExtra("EXT_SHOW_STICKER_UNLOCK_DIALOG", true)
                .putExtra("EXT_SHOW_STICKER_UNLOCK_DIALOG_TEXT_HINT", "New stickers!"));
        Activity dialog = d.runUntil(StickerInviteDialogActivity.class, 5000);
        assertTrue(AppDriver.texts(dialog).contains("New stickers!"));
        ImageView sticker = (ImageView) dialog.findViewById(ViewIds.stickerDialogImage1);
        assertSame(AppConfig.getStickerBitmap("sticker_" + AppConfig.getStickerUnlockCount()), ((BitmapDrawable) sticker.getDrawable()).getBitmap());
    }
}
