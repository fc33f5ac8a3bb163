/*
 * Holds one mutable int, starting at zero, that callers read and change directly.
 */
package fentario.mchatcore.feed;

public final class Counter
{
  public int value = 0;
}
