/*
 * Field holder for a text, an avatar and an image view in a ChatMessageView row; no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextHolder {
    final ChatMessageView parent;
    TextView text;
    ImageView avatar;
    ImageView image;
    
    public ImageTextHolder(ChatMessageView parent) {
        this.parent = parent;
    }
}
