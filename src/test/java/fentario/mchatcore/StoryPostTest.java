package fentario.mchatcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.ui.PhotoViewActivity;
import fentario.mchatcore.uinew.StoryCreateActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A story of text and a picture from the gallery is posted; the stand-in serves the picture back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StoryPostTest extends AppTest {

    @Test
    public void postsStoryWithPictureFromGallery() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(MainActivity.class, 20000);
        Activity create = d.open(new Intent(d.app(), StoryCreateActivity.class));
        ((EditText) create.findViewById(ViewIds.pg_edit_input_content)).setText("At the lake");
        create.findViewById(ViewIds.pg_btn_select_picture).performClick();
        d.tapDialogItem(1);
        Activity photo = d.runUntil(PhotoViewActivity.class, 5000);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 20, 20);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(d.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        d.answer(Activity.RESULT_OK, new Intent().setData(picked));
        d.tapMenu(photo, ViewIds.dj_menu_ok);
        d.run(200);
        assertNotNull(((ImageView) create.findViewById(ViewIds.pg_image_view)).getDrawable());
        byte[] saved = Files.readAllBytes(Paths.get(shadowOf(photo).getResultIntent().getStringExtra("EXT_PHOTO_PATH")));

        ((View) create.findViewById(ViewIds.action_png).getParent()).performClick();
        d.runUntil(MainActivity.class, 10000);
        assertTrue(create.isFinishing());
        JSONObject story = post("activity/getNewActivities", "{\"userId\":" + StoredSessionApp.userId + ",\"sz\":20}")
                .getJSONArray("activities").getJSONObject(0);
        assertEquals("At the lake", story.getJSONObject("content").getString("text"));
        try (InputStream in = new URL(story.getJSONObject("content").getJSONArray("photos").getString(0)).openStream()) {
            assertArrayEquals(saved, in.readAllBytes());
        }
    }
}
