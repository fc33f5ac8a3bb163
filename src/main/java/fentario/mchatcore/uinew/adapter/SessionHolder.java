/*
 * Caches the views of one session row and is kept in the row's tag, so recycled rows skip repeated
 * findViewById lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class SessionHolder {
	public SessionHolder(SelectableSessionAdapter sessionadapter) {
		owner = sessionadapter;
	}
	
    public ImageView avatar;
    public ImageView checkBox;
    public TextView nameText;
    /**
     * ClickableSessionAdapter never sets this, so it stays null for rows built there.
     */
    public TextView subNameText;
    final SelectableSessionAdapter owner;
}
