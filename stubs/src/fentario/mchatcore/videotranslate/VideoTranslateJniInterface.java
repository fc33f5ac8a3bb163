// Stand-in for the native video transcoder's JNI entry points (fentario.mchatcore.videotranslate):
// no native library here, only the cancel flag that CutVideoTask reads.
package fentario.mchatcore.videotranslate;

public class VideoTranslateJniInterface {
    static volatile boolean canceled = false;

    public static void cancelTranscode() {
        canceled = true;
    }
}
