/*
 * Builds ChatMessageViewHolder holders for one session and uses the message source as the view
 * type. createHolder passes the constructor's sessionId, 0 by default, together with the monet id
 * of the message that triggered inflation. It then calls the bind*Content hook that matches the
 * source; source 6 and unlisted sources get none.
 */
package fentario.mchatcore.ui.chat;

import android.content.Context;
import android.view.View;

import fentario.mchatcore.message.ChatMessage;

public final class SessionHolderFactory extends MessageViewFactory {
    private long sessionId = 0;

    public SessionHolderFactory() {
    }

    public SessionHolderFactory(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final int getViewType(final ChatMessage message) {
        return message.getSource();
    }

    @Override
    protected final ChatMessageHolder createHolder(Context context, ChatScreen host, ChatMessage message, View view, boolean showTime) {
        // The monet id comes from the message that caused inflation; when getView reuses the row
        // for other messages, the holder keeps this id.
        ChatMessageHolder messageHolder = new ChatMessageViewHolder(context, host, view, message.getMonetId(), sessionId, showTime);
        switch (message.getSource()) {
            case 0:
                messageHolder.bindTextContent(message);
                break;
            case 1:
                messageHolder.bindImageContent(message);
                break;
            case 2:
                messageHolder.bindVideoContent(message);
                break;
            case 3:
                messageHolder.bindAudioContent(message);
                break;
            case 4:
                messageHolder.bindEmojiContent(message);
                break;
            case 5:
                messageHolder.bindGiftContent(message);
                break;
            case 7:
                messageHolder.bindNoticeContent(message);
                break;
            case 8:
                messageHolder.bindShareContent(message);
        }
        return messageHolder;
    }
}
