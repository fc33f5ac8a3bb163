/*
 * Holds the avatar of one LocalLikeAdapter row, tagged onto the row so a recycled view skips
 * findViewById.
 */
package fentario.mchatcore.ui.story;

import android.widget.ImageView;

final class LocalLikeHolder {
    final LocalLikeAdapter adapter;
    ImageView avatar;

    private LocalLikeHolder(LocalLikeAdapter localLikeAdapter) {
        adapter = localLikeAdapter;
    }

    LocalLikeHolder(LocalLikeAdapter localLikeAdapter, byte b) {
        this(localLikeAdapter);
    }
}
