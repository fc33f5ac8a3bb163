// Stand-in for the native video transcoder's cut task (fentario.mchatcore.videotranslate): without a
// codec the source is copied whole, and its length is reported capped at the limit.
package fentario.mchatcore.videotranslate;

public class CutVideoTask implements Runnable {
    private final EncodeStepCallback callback;
    private final String source;
    private final String target;
    private final long limitSeconds;

    public CutVideoTask(EncodeStepCallback callback, String source, String target, long limitSeconds) {
        this.callback = callback;
        this.source = source;
        this.target = target;
        this.limitSeconds = limitSeconds;
    }

    @Override
    public void run() {
        VideoTranslateJniInterface.canceled = false;
        long limit = limitSeconds * 1000;
        long total = Math.min(VideoTranslateManager.getVideoInfo(source).duration, limit);
        VideoUtils.copyFile(source, target);
        callback.onEncodeStep(true, VideoTranslateJniInterface.canceled, total, limit, total);
    }
}
