// Stand-in for the native video transcoder (fentario.mchatcore.videotranslate): video facts come from
// the platform's MediaMetadataRetriever, and "translating" copies the file unchanged.
package fentario.mchatcore.videotranslate;

import android.media.MediaMetadataRetriever;

public class VideoTranslateManager {

    /**
     * Unreadable files give a VideoMetadata of zeros.
     */
    public static VideoMetadata getVideoInfo(String path) {
        VideoMetadata info = new VideoMetadata();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public static void startTranslate(String source, String target) {
        VideoUtils.copyFile(source, target);
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
