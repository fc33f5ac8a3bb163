package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

/**
 * Saves the owning session to RoomCache only for result code 1; any other code does nothing.
 */
final class CacheRemovalListener implements ResultCallback
{
    final ConversationSession owner;

    CacheRemovalListener(ConversationSession owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResult(int resultCode, Object args)
    {
        if (1 == resultCode)
        {
            RoomCache.getInstance().save(owner);
        }
    }
}
