package fentario.mchatcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import fentario.mchatcore.videoplay.Player;

/** A video picked from the gallery is uploaded in chunks and reaches a friend, whose video comes down and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatVideoTest extends AppTest {

    @Test
    public void pickedVideoGoesOutInChunksAndIncomingVideoPlays() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-video-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);

            File video = File.createTempFile("clip", ".mp4");
            byte[] content = new byte[300000];
            new Random(7).nextBytes(content);
            Files.write(video.toPath(), content);
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
            Uri picked = AppDriver.gallery(video.getPath());
            d.tapMenu(chat, ViewIds.dj_menu_attachment);
            chat.findViewById(8196).performClick();
            d.tapDialogItem(1);
            d.answer(Activity.RESULT_OK, new Intent().setData(picked));

            Map<Integer, byte[]> fields = videoArrives(d, bob, me, content);
            bob.sendMessage(me, 783L, 17, fields);
            assertNotNull(d.runUntil(a -> a == chat && videoRows(chat) == 2, 10000));
            Activity player = d.runUntil(a -> {
                if (a == chat) AppDriver.tap(AppDriver.views(chat.getWindow().getDecorView(), View.class).stream()
                        .filter(v -> v.getId() == ViewIds.msgVideoPlayImageView).reduce((x, y) -> y).get());
                return a instanceof Player;
            }, 20000);
            assertNotNull(player);
            assertArrayEquals(content, Files.readAllBytes(new File(Uri.parse(player.getIntent().getStringExtra("key_url")).getPath()).toPath()));
        }
    }

    /** Waits for the video message from me at the peer and checks that its chunks make up the content. */
    static Map<Integer, byte[]> videoArrives(AppDriver d, ChatPeer bob, int me, byte[] content) throws Exception {
        Map<Integer, byte[]> fields = null;
        for (int i = 0; i < 100 && fields == null; i++) {
            d.run(100);
            fields = bob.message(me, 17, 50);
        }
        assertNotNull(fields);
        long token = ByteBuffer.wrap(fields.get(3)).getLong();
        int kind = ByteBuffer.wrap(fields.get(2)).getInt();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int slice = 0; slice < ByteBuffer.wrap(fields.get(4)).getInt(); slice++) {
            received.write(bob.download(token, kind, slice));
        }
        assertArrayEquals(content, received.toByteArray());
        return fields;
    }

    static long videoRows(Activity chat) {
        return AppDriver.views(chat.getWindow().getDecorView(), View.class).stream().filter(v -> v.getId() == ViewIds.msgVideoPlayImageView).count();
    }
}
