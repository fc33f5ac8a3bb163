/*
 * An empty final class with no members or behaviour.
 */
package fentario.pk.voip;

public final class AttrIds {
}
