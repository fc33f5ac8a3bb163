/*
 * Forwards a click on an avatar to the holder's onAvatarClick, passing the message captured when
 * setClickListeners built this listener for the current bind.
 */
package fentario.mchatcore.ui.chat;

import android.view.View;

import fentario.mchatcore.message.ChatMessage;

final class AvatarClickListener implements View.OnClickListener {
    final ChatMessageHolder parent;
    final ChatMessage message;
    
    AvatarClickListener(ChatMessageHolder parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        parent.onAvatarClick(message);
    }

}
