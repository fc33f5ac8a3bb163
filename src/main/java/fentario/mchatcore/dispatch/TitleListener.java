package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * Only result 1 saves the session to RoomCache; every other result is ignored.
 */
final class TitleListener implements ResultCallback {
    final ChatListItem session;

    TitleListener(ChatListItem session) {
        this.session = session;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (1 == result) {
            RoomCache.getInstance().save(this.session);
        }
    }
}
