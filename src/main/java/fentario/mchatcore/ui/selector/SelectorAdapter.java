/*
 * A base list adapter for choosable items, with a text filter and an optional cap on selections.
 * allItems holds every item that was set, and visibleItems holds the filtered subset that
 * positions index. selectedItems holds the chosen SelectableItems in the order they were chosen,
 * and each item's selected flag mirrors whether it is in that list. Subclasses supply the row
 * content through createContentView, and getView wraps it next to a check box that shows the
 * selected flag. Positions given to toggleSelection and setSelected refer to visibleItems, so the
 * same position means a different item after filtering.
 */
package fentario.mchatcore.ui.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.StringUtil;

public abstract class SelectorAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Public, so it can be assigned directly or through setSelectionListener; it may stay null.
     */
    public SelectionListener selectionListener = null;

    private ArrayList allItems;
    protected ArrayList visibleItems;
    private ArrayList selectedItems;
    /**
     * Remembered so that setItemsWithLimit can apply it again to a new item list.
     */
    private String filterText;
    /**
     * 0 means no limit.
     */
    private int selectionLimit;

    public SelectorAdapter(Context context) {
        this.context = context;

        allItems = new ArrayList();
        visibleItems = new ArrayList();
        selectedItems = new ArrayList();
    }

    /**
     * Creates or updates the content view of an item, shown left of the check box.
     * 
     * @param position position of item in the list
     * @param convertView the recycled view, or null when a new one is needed
     * 
     * @return new content view
     */
    
    public abstract View createContentView(int position, View convertView);

    /**
     * Returns the live list, so changes made by the caller bypass the selected flags on the items.
     */
    public final ArrayList getSelectedItems() {
        return selectedItems;
    }

    /**
     * Shows only the items that match the given filter.
     * @param filter the filter text
     */

    public final void filter(String filter) {
        // Every filter string, including null or empty, is passed to matchesFilter; only
        // setItemsWithLimit treats an empty filter as showing everything.
        this.filterText = filter;

        ArrayList filtered = new ArrayList();

        for (int i = 0; i < allItems.size(); i++) {
            SelectableItem item = (SelectableItem) allItems.get(i);
            if (item.matchesFilter(filter)) {
                filtered.add(item);
            }
        }

        visibleItems.clear();
        visibleItems.addAll(filtered);
        this.notifyDataSetChanged();
    }

    public final void setItems(List items) {
        // A limit of 0 means any number of items can be selected.
        setItemsWithLimit(items, 0);
    }

    /**
     * 
     * @param items
     * @param limit #of items can be selected (0 for no limit)
     */

    public final void setItemsWithLimit(List items, int limit) {
        // Only the limit is replaced. selectedItems is not cleared, so items selected earlier stay
        // in it even when the new list does not contain them.
        selectionLimit = limit;

        allItems.clear();
        allItems.addAll(items);
        visibleItems.clear();

        // A remembered filter is applied again so new items are shown the same way. filter
        // also notifies.
        if (StringUtil.isEmpty(filterText)) {
            visibleItems.addAll(items);
        } 
        else {
            filter(filterText);
        }
        notifyDataSetChanged();
    }

    public final void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Returns true only when the item became selected. Deselecting returns false, and so does a
     * refused selection, which also calls the listener; for example, with a limit of 3 and 3 items
     * chosen, a fourth toggle is refused.
     */
    public final boolean toggleSelection(int position) {

        SelectableItem item = (SelectableItem) visibleItems.get(position);
        boolean newSelected = false;

        if (item.selected) {
            item.selected = false;
            selectedItems.remove(item);
        } 
        else {
            if (selectionLimit == 0 || selectedItems.size() < selectionLimit) {
                item.selected = true;
                selectedItems.add(item);
                newSelected = true;
            } 
            else {
                if (selectionListener != null) {
                    selectionListener.onSelectionLimitReached();
                }
            }
        }
        notifyDataSetChanged();

        return newSelected;
    }

    /**
     * Returns false only when a selection is refused because of the limit, and the listener is not
     * called in that case. When the item is already in the requested state, the list is still
     * notified and true is returned.
     */
    public final boolean setSelected(int position, boolean selected) {

        SelectableItem item = (SelectableItem) visibleItems.get(position);

        if (selected) {
            if (!item.selected) {
                if (selectionLimit == 0 || selectedItems.size() < selectionLimit) {
                    item.selected = true;
                    selectedItems.add(item);
                } 
                else {
                    return false;
                }
            }
        } 
        else {
            if (item.selected) {
                item.selected = false;
                selectedItems.remove(item);
            }
        }
        notifyDataSetChanged();

        return true;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapped value, not the SelectableItem.
        return ((SelectableItem) visibleItems.get(position)).getValue();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * For a new row, the subclass's content view goes inside the inflated parent, left of the
     * check box. For a recycled row, convertView is that outer parent, and it is what
     * createContentView receives, not the content view it returned earlier.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;

        if (convertView == null) {
            convertView = createContentView(position, convertView);
            item = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_li_selector_item_parent);
            
            RelativeLayout view = (RelativeLayout) item.findViewById(ViewIds.li_seletor_item_layout);
            // When createContentView returns null for a new row, the row has only the check box.
            if (convertView != null) {
                RelativeLayout.LayoutParams contentViewParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                contentViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                contentViewParam.addRule(RelativeLayout.LEFT_OF, ViewIds.li_seletor_check);
                view.addView(convertView, contentViewParam);
            }
        } 
        else {
            createContentView(position, convertView);
            item = convertView;
            item.findViewById(ViewIds.li_seletor_item_layout);
        }
        CheckBox viewCheck = (CheckBox) item.findViewById(ViewIds.li_seletor_check);
        // The check box is refreshed from the item's selected flag on every call, so a recycled
        // row never keeps the previous item's state.
        viewCheck.setChecked(((SelectableItem) visibleItems.get(position)).selected);

        return item;
    }

}
