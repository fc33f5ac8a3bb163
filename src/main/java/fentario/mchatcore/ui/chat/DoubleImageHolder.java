/*
 * Field holder with a left and a right ImageView for a ChatMessageView row; no behaviour.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class DoubleImageHolder {
    final ChatMessageView parent;
    ImageView leftImage;
    ImageView rightImage;
    
    public DoubleImageHolder( ChatMessageView parent) {
        this.parent = parent;
    }
}
