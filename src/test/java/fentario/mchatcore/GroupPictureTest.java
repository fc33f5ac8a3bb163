package fentario.mchatcore;

import static fentario.mchatcore.ChatPictureTest.jpeg;
import static fentario.mchatcore.ChatPictureTest.pictures;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.ui.PhotoViewActivity;
import fentario.mchatcore.util.StringUtil;

/** In a game group, a picture from the gallery reaches the member, and the member's picture shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupPictureTest extends AppTest {

    @Test
    public void groupPictureGoesOutAndIncomingPictureShows() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-group-picture-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            Activity chat = GroupChatTest.createGroup(d, "Gallery", bob.userId);
            long groupId = bob.next(124, 8, 5000).readLong();

            d.tapMenu(chat, ViewIds.dj_menu_attachment);
            chat.findViewById(8192).performClick();
            Activity photo = d.runUntil(PhotoViewActivity.class, 5000);
            Uri picked = Uri.parse("content://media/external/images/media/10");
            shadowOf(d.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(64, 48)));
            d.answer(Activity.RESULT_OK, new Intent().setData(picked));
            d.tapMenu(photo, ViewIds.dj_menu_ok);
            d.runUntil(a -> a == chat, 5000);
            byte[] chosen = Files.readAllBytes(new File(shadowOf(photo).getResultIntent().getStringExtra("EXT_PHOTO_PATH")).toPath());
            PacketReader m = bob.next(124, 1, 10000);
            assertEquals(me, m.readInt());
            assertEquals(groupId, m.readLong());
            m.readLong();
            assertEquals(2, m.readByte());
            assertArrayEquals(chosen, ChatPeer.fields(m).get(0));

            File mine = File.createTempFile("bob", ".jpg");
            Files.write(mine.toPath(), jpeg(40, 30));
            bob.send(ChatPacketFactory.buildImagePacket(new ImageMessage(1024, groupId, -1, mine.getPath(), true, StringUtil.currentTime(), 778L, (byte) 0)));
            assertNotNull(d.runUntil(a -> a == chat && pictures(chat).size() == 2, 10000));
        }
    }
}
