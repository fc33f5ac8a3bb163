/*
 * Empty interface with no members; implementing it only tags a type.
 */
package fentario.mchatcore;

public interface Marker{
}
