package fentario.mchatcore.ui.story;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of the story head row; the image's tag holds its ImageViewTask.
 */
final class HeadHolder {
    final StoryDetailAdapter adapter;
    TextView text;
    ImageView image;
    Button commentsButton;
    Button likesButton;
    Button likeOperationButton;

    private HeadHolder(StoryDetailAdapter adapter) {
        this.adapter = adapter;
    }

    HeadHolder(StoryDetailAdapter adapter, byte b) {
        this(adapter);
    }
}
