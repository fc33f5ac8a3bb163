/*
 * Field holder tying one ImageView to its ChatMessageViewHolder parent; it has no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class WrapperImageHolder {
    final ChatMessageViewHolder parent;
    ImageView imageView;
    
    public WrapperImageHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
