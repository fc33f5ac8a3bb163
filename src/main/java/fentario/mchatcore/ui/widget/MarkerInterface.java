/*
 * Declares an empty public interface; implementing it adds no members.
 */
package fentario.mchatcore.ui.widget;

public abstract interface MarkerInterface
{
}
