package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.uinew.WallpaperActivity;
import fentario.mchatcore.uinew.WallpaperLibraryActivity;

/** A wallpaper picked from the library shows behind the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class WallpaperTest extends AppTest {

    @Test
    public void libraryWallpaperShowsBehindChat() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);
            assertNull(chat.findViewById(ViewIds.wallpaper).getBackground());

            d.tapMenu(chat, ViewIds.dj_menu_wallpaper);
            d.runUntil(WallpaperActivity.class, 5000).findViewById(ViewIds.library).performClick();
            Activity library = d.runUntil(WallpaperLibraryActivity.class, 5000);
            GridView grid = (GridView) library.findViewById(ViewIds.photo_slelct_gridview);
            grid.performItemClick(null, 1, 1);
            assertNotNull(d.runUntil(a -> a == chat, 5000));
            assertEquals("dj_wallpaper_2", ChatManager.getInstance().getPrivateSession(bob.userId).wallpaperResId);
            BitmapDrawable shown = (BitmapDrawable) chat.findViewById(ViewIds.wallpaper).getBackground();
            assertEquals(0xffdcf2d8, shown.getBitmap().getPixel(0, 0));
        }
    }
}
