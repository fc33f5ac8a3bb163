package fentario.pk.logic.report2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import fentario.mchatcore.ResultCallback;

/**
 * Opens a game (or any installed package) through its launcher intent.
 */
public final class GameLauncher {

    private GameLauncher() {
    }

    /**
     * Returns whether the game was started; a game that is not installed, or has no launcher
     * activity, is not. The callback, when given, gets the same answer as a Boolean. switching
     * is set when the user leaves the game being played for this one; the watcher then sees the
     * new game on top and GameManager.startGame replaces the running panel.
     */
    public static boolean launchGameApp(Context context, GameInfo game, ResultCallback callback, boolean switching) {
        boolean launched = false;
        if (game != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(game.gameId);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    launched = true;
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (callback != null) {
            callback.onResult(0, Boolean.valueOf(launched));
        }
        return launched;
    }
}
