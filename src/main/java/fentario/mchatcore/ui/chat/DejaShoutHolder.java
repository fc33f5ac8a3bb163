/*
 * Field holder for a ChatMessageView row: an avatar, an image and two auto-shrinking
 * DejaShoutTextView texts, with no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class DejaShoutHolder {
    final ChatMessageView parent;
    ImageView avatar;
    ImageView image;
    DejaShoutTextView textView;
    DejaShoutTextView subTextView;
    
    public DejaShoutHolder(ChatMessageView parent) {
        this.parent = parent;
    }
}
