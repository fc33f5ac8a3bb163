/*
 * Registered by ImageLoader for event 2, it empties the shared pending-request list when the
 * event's integer flags carry bit 0x2000 or 0x1000.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.util.event.EventHandler;

final class ImageCacheClearListener implements EventHandler
{
    final ImageLoader loader;

    ImageCacheClearListener(ImageLoader imageLoader)
    {
        this.loader = imageLoader;
    }

    @Override
    public final void onEvent(Object source, int publisher, Object... tag)
    {
        switch (publisher)
        {
            case 2:
                int resetType = ((Integer)tag[0]).intValue();
                // Either bit is enough: flags 0x3000 or 0x1000 clear the list, 0x0800 does not;
                // the lock is the same one ImageLoader takes on this list.
                if ((resetType & 0x2000) == 8192 || (resetType & 0x1000) == 4096)
                {
                    synchronized (ImageLoader.pendingRequests)
                    {
                        ImageLoader.pendingRequests.clear();
                    }
                }
        }
    }
}
