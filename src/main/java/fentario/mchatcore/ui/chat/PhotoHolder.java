/*
 * Field holder tying one ImageView to its ChatMessageView parent, with no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class PhotoHolder {
    final ChatMessageView parent;
    ImageView imageView;
    
    public PhotoHolder(ChatMessageView parent) {
        this.parent = parent;
    }
    
}
