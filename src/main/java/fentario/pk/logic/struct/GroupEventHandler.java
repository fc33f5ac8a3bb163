/*
 * Forwards dispatcher events 34 and 61 to the owning GroupDetailPage as result code 67108864
 * through a CallbackTask, with the event's first parameter as data; other event types are dropped.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.event.EventHandler;

final class GroupEventHandler implements EventHandler {
    final GroupDetailPage owner;

    GroupEventHandler(GroupDetailPage page) {
        this.owner = page;
    }

    @Override
    public final void onEvent(Object sender, int type, Object... params) {
        if (type == 34) {
            new CallbackTask(this.owner, 67108864).post(params[0]);
        } else if (type == 61) {
            new CallbackTask(this.owner, 67108864).post(params[0]);
        }
    }
}
