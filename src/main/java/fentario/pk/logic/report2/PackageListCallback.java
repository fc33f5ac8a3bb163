package fentario.pk.logic.report2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.pk.logic.report.GameListTask;

/**
 * Compares the installed packages with the games known before the load and reports the
 * difference to the server (game/reportGameList). Until one report succeeded the whole installed
 * list is sent. The reply comes to GameManager as result 79.
 */
final class PackageListCallback {
    final GameManager owner;
    final Hashtable knownGames;

    PackageListCallback(GameManager owner, Hashtable knownGames) {
        this.owner = owner;
        this.knownGames = knownGames;
    }

    final void onPackagesLoaded(Hashtable packages) {
        // Nothing is sent when the load failed, so the next request may start a new one.
        if (packages == null) {
            this.owner.gameListRequested = false;
            return;
        }
        boolean reported = PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_ALREADY_REPORT_GAME_LIST", false);
        ArrayList addIds = new ArrayList();
        ArrayList addNames = new ArrayList();
        ArrayList deleteIds = new ArrayList();
        Enumeration ids = packages.keys();
        while (ids.hasMoreElements()) {
            String id = (String) ids.nextElement();
            if (!reported || !this.knownGames.containsKey(id)) {
                addIds.add(id);
                addNames.add(packages.get(id));
            }
        }
        ids = this.knownGames.keys();
        while (ids.hasMoreElements()) {
            String id = (String) ids.nextElement();
            if (!packages.containsKey(id)) {
                deleteIds.add(id);
            }
        }
        GameListTask task;
        if (reported) {
            task = new GameListTask(new ArrayList(this.knownGames.values()), addIds, addNames, deleteIds, this.owner);
        } else {
            task = new GameListTask(addIds, addNames, deleteIds, this.owner);
        }
        task.startTimer(20000L);
    }
}
