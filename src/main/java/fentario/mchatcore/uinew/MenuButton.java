package fentario.mchatcore.uinew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The title bar's menu button. BaseActivity clicks it when the options menu is asked for.
 */
public class MenuButton extends ImageButton {

    public MenuButton(Context context) {
        super(context);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
