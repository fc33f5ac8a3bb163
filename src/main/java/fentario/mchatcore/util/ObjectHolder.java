/*
 * Wraps an object together with a selected flag that starts false and is set directly.
 */
package fentario.mchatcore.util;

public class ObjectHolder {
	protected Object value = null;
	public boolean selected = false;
	
	
	public ObjectHolder(Object object) {
		value = object;
		selected = false;
	}
	
	
	public final Object getValue() {
		return value;
	}
}
