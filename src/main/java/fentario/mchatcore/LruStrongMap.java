/*
 * Access-ordered map, because the third constructor argument is true, that holds strong references
 * to at most ten entries and evicts the least recently accessed one.
 */
package fentario.mchatcore;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruStrongMap extends LinkedHashMap {
	final int maxEntries;
	final ReferenceCache owner;

	LruStrongMap(final ReferenceCache owner) {
		super(16, 0.75f, true);
		this.owner = owner;
		maxEntries = 10;
	}

	@Override
	protected final boolean removeEldestEntry(final Map.Entry eldest) {
		return size() > maxEntries;
	}
}
