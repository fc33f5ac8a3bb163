/*
 * Weak reference that remembers its map key, so a cleared, queued reference still identifies the
 * entry to remove.
 */
package fentario.mchatcore;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class KeyedWeakRef extends WeakReference {
	Object key;

	public KeyedWeakRef(final Object key, final Object obj, final ReferenceQueue referenceQueue) {
		super(obj, referenceQueue);
		this.key = key;
	}
}
