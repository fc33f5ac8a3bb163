// Stand-in for the native video transcoder's helpers (fentario.mchatcore.videotranslate): thumbnails
// come from the platform's MediaMetadataRetriever.
package fentario.mchatcore.videotranslate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoUtils {

    /**
     * The platform retriever already turns frames by the recorder's orientation hint, so no
     * further turn is needed for either camera.
     */
    public static int getCompatRotation(boolean backCamera) {
        return 0;
    }

    /**
     * Writes the first frame of the video, turned by rotation degrees, as a JPEG. Nothing is written
     * when no frame can be read.
     */
    public static void saveThumbnail(String videoPath, String imagePath, float rotation) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return;
            }
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
            }
            OutputStream out = new FileOutputStream(imagePath);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyFile(String source, String target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
