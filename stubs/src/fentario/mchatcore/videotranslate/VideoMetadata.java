// Stand-in for the native video transcoder's video description (fentario.mchatcore.videotranslate).
package fentario.mchatcore.videotranslate;

/**
 * Length in milliseconds and frame size of a video file.
 */
public class VideoMetadata {
    public long duration;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "duration = " + duration + "; width = " + width + "; height = " + height;
    }
}
