package fentario.mchatcore.ui.story;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one like row; the portrait's tag holds its ImageViewTask.
 */
final class LikeHolder {
    final StoryDetailAdapter adapter;
    ImageView portrait;
    TextView name;

    private LikeHolder(StoryDetailAdapter adapter) {
        this.adapter = adapter;
    }

    LikeHolder(StoryDetailAdapter adapter, byte b) {
        this(adapter);
    }
}
