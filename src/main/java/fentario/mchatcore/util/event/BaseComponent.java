/*
 * Gives each instance its own ListenerRegistry mapping integer event ids to handler lists.
 * subscribe and unsubscribe edit that registry. post dispatches with this instance as the source,
 * while dispatch lets a caller name another source. Handlers run synchronously on the calling
 * thread, in subscription order.
 */
package fentario.mchatcore.util.event;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.util.StringUtil;

public class BaseComponent {
    private final ListenerRegistry registry;

    public BaseComponent() {
        super();
        this.registry = new ListenerRegistry();
    }

    public final void subscribe(int event, EventHandler handler) {
        this.registry.add(Integer.valueOf(event), handler);
    }

    public final void post(int event, Object... args) {
        this.dispatch(this, event, args);
    }

    public final void unsubscribe(int event, EventHandler handler) {
        this.registry.remove(((Object)event), handler);
    }

    public final void dispatch(Object source, int event, Object... args) {
        ArrayList listeners = this.registry.get(Integer.valueOf(event));
        if(StringUtil.isEmpty(listeners)) {
            return;
        }

        // Iterate over a copy so handlers may unsubscribe while being notified.
        Iterator iterator = ((ArrayList)listeners.clone()).iterator();
        // Handlers subscribed during dispatch are not called until the next event.
        while(iterator.hasNext()) {
            ((EventHandler)iterator.next()).onEvent(source, event, args);
        }
    }
}
