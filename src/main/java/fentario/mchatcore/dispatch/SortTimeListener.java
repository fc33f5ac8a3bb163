package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * When the task reports result 1 the session is removed from RoomCache; other results do nothing.
 */
final class SortTimeListener implements ResultCallback {
    final ChatSession session;

    SortTimeListener(ChatSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (1 == result) {
            RoomCache.getInstance().remove(this.session);
        }
    }
}
