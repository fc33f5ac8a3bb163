/*
 * Field holder tying one ImageView to its ChatMessageView parent, with no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class AvatarHolder {
    final ChatMessageView parent;
    ImageView imageView;
    
    public AvatarHolder(ChatMessageView parent) {
        this.parent = parent;
    }
}
