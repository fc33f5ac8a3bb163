package fentario.mchatcore.ui.chat;

import android.view.View;

import fentario.mchatcore.message.ChatMessage;

final class ContentLongClickListener implements View.OnLongClickListener {
    final ChatMessageHolder parent;
    final ChatMessage message;
    
    ContentLongClickListener(ChatMessageHolder parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }
    
    @Override
    public final boolean onLongClick(final View v) {
        parent.onContentLongClick(message);
        // Returns true, so the long press is consumed and the normal click does not fire.
        return true;
    }
    
}
