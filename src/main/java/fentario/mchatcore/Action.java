/*
 * Single-method interface for a unit of work that takes no arguments and returns nothing.
 */
package fentario.mchatcore;

public interface Action {

	public void run();
	
}
