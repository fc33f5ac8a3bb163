/*
 * Filename filter that accepts names ending in "mp4" or "3gp". The match has no dot, so both
 * "a.mp4" and "amp4" pass.
 */
package fentario.mchatcore.uinew;

import java.io.File;
import java.io.FilenameFilter;

final class VideoFileFilter implements FilenameFilter {

    final ChatInputView view;
    VideoFileFilter(ChatInputView chatInputView) {
        view = chatInputView;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith("mp4") || filename.endsWith("3gp");
    }
}
