/*
 * Edit field that shows a list of SpanEntry records as inline image chips, each drawn from an
 * inflated layout and wrapped in an ImageSpan over its name characters. addItem and removeItem
 * keep the items list and the spans in the text in step. onSelectionChanged stops the caret from
 * resting inside a chip. getCurrentInputStr returns the plain text between the chips on either
 * side of the caret. The delete and keyword callbacks are plain fields set from outside;
 * notifyDeleteItem forwards to the delete callback.
 */
package fentario.mchatcore.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;

public class SpanEditText extends EditText
{
    /**
     * Holds SpanEntry objects in chip order; addItem keeps at most one entry per monetId.
     */
    ArrayList items = new ArrayList();
    IndexListener deleteCallback = null;
    TextChangeListener keywordCallback = null;
    View.OnKeyListener keyListener = new EnterKeyListener(this);
    String keyword = "";
    TextWatcher textWatcher = new SpanTextWatcher(this);

    public SpanEditText(Context context) {
        super(context);
        init();
    }

    public SpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpanEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(11)
    private void init() {
        // OR-ing the flag keeps every input-type bit already set.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextChangedListener(this.textWatcher);
        setLongClickable(false);
        setOnKeyListener(this.keyListener);
    }

    // Forwards a delete request to the registered callback, if any.
    static void notifyDeleteItem(SpanEditText editText, int index) {
        // With no callback registered, the delete request is dropped.
        if (editText.deleteCallback != null) {
            editText.deleteCallback.onPositionChanged(index);
        }
    }

    /**
     * Takes the last span returned before the caret and the first returned after it, and cuts out
     * the text between them. Example: chips "Ann" at 0-3 and "Bo" at 3-5, text "AnnBo xy", caret
     * at 8: no span after, so the result is substring(5), " xy".
     */
    final String getCurrentInputStr() {
        String res = "";
        int selectIndex = getSelectionStart();
        Editable text = getText();
        ImageSpan[] beforeSpans = text.getSpans(0, selectIndex, ImageSpan.class);
        ImageSpan[] afterSpans = text.getSpans(selectIndex, text.length(), ImageSpan.class);
        if (beforeSpans.length > 0 && afterSpans.length > 0) {
            int beforeIndex = text.getSpanEnd(beforeSpans[beforeSpans.length - 1]);
            int afterIndex = text.getSpanStart(afterSpans[0]);
            // If the spans' ends cross, the result stays empty.
            if (beforeIndex <= afterIndex) {
                res = text.toString().substring(beforeIndex, afterIndex);
            }
        } else if (beforeSpans.length > 0 && afterSpans.length <= 0) {
            res = text.toString().substring(text.getSpanEnd(beforeSpans[beforeSpans.length - 1]));
        } else if (beforeSpans.length > 0 || afterSpans.length > 0) {
            // With a chip only after the caret, the result is the text before that chip.
            if (beforeSpans.length <= 0 && afterSpans.length > 0) {
                res = text.toString().substring(0, text.getSpanStart(afterSpans[0]));
            }
        } else {
            // With no chips at all, the whole text is the current input.
            res = text.toString();
        }
        return res;
    }

    /**
     * Looks up the first entry with this monetId. If there is none, nothing changes; otherwise the
     * entry leaves the list and its span's characters are deleted, so later chips shift left.
     */
    public final void removeItem(int monetId) {
        Iterator iterator = this.items.iterator();
        SpanEntry spanEntry = null;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            SpanEntry se = (SpanEntry) iterator.next();
            if (se.monetId == monetId) {
                spanEntry = se;
                break;
            }
        }
        if (spanEntry != null) {
            this.items.remove(spanEntry);
            Editable text = getText();
            for (ImageSpan imageSpan : text.getSpans(0, text.length(), ImageSpan.class)) {
                if (spanEntry.span == imageSpan) {
                    text.replace(text.getSpanStart(imageSpan), text.getSpanEnd(imageSpan), "");
                    text.removeSpan(imageSpan);
                }
            }
        }
    }

    /**
     * An entry with the same monetId is removed and re-appended, which moves it to the end with
     * the new name. The text is then rebuilt from the list alone, so any typed text outside chips
     * is discarded.
     */
    public final void addItem(int monetId, String name) {
        Iterator iterator = this.items.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            SpanEntry se = (SpanEntry) iterator.next();
            if (se.monetId == monetId) {
                this.items.remove(se);
                break;
            }
        }
        this.items.add(new SpanEntry(this, monetId, name));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        for (SpanEntry entry : (ArrayList<SpanEntry>)this.items) {
            String tag = entry.name;
            View view = ShellApp.inflateLayout(LayoutRes.dj_li_contact_selelct_span);
            ((TextView) view.findViewById(ViewIds.li_contact_select_span_textview)).setText(tag);
            // Size 0 with mode 0 is UNSPECIFIED, so the chip layout takes its natural size.
            int measureSpec = MeasureSpec.makeMeasureSpec(0, 0);
            view.measure(measureSpec, measureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((float) (-view.getScrollX()), (float) (-view.getScrollY()));
            view.draw(canvas);
            view.setDrawingCacheEnabled(true);
            Bitmap tmpBmp = view.getDrawingCache();
            // Copied as a mutable bitmap because destroyDrawingCache on the next line releases the
            // cached bitmap.
            Bitmap newBit = tmpBmp.copy(Bitmap.Config.ARGB_8888, true);
            view.destroyDrawingCache();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(newBit);
            bitmapDrawable.setBounds(0, 0, newBit.getWidth(), newBit.getHeight());
            spanBuilder.append(entry.name);
            entry.span = new ImageSpan(bitmapDrawable);
            // The span covers exactly the name just appended; 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            // Example: "Ann" then "Bo" gives spans 0-3 and 3-5.
            spanBuilder.setSpan(entry.span, spanBuilder.length() - entry.name.length(), spanBuilder.length(), 33);
        }
        setText(spanBuilder);
        // This places the caret one character before the end, inside the last chip, so
        // onSelectionChanged moves it out. Example: length 5, last chip 3-5, caret 4 → moved to 5.
        setSelection(getText().length() - 1, getText().length() - 1);
    }

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Builds a new list, so changing it does not touch items.
     */
    public ArrayList getMonetIdArray() {
        ArrayList<Integer> monetIdlist = new ArrayList();
        for (SpanEntry e : (ArrayList<SpanEntry>) this.items) {
            monetIdlist.add(Integer.valueOf(e.monetId));
        }
        return monetIdlist;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Editable text = getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        int maxIndex = getSelectionStart();
        for (ImageSpan imageSpan : spans) {
            int start = text.getSpanStart(imageSpan);
            int end = text.getSpanEnd(imageSpan);
            // The strict comparisons leave chip edges alone. For a chip at 3-5, a caret at 3 or 5
            // stays put and a caret at 4 moves to 5.
            if (end > maxIndex && start < maxIndex) {
                setSelection(end, end);
                return;
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null turns delete notifications off.
     */
    public void setOnDeleteItemCallback(IndexListener callback) {
        this.deleteCallback = callback;
    }

    public void setOnKeywordChanged(TextChangeListener callback) {
        this.keywordCallback = callback;
    }
}
