/*
 * Holds the child views of one StoryAdapter row, for tagging onto that row. The constructors only
 * record the owning adapter. The byte-taking one forwards to the private one, and every view field
 * stays null until it is assigned.
 */
package fentario.mchatcore.ui.story;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class LocalLikeViewHolder {
    final StoryAdapter owner;
    ImageView headImage;
    LinearLayout commentsLayout;
    LinearLayout likesLayout;
    TextView timeText;
    TextView nameText;
    TextView contentText;
    Button actionButton;
    ImageView pictureView;
    ImageView ribbonImage;
    ImageView footImage;
    HorizontalListView listView;

    private LocalLikeViewHolder(StoryAdapter owner) {
        this.owner = owner;
    }

    LocalLikeViewHolder(StoryAdapter owner, byte b) {
        this(owner);
    }
}
