/*
 * Caches one session row's views plus the GameInfo bound to it, which SessionCheckListener reads
 * to toggle the right session.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import fentario.pk.logic.report2.GameInfo;

final class SessionViewHolder {
    public GameInfo session;
    public ImageView avatar;
    public TextView nameView;
    public ImageView checkBox;
    final SessionListAdapter adapter;
    
    private SessionViewHolder (SessionListAdapter aAdapter) {
        adapter = aAdapter;
    }

    SessionViewHolder (SessionListAdapter aAdapter, byte aMarker) {
        this(aAdapter);
    }
}
