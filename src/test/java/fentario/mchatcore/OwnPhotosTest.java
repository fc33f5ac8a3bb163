package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.ui.PhotoViewActivity;
import fentario.mchatcore.uinew.AlbumActivity;
import fentario.mchatcore.uinew.AlbumListActivity;
import fentario.mchatcore.uinew.CropImageActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/**
 * The me tab's pictures: a cover from the gallery, cropped; a photo from the camera becomes the
 * avatar and is listed in the album; a second one from the gallery joins the album, the first is
 * set as the avatar again, and the second is deleted; the cover shows, and again on a new main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class OwnPhotosTest extends AppTest {

    private static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The colour at the middle of the picture that an image view shows, or 0 while it shows none. */
    private static int middle(View me, int id) {
        Drawable shown = ((ImageView) me.findViewById(id)).getDrawable();
        Bitmap b = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** True once the me tab's cover, laid out, shows the cropped yellow picture. */
    private static boolean yellowCover(View me) {
        GamesTabTest.laidOut(me);
        int c = middle(me, ViewIds.profile_cover);
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 60;
    }

    /** Opens the album from the avatar's menu, once it lists count photos. */
    private static GridView album(AppDriver d, View me, int count) {
        me.findViewById(ViewIds.avatar).performClick();
        d.tapDialogItem(2);
        GridView grid = (GridView) d.runUntil(AlbumListActivity.class, 5000).findViewById(ViewIds.albumGridView);
        assertNotNull(d.runUntil(a -> grid.getAdapter().getCount() == count, 10000));
        return grid;
    }

    /** Opens the album's photo at index in the pager. */
    private static Activity photo(AppDriver d, View me, int index) {
        album(d, me, 2).performItemClick(null, 0, 0);
        Activity pager = d.runUntil(AlbumActivity.class, 5000);
        ((ViewPager) pager.findViewById(ViewIds.album_photo_viewgroup)).setCurrentItem(index);
        d.run(500);
        return pager;
    }

    @Test
    public void coverAvatarAndAlbum() throws Exception {
        AppDriver d = new AppDriver(true);
        View me = meTab(d);
        me.findViewById(ViewIds.header_layout).performClick();
        d.tapDialogItem(1);
        d.runUntil(CropImageActivity.class, 5000);
        d.answerWithPicture(picture(Color.GREEN));
        d.answerWithPicture(picture(Color.YELLOW));
        assertNotNull(d.runUntil(a -> profile(StoredSessionApp.userId).optString("profileCover").endsWith(".jpg"), 10000));
        assertNotNull(d.runUntil(a -> yellowCover(me), 10000));

        me.findViewById(ViewIds.avatar).performClick();
        d.tapDialogItem(0);
        Activity camera = d.runUntil(PhotoViewActivity.class, 5000);
        d.answerWithPicture(picture(Color.RED));
        d.tapMenu(camera, ViewIds.dj_menu_ok);
        assertNotNull(d.runUntil(a -> Color.red(middle(me, ViewIds.avatar)) > 200, 10000));
        String first = profile(StoredSessionApp.userId).getString("fullavatar");

        GridView grid = album(d, me, 1);
        d.tapMenu(d.top(), ViewIds.dj_menu_upload);
        d.tapDialogItem(1);
        Activity gallery = d.runUntil(PhotoViewActivity.class, 5000);
        d.answerWithPicture(picture(Color.BLUE));
        d.tapMenu(gallery, ViewIds.dj_menu_ok);
        assertNotNull(d.runUntil(a -> grid.getAdapter().getCount() == 2, 10000));
        d.top().finish();

        // The first photo, second in the album, becomes the avatar again; then the second goes.
        d.runUntil(MainActivity.class, 5000);
        Activity pager = photo(d, me, 1);
        d.tapMenu(pager, ViewIds.dj_menu_saveorset);
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        d.runUntil(MainActivity.class, 5000);
        pager = photo(d, me, 0);
        d.tapMenu(pager, ViewIds.dj_menu_delete);
        d.tapDialog("删除");
        assertNotNull(d.runUntil(a -> profile(StoredSessionApp.userId).optInt("photoCount") == 1, 10000));
        pager.finish();
        GridView left = (GridView) d.runUntil(AlbumListActivity.class, 5000).findViewById(ViewIds.albumGridView);
        assertNotNull(d.runUntil(a -> left.getAdapter().getCount() == 1, 10000));
        assertEquals(first, profile(StoredSessionApp.userId).getString("fullavatar"));

        // The main screen opened anew shows the cover from the profile.
        d.top().finish();
        d.runUntil(MainActivity.class, 5000).finish();
        View again = meTab(d);
        assertNotNull(d.runUntil(a -> yellowCover(again), 10000));
    }
}
