package fentario.mchatcore.ui.story;

import android.widget.TextView;

/**
 * Child view of one comment row.
 */
final class CommentHolder {
    final StoryDetailAdapter adapter;
    TextView content;

    private CommentHolder(StoryDetailAdapter adapter) {
        this.adapter = adapter;
    }

    CommentHolder(StoryDetailAdapter adapter, byte b) {
        this(adapter);
    }
}
