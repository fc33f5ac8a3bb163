package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * Only result 1 drops the session from RoomCache; every other result is ignored.
 */
final class TitleListener implements ResultCallback {
    final ChatSession session;

    TitleListener(ChatSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (1 == result) {
            RoomCache.getInstance().remove(this.session);
        }
    }
}
