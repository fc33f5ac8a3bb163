/*
 * Caches values in two tiers: an LruStrongMap pins the ten most recently used values, and a map of
 * KeyedWeakRef entries keeps each stored value reachable by key until the garbage collector clears
 * it. Each get and put first purges weak entries whose referents were collected, and all public
 * methods are synchronized on the cache.
 */
package fentario.mchatcore;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class ReferenceCache {

    private final HashMap weakRefs;
    private ReferenceQueue refQueue;
    private final HashMap lruMap;

    public ReferenceCache() {
        weakRefs = new HashMap();
        refQueue = new ReferenceQueue();
        lruMap = new LruStrongMap(this);
    }

    private void expungeStale() {
        KeyedWeakRef kwr;
        for (kwr = (KeyedWeakRef) refQueue.poll(); kwr != null;
             kwr = (KeyedWeakRef) refQueue.poll()) {
            // The identity check stops an old queued reference from removing a newer one that put
            // stored for the same key.
            if (weakRefs.get(kwr.key) == kwr) {
                weakRefs.remove(kwr.key);
            }
        }
    }

    public final synchronized Object get(final Object key) {
        Object v;
        expungeStale();
        final Object strongRef = lruMap.get(key);
        if (strongRef != null) {
            return strongRef;
        }
        final KeyedWeakRef kwr = (KeyedWeakRef) weakRefs.get(key);
        if (kwr == null) {
            return null;
        }
        v = kwr.get();
        return v;
    }

    public final synchronized Object put(final Object key, final Object value) {
        expungeStale();
        lruMap.put(key, value);
        final KeyedWeakRef kwr = new KeyedWeakRef(key, value, refQueue);
        final KeyedWeakRef oldkwr = (KeyedWeakRef) weakRefs.put(key, kwr);
        // Returns the previous value only while its old weak reference still holds it; a collected
        // value reads as null.
        if (oldkwr == null) {
            return null;
        } else {
            return oldkwr.get();
        }
    }

    public final synchronized void clear() {
        lruMap.clear();
        weakRefs.clear();
        // A fresh queue means references still waiting in the old one are never polled against the
        // emptied map.
        refQueue = new ReferenceQueue();
    }
}
