/*
 * Resets token state when a kind-2 event carries flag 0x2000 or 0x1000. tokenTime returns to 0 so
 * the next submitRequest refreshes the token, and queued HttpManager entries and RequestDispatcher
 * pending requests are dropped without callbacks.
 */
package fentario.mchatcore.net;

import fentario.mchatcore.util.event.EventHandler;

final class NetworkChangeListener implements EventHandler {
    final HttpManager owner;

    NetworkChangeListener(HttpManager _owner) {
        owner = _owner;
    }

    @Override
    public final void onEvent(Object sender, int arg0, Object... arg1) {
        if (2 == arg0) {
            int connType = (Integer)arg1[0];
            
            if ((connType & 0x2000) == 0x2000 || (connType & 0x1000) == 0x1000) {
                synchronized (HttpManager.pendingTasks) {
                    HttpManager.tokenTime = 0;
                    HttpManager.pendingTasks.clear();
                }
                
                RequestDispatcher.clearPending();
            }
        }
    }
}
