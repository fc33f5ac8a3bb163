/*
 * Maps event keys to lists of listeners, creating each list on the first add. A listener appears
 * at most once per key, judged by equals. Removing a listener leaves an empty list in the map, and
 * get returns null for a key that was never added.
 */
package fentario.mchatcore.util.event;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListenerRegistry {
    public HashMap map;

    public ListenerRegistry() {
        super();
        this.map = new HashMap(8);
    }

    public final ArrayList get(Object key) {
        return (ArrayList)((Object)this.map.get(key));
    }

    public final void add(Object eventId, Object listener) {
        ArrayList list_listeners = (ArrayList)((Object)this.map.get(eventId));
        if(list_listeners == null) {
            list_listeners = new ArrayList();
            this.map.put(eventId, list_listeners);
        }

        if(list_listeners.contains(listener)) {
            return;
        }
        list_listeners.add(listener);
    }

    public final void remove(Object eventId, Object listener) {
        ArrayList list_listeners = (ArrayList)((Object)this.map.get(eventId));
        if(list_listeners != null) {
            list_listeners.remove(listener);
        }
    }
}
