package fentario.mchatcore.ui.selector;

import fentario.mchatcore.util.ObjectHolder;

/**
 * Entry of SelectorAdapter. The adapter's getItem returns its getValue(), not the entry itself.
 */
public abstract class SelectableItem extends ObjectHolder {

    public SelectableItem(Object value) {
        super(value);
    }

    /**
     * Checks whether the item matches the filter and should be shown.
     * 
     * @param filter
     * @return true or false (whether or not display)
     */
    public abstract boolean matchesFilter(String filter);

}
