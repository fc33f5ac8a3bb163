/*
 * Forwards a tap on a message bubble to the holder's onContentClick, with the message captured
 * when setClickListeners built this listener; each bind installs a new instance.
 */
package fentario.mchatcore.ui.chat;

import android.view.View;

import fentario.mchatcore.message.ChatMessage;

final class ContentClickListener implements View.OnClickListener {
    final ChatMessageHolder parent;
    final ChatMessage message;
    
    ContentClickListener(ChatMessageHolder parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }
    
    @Override
    public final void onClick(View v) {
        parent.onContentClick(message);
    }
    
}
