/*
 * Holds one inserted item of the span editor: its id, its display name and the ImageSpan that
 * shows it, which starts out null.
 */
package fentario.mchatcore.ui.widget;

import android.text.style.ImageSpan;

public final class SpanEntry
{
	public ImageSpan span;
	public int monetId;
	public String name;
	final SpanEditText owner;

	public SpanEntry(SpanEditText spanedittext, int i, String s)
	{
		owner = spanedittext;
		span = null;
		monetId = i;
		// The trailing space counts in name's length, which SpanTextWatcher compares with the
		// length of the text the span covers.
		name = (new StringBuilder(String.valueOf(s))).append(" ").toString();
	}

	@Override
	public final String toString() {
		String s = String.format("mMonetId = %d; mName = %s; mStartPosition = %s", new Object[] {
				Integer.valueOf(monetId), name, span
		});
		return s;
	}
}
