package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Duration text, play icon and the transparent view that sets a voice row's width, held by its
 * owner row.
 */
public final class VoiceItemHolder {
    final ChatRoomMessageView owner;
    TextView timeView;
    TextView transparentView;
    ImageView playView;

    public VoiceItemHolder(ChatRoomMessageView owner) {
        this.owner = owner;
    }
}
