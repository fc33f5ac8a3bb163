package fentario.mchatcore.videoplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens Player for an online video or for a file saved on the device.
 */
public final class VideoPlayer {
    public static void play(Context context, String url) {
        Intent intent = new Intent(context, Player.class);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    public static void playFile(Context context, String path) {
        play(context, Uri.fromFile(new File(path)).toString());
    }
}
