/*
 * Single-method interface whose implementers supply a no-argument reset().
 */
package fentario.mchatcore;

public interface Callback {

	public void reset();
	
}
