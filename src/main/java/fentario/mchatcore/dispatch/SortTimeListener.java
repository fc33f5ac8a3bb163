package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * When the task reports result 1 the session is saved to RoomCache; other results do nothing.
 */
final class SortTimeListener implements ResultCallback {
    final ChatListItem session;

    SortTimeListener(ChatListItem session) {
        this.session = session;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (1 == result) {
            RoomCache.getInstance().save(this.session);
        }
    }
}
