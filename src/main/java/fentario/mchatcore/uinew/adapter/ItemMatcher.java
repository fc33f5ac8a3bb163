/*
 * Abstract one-method test whose subclasses decide which objects accept takes.
 */
package fentario.mchatcore.uinew.adapter;

public abstract class ItemMatcher {
    public abstract boolean accept(Object obj);
}
