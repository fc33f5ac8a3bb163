/*
 * Field holder for a title TextView, an image view and a play view, owned by a
 * ChatMessageViewHolder; no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class WrapperImageTextHolder{
    final ChatMessageViewHolder parent;
    TextView titleView;
    ImageView imageView;
    ImageView playView;
    
    
    public WrapperImageTextHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
