/*
 * Keeps the editor's item list in step with its text after every edit, then reports changes in the
 * typed keyword. An item is dropped when its ImageSpan is gone from the text, or when the text
 * under the span no longer matches the item name's length. In both cases notifyDeleteItem gets the
 * item's id first. Then the current input string is compared with the stored keyword and, if it
 * differs, stored and passed to keywordCallback.
 */
package fentario.mchatcore.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

final class SpanTextWatcher
        implements TextWatcher
{
    final SpanEditText editText;

    SpanTextWatcher(SpanEditText spanEditText)
    {
        editText = spanEditText;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        ImageSpan aimagespan[] = (ImageSpan[])editable.getSpans(0, editable.length(), ImageSpan.class);
        // Walks the list backward so removing entry i leaves the indices still to visit unchanged.
        for(int i = -1 + editText.items.size(); i >= 0; i--)
        {
            SpanEntry spanentry = (SpanEntry)editText.items.get(i);
            boolean flag = false;
            ImageSpan aimagespan1[] = aimagespan;
            int j = aimagespan1.length;
            ImageSpan imagespan = null;
            for(int k = 0; k < j; k++)
            {
                ImageSpan imagespan1 = aimagespan1[k];
                // Matches by identity, not equals: only the exact span object stored in the entry
                // counts.
                if(imagespan1 != spanentry.span)
                    continue;
                imagespan = imagespan1;
                flag = true;
                break;
            }

            if(!flag)
            {
                SpanEditText.notifyDeleteItem(editText, spanentry.monetId);
                editText.items.remove(spanentry);
            } else if(editable.getSpanEnd(imagespan) - editable.getSpanStart(imagespan) != spanentry.name.length())
            {
                SpanEditText.notifyDeleteItem(editText, spanentry.monetId);
                editText.removeItem(spanentry.monetId);
            }
        }

        String s = editText.keyword;
        String s1 = editText.getCurrentInputStr();
        boolean flag2 = s1.equals(s);
        if(!flag2)
        {
            editText.keyword = s1;
            if(editText.keywordCallback != null)
                editText.keywordCallback.onInputChanged(editText.keyword);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) { }
}
