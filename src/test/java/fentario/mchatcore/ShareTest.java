package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.ShareTargetActivity;
import fentario.mchatcore.uinew.ShareToDejaActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** Another app shares a text to a recent chat, and a picture to a friend picked in the friend list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ShareTest extends AppTest {

    @Test
    public void sharedTextAndPictureReachTheFriend() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            bob.connect(server.socketPort());
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Send me the map",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 401L)));
            d.run(1000);

            d.open(new Intent(Intent.ACTION_SEND).setClass(d.app(), ShareToDejaActivity.class).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "Look at this"));
            Activity target = d.runUntil(ShareTargetActivity.class, 5000);
            assertNotNull(target);
            ListView recents = (ListView) GamePanelTest.shown(target.getWindow().getDecorView(), ViewIds.listview);
            d.tapRow(recents, SessionListTest.row(recents, bob.userId));
            d.tapDialog(DialogInterface.BUTTON_POSITIVE);
            assertNotNull(d.runUntil(ChatSingleActivity.class, 5000));
            assertEquals("Look at this", new String(bob.message(me, 0, 10000).get(0), StandardCharsets.UTF_8));

            File picture = File.createTempFile("shared", ".jpg");
            Files.write(picture.toPath(), ChatPictureTest.jpeg(64, 48));
            Activity picker = d.open(new Intent(Intent.ACTION_SEND).setClass(d.app(), ContactSelectActivity.class)
                    .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, AppDriver.gallery(picture.getPath())));
            PrivateChatTest.pick(picker, bob.userId);
            d.run(1000);
            byte[] got = bob.message(me, 2, 10000).get(0);
            assertEquals(64, android.graphics.BitmapFactory.decodeByteArray(got, 0, got.length).getWidth());

            d.open(new Intent(Intent.ACTION_SEND).setClass(d.app(), ShareToDejaActivity.class).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, AppDriver.gallery(picture.getPath())));
            recents = (ListView) GamePanelTest.shown(d.runUntil(ShareTargetActivity.class, 5000).getWindow().getDecorView(), ViewIds.listview);
            d.tapRow(recents, SessionListTest.row(recents, bob.userId));
            d.tapDialog(DialogInterface.BUTTON_POSITIVE);
            assertNotNull(d.runUntil(ChatSingleActivity.class, 5000));
            got = bob.message(me, 2, 10000).get(0);
            assertEquals(64, android.graphics.BitmapFactory.decodeByteArray(got, 0, got.length).getWidth());
        }
    }
}
