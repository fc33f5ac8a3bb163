package fentario.pk.ui;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameLauncher;

final class InviteCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {
        // On 2457 a new GameInfo with this app's package name as gameId is launched; clearDialog
        // runs for every code.
        if (code == 2457) {
            GameInfo gameInfo = new GameInfo();
            gameInfo.gameId = ShellApp.getInstance().getPackageName();
            GameLauncher.launchGameApp(ShellApp.getInstance(), gameInfo, null, false);
        }
        InGameFloatPanel.clearDialog(this.panel);
    }

    final InGameFloatPanel panel;

    InviteCallback(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
