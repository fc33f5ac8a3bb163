/*
 * Toggles a session's pluginOpen flag when its row is clicked, swaps the checkbox image to match
 * and logs a statistics event with the new state.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class SessionCheckListener implements OnClickListener {
    final SessionListAdapter adapter;
    
    SessionCheckListener(SessionListAdapter aAdapter) {
        this.adapter = aAdapter;
    }

    @Override
    public final void onClick(View v) {
        // SessionListAdapter attaches this listener to the row view, whose tag is the
        // SessionViewHolder holding the GameInfo shown now.
        SessionViewHolder holder = (SessionViewHolder) v.getTag();
        holder.session.pluginOpen = !holder.session.pluginOpen;
        if (holder.session.pluginOpen) {
            holder.checkBox.setImageResource(DrawableResources.checkbox_checked);
            // The event code is 21012 when the adapter's mode is 1, else 21072; "on" records the
            // new state.
            StatLoggers.getLoginLog().log(new StatEvent(adapter.mode == 1 ? 21012 : 21072)
                                            .addString("game_id", holder.session.gameId)
                                            .addInt("on", 1));
        } else {
            holder.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
            StatLoggers.getLoginLog().log(new StatEvent(adapter.mode == 1 ? 21012 : 21072)
                                            .addString("game_id", holder.session.gameId)
                                            .addInt("on", 0));
        }
    }
}
