/*
 * Field holder for an image with a top and a bottom TextView in a ChatMessageView row; no
 * behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class TextImageTextHolder {
    final ChatMessageView parent;
    ImageView image;
    TextView topText;
    TextView bottomText;
    
    public TextImageTextHolder(ChatMessageView parent) {
        this.parent = parent;
    }
}
