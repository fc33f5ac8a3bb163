/*
 * Handles the answer to the panel's exit confirmation. On 2457 it turns the plugin off for this
 * game, saves that, shows a one-button notice, ends the game and logs stat event 21555. On any
 * other code it moves the float back to the coordinates stored on the game info and logs 21556.
 */
package fentario.pk.ui;

import android.content.Context;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;

final class GameExitCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {

        if (code == 2457) {
            // clearRemoveHighlight runs first in both branches, before any window or game change.
            InGameFloatPanel.clearRemoveHighlight(this.panel);
            this.panel.gameInfo.pluginOpen = false;
            AppInfoStore.getInstance().save(this.panel.gameInfo);
            Context context = this.panel.context;
            new ConfirmDialog(
                    context,
                    TranslationManager.translate("你可以在PK主应用的游戏内PK话筒设置里重新打开。"),
                    TranslationManager.translate("确定"), null, new EmptyCallback(this)).show();
            GameManager.getInstance().endGame(this.panel.gameInfo);
            StatLoggers.getLoginLog().log(new StatEvent(21555).addString("game_id", this.panel.gameInfo.gameId));
        } else {
            InGameFloatPanel.clearRemoveHighlight(this.panel);

            // The float is placed using gameInfo.priority as x and playerLimit as y, so those
            // fields must hold the position to return to.
            this.panel.floatLayoutParams.x = this.panel.gameInfo.priority;
            this.panel.floatLayoutParams.y = this.panel.gameInfo.playerLimit;
            this.panel.updateFloatLayout();
            StatLoggers.getLoginLog().log(new StatEvent(21556).addString("game_id", this.panel.gameInfo.gameId));
        }
        // clearDialog runs after either branch, so the panel's dialog state is reset whatever the
        // answer.
        InGameFloatPanel.clearDialog(this.panel);
    }

    final InGameFloatPanel panel;


    GameExitCallback(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
