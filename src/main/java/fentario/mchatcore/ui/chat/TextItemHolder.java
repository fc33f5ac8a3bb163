package fentario.mchatcore.ui.chat;

import fentario.mchatcore.uinew.MoLinkTextView;

/**
 * Link-aware text view of a row, held by its owner row.
 */
public final class TextItemHolder {
    final ChatMessageView2 owner;
    MoLinkTextView textView;

    public TextItemHolder(ChatMessageView2 owner) {
        this.owner = owner;
    }
}
