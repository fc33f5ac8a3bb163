package fentario.mchatcore.ui.chat;

import fentario.mchatcore.uinew.MoLinkTextView;

/**
 * Link-aware text view of a row, held by its owner row.
 */
public final class TextItemHolder {
    final ChatRoomMessageView owner;
    MoLinkTextView textView;

    public TextItemHolder(ChatRoomMessageView owner) {
        this.owner = owner;
    }
}
