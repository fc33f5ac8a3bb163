/*
 * Holds the integer layout resource id that testActivity passes to setContentView.
 */
package fentario.pk.voip;

public final class LayoutIds {
    public static final int testactivity = 2130903322;
}
