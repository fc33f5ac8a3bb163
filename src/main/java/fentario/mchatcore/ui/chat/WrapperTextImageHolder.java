package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Text above and below an image, tied to its parent holder.
 */
public final class WrapperTextImageHolder{
    final ChatMessageViewHolder parent;
    TextView topText;
    TextView bottomText;
    ImageView image;
    
    
    public WrapperTextImageHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
