/*
 * Field holder pairing imageView and playView with their ChatMessageViewHolder parent; it has no
 * behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class DoubleImageWrapperHolder {
    final ChatMessageViewHolder parent;
    ImageView imageView;
    ImageView playView;
    
    public DoubleImageWrapperHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
