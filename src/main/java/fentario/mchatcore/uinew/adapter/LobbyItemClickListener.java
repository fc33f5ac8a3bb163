/*
 * Start-button handler for a lobby row: it asks GameLauncher to open the row's game with the
 * adapter's context, then logs stat event 21008 with the game id, whether or not the launch
 * succeeded.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.widget.Toast;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameLauncher;

final class LobbyItemClickListener implements View.OnClickListener {
    final LobbySessionAdapter adapter;
    final GameInfo gameSession;

    LobbyItemClickListener(LobbySessionAdapter lobbySessionAdapter, GameInfo gameInfo) {
        this.adapter = lobbySessionAdapter;
        this.gameSession = gameInfo;
    }

    @Override
    public final void onClick(View v) {
        // A toast is shown only when the launch reports failure.
        if (!GameLauncher.launchGameApp(this.adapter.context, this.gameSession, null, false)) {
            // The toast uses the application instance, not the adapter's context.
            Toast.makeText(ShellApp.getInstance(), TranslationManager.translate("打开失败"), Toast.LENGTH_SHORT).show();
        }
        StatLoggers.getLoginLog().log(new StatEvent(21008).addString("game_id", this.gameSession.gameId));
    }
}
