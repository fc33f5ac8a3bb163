/*
 * Link movement method that acts only on touches that land on a ClickableSpan. A press selects the
 * span's text, a release fires its onClick, and both are reported as handled. Touches outside any
 * span clear the selection, go to Touch for scrolling and return false, so the view's other
 * handling still sees them. One shared instance is created through getInstance.
 */
package fentario.mchatcore.uinew;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

final class ClickOnlyLinkMovementMethod extends LinkMovementMethod {

    private ClickOnlyLinkMovementMethod() {
        super();
    }
    
    public static ClickOnlyLinkMovementMethod getInstance() {
        // Created on first request and reused after that, since the method keeps no per-widget
        // state.
        if (instance == null) {
            instance = new ClickOnlyLinkMovementMethod();
        }
        return instance;
    }
    
    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                
                // Converts the raw touch point to layout coordinates by subtracting padding and
                // then adding the scroll offset. Example: a tap at y=50 with top padding 10 and
                // scrollY 100 maps to layout y=140.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range at the touched offset returns every clickable span covering
                // that character, and only the first of them is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    // On a MoLinkTextView, records that a link was touched; this is set on both
                    // press and release.
                    if (widget instanceof MoLinkTextView) {
                        MoLinkTextView molink = (MoLinkTextView) widget;
                        molink.linkClicked = true;
                    }
                    result = true;
                }
                else {
                    // touches outside a link are not consumed
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    result = false;
                }
                break;
            default:
                // Other actions, such as moves, go straight to Touch, and its result is returned.
                result = Touch.onTouchEvent(widget, buffer, event);
                break;
        }
        return result;
    }

    static ClickOnlyLinkMovementMethod instance;

}
