/*
 * Click handler for the refuse button on GameInviteAdapter rows. It hands the whole ChatSession to
 * the adapter's listener through onItemSelected, then logs stat event 21010 with the invite key as
 * game_id.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class RefuseInviteClickListener implements View.OnClickListener
{
    final GameInviteAdapter adapter;
    final ChatSession invite;

    RefuseInviteClickListener(GameInviteAdapter adapter, ChatSession invite)
    {
        this.adapter = adapter;
        this.invite = invite;
    }

    @Override
    public final void onClick(View view)
    {
        this.adapter.listener.onItemSelected(this.invite);
        StatLoggers.getLoginLog().log(new StatEvent(21010).addString("game_id", this.invite.key));
    }
}
