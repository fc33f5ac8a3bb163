package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * Result 1 saves the session to RoomCache, and any other result is ignored.
 */
final class FlagListener implements ResultCallback {
    final ChatListItem session;

    FlagListener(ChatListItem session) {
        this.session = session;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (1 == result) {
            RoomCache.getInstance().save(this.session);
        }
    }
}
