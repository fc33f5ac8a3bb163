/*
 * Field holder pairing a TextView and an ImageView with their ChatMessageView parent; it carries
 * no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageLabelHolder {
    final ChatMessageView parent;
    TextView textView;
    ImageView imageView;
    
    public ImageLabelHolder(ChatMessageView parent) {
        this.parent = parent;
    }
    
}
