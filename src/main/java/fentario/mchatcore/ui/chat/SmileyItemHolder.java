package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

/**
 * Views of a shout row, the other side's and one's own, tied to the parent holder; both text
 * views shrink themselves to fit.
 */
public final class SmileyItemHolder {
    final ChatMessageViewHolder parent;
    ImageView otherImageView;
    ImageView ownImageView;
    DejaShoutTextView otherTextView;
    DejaShoutTextView ownTextView;

    public SmileyItemHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
