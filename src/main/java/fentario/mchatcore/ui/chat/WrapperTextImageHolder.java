/*
 * Field holder for two TextViews named timeView and widthView plus a playView, owned by a
 * ChatMessageViewHolder; no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class WrapperTextImageHolder{
    final ChatMessageViewHolder parent;
    TextView timeView;
    TextView widthView;
    ImageView playView;
    
    
    public WrapperTextImageHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
