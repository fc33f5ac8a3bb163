package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * Result 1 removes the session from RoomCache, and any other result is ignored.
 */
final class FlagListener implements ResultCallback {
    final ChatSession session;

    FlagListener(ChatSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (1 == result) {
            RoomCache.getInstance().remove(this.session);
        }
    }
}
