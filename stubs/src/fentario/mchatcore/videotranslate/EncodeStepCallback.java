// Stand-in for the native video transcoder's progress callback (fentario.mchatcore.videotranslate).
package fentario.mchatcore.videotranslate;

/**
 * Progress of a cut: currentSize and limitTimeLen in milliseconds, totalTimeLen the length of the
 * result in milliseconds.
 */
public interface EncodeStepCallback {
    void onEncodeStep(boolean isOver, boolean isCanceled, long currentSize, long limitTimeLen, long totalTimeLen);
}
