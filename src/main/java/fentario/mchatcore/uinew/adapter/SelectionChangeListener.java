/*
 * Callback run after each row click in ClickableSessionAdapter toggles a selection.
 */
package fentario.mchatcore.uinew.adapter;

public interface SelectionChangeListener
{

    public abstract void onSelectionChanged();
}
