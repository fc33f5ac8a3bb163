/*
 * Notified by SelectorAdapter.toggleSelection when a selection is refused because the limit is
 * reached.
 */
package fentario.mchatcore.ui.selector;

public interface SelectionListener {
    void onSelectionLimitReached();
}
