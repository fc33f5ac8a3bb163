/*
 * Declares an empty final class; it has no fields, methods or behavior.
 */
package fentario.mchatcore;

@SuppressWarnings("deprecation")
public final class Placeholder {
}
