/*
 * Applies a loaded avatar bitmap to the chat header's right-hand image.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.ImageTask;

final class ChatPeerAvatarCallback extends ImageTask {
    final PkChatPage chat;

    private ChatPeerAvatarCallback(PkChatPage page) {
        this.chat = page;
    }

    ChatPeerAvatarCallback(PkChatPage page, byte dummy) {
        this(page);
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void onResult(Object arg) {
        Object[] args = (Object[]) arg;
        int monetId = ((Integer) args[0]).intValue();
        // The result is an Object array of an Integer monetId and a Bitmap. The image is applied
        // only when a Bitmap arrived for the peer still shown, so a late load for another chat is
        // dropped.
        if (args[1] != null && (args[1] instanceof Bitmap) && monetId == this.chat.monetId) {
            ((ImageView) this.chat.rootView.findViewById(ViewIds.pk_dialog_chat_title_right)).setImageBitmap((Bitmap) args[1]);
        }
    }
}
