/*
 * Saves a GameInfo through the AppInfoStore singleton whenever a result arrives, ignoring the code
 * argument. A params value that is not a GameInfo throws ClassCastException from the cast.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.AppInfoStore;

final class PkEntryListener
implements ResultCallback {

    PkEntryListener() {
    }

    @Override
    public final void onResult(int layoutId, Object params) {
        AppInfoStore.getInstance().save((GameInfo)params);
    }
}
