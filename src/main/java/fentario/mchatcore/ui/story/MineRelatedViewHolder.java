/*
 * Holds the child views of one MineRelatedCommentAdapter row, tagged onto the row for reuse. Its
 * byte-taking constructor only forwards to the private one.
 */
package fentario.mchatcore.ui.story;

import android.widget.ImageView;
import android.widget.TextView;

final class MineRelatedViewHolder {
    final MineRelatedCommentAdapter adapter;
    ImageView avatar;
    TextView timeText;
    TextView nameText;
    TextView contentText;
    TextView storyText;
    ImageView storyPicture;

    private MineRelatedViewHolder(MineRelatedCommentAdapter adapter2) {
        adapter = adapter2;
    }

    MineRelatedViewHolder(MineRelatedCommentAdapter adapter2, byte b) {
        this(adapter2);
    }
}
