/*
 * Forwards a tap on the status icon to the holder's onStatusClick, with the message captured when
 * setClickListeners created this listener.
 */
package fentario.mchatcore.ui.chat;

import android.view.View;

import fentario.mchatcore.message.ChatMessage;

final class StatusClickListener implements View.OnClickListener {
    final ChatMessageHolder parent;
    final ChatMessage message;
    
    StatusClickListener(ChatMessageHolder parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        parent.onStatusClick(message);
    }

}
