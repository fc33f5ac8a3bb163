/*
 * Click handler for the accept button that GameInviteAdapter attaches to each invite row. It hands
 * the invite's extraInfo to the adapter's listener and then records stat event 21009, tagged with
 * the invite key as game_id.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class AcceptInviteClickListener implements View.OnClickListener
{
    final GameInviteAdapter adapter;
    final ChatSession invite;

    AcceptInviteClickListener(GameInviteAdapter adapter, ChatSession invite)
    {
        this.adapter = adapter;
        this.invite = invite;
    }

    @Override
    public final void onClick(View v)
    {
        this.adapter.listener.onTextSelected(this.invite.extraInfo);
        StatLoggers.getLoginLog().log(new StatEvent(21009).addString("game_id", this.invite.key));
    }
}
