package fentario.mchatcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.ui.PhotoViewActivity;
import fentario.mchatcore.ui.widget.ImageViewZoom;
import fentario.mchatcore.uinew.SinglePictureViewActivity;
import fentario.mchatcore.util.StringUtil;

/** A picture from the gallery goes to a friend; the friend's picture shows in the chat and opens full size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatPictureTest extends AppTest {

    @Test
    public void pictureGoesOutAndIncomingPictureOpens() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-picture-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);

            d.tapMenu(chat, ViewIds.dj_menu_attachment);
            chat.findViewById(8192).performClick();
            Activity photo = d.runUntil(PhotoViewActivity.class, 5000);
            Uri picked = Uri.parse("content://media/external/images/media/9");
            shadowOf(d.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(64, 48)));
            d.answer(Activity.RESULT_OK, new Intent().setData(picked));
            d.tapMenu(photo, ViewIds.dj_menu_ok);
            d.runUntil(a -> a == chat, 5000);
            byte[] chosen = Files.readAllBytes(new File(shadowOf(photo).getResultIntent().getStringExtra("EXT_PHOTO_PATH")).toPath());

            assertArrayEquals(chosen, bob.message(me, 2, 10000).get(0));

            File mine = File.createTempFile("bob", ".jpg");
            Files.write(mine.toPath(), jpeg(40, 30));
            bob.send(ChatPacketFactory.buildImagePacket(new ImageMessage(me, mine.getPath(), true, StringUtil.currentTime(), 778L, (byte) 0)));
            assertNotNull(d.runUntil(a -> a == chat && pictures(chat).size() == 2, 10000));
            AppDriver.tap(pictures(chat).get(1));
            Activity full = d.runUntil(SinglePictureViewActivity.class, 5000);
            ImageViewZoom zoom = (ImageViewZoom) full.findViewById(ViewIds.singlePictureView);
            assertEquals(40, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getWidth());
        }
    }

    /** The pictures shown in the chat's rows, in order. */
    static List<ImageView> pictures(Activity chat) {
        List<ImageView> found = new ArrayList<ImageView>();
        for (ImageView v : AppDriver.views(chat.getWindow().getDecorView(), ImageView.class)) {
            if (v.getId() == ViewIds.msgImageView && v.getDrawable() != null) found.add(v);
        }
        return found;
    }

    static byte[] jpeg(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(4, 4, w / 2, h / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
