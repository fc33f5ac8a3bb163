/*
 * Plain holder for a name and two int fields, with no behavior.
 */
package fentario.mchatcore.util;

final class NamedCounter {
	String name;
	int first;
	int second;
}
