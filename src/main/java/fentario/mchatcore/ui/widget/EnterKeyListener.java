package fentario.mchatcore.ui.widget;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener
        implements View.OnKeyListener
{
    final SpanEditText editText;

    EnterKeyListener(SpanEditText spanEditText)
    {
        editText = spanEditText;
    }

    /**
     * Consumes Enter on key down, so no newline reaches the text. Key up and all other
     * keys pass through.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        if(i == KeyEvent.KEYCODE_ENTER && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            return true;
        }
        if(i == KeyEvent.KEYCODE_DEL)
        {
            keyevent.getAction();
        }
        return false;
    }
}
