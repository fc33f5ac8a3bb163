/*
 * Handles a tap on a row of the games list. It opens that game's lobby through
 * GamesTabController.openGameLobby without the public-groups flag. A stat event with the game id
 * is logged only when the row held a GameInfo and an activity was started.
 */
package fentario.mchatcore.uinew.main;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.pk.logic.report2.GameInfo;

final class GameLobbyItemClickListener implements AdapterView.OnItemClickListener
{
    final GamesTabController chatsTab;

    GameLobbyItemClickListener(GamesTabController chatstab)
    {
        chatsTab = chatstab;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        GameInfo gi = chatsTab.openGameLobby(position, false);
        if (gi != null) {
            StatEvent e = new StatEvent(21021).addString("game_id", gi.gameId);
            StatLoggers.getLoginLog().log(e);
        }
    }
}
