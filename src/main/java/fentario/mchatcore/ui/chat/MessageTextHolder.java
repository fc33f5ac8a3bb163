/*
 * Field holder for one MoLinkTextView in a ChatMessageViewHolder row; it has no behaviour.
 */
package fentario.mchatcore.ui.chat;

import fentario.mchatcore.uinew.MoLinkTextView;

public final class MessageTextHolder {
    final ChatMessageViewHolder parent;
    MoLinkTextView textView;
    
    public MessageTextHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
