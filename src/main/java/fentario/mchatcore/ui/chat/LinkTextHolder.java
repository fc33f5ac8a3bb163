/*
 * Field holder for one MoLinkTextView in a ChatMessageView row; it has no behaviour.
 */
package fentario.mchatcore.ui.chat;

import fentario.mchatcore.uinew.MoLinkTextView;

public final class LinkTextHolder {
    final ChatMessageView parent;
    MoLinkTextView textView;
    
    public LinkTextHolder(ChatMessageView parent) {
        this.parent = parent;
    }
    
}
