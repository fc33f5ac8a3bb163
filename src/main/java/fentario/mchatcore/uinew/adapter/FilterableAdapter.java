/*
 * Base list adapter that keeps a full item list and a filtered copy of it. setItems and setFilter
 * each rebuild the filtered list and then notify the list, and getCount and getItem read only the
 * filtered list.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableAdapter extends BaseAdapter {
    protected ArrayList filteredItems = new ArrayList();
    protected ItemMatcher filter = null;
    protected ArrayList items = new ArrayList();

    /**
     * Rebuilds filteredItems from scratch in item order, and with no filter every item is kept;
     * e.g. items [a, b, c] with a filter accepting only b leave [b] and a count of 1.
     */
    private void applyFilter() {
        this.filteredItems.clear();
        if (this.filter == null) {
            this.filteredItems.addAll(this.items);
        } else {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.filter.accept(this.items.get(i))) {
                    this.filteredItems.add(this.items.get(i));
                }
            }
        }
    }

    public final void setItems(List itemList) {
        this.items.clear();
        this.items.addAll(itemList);
        applyFilter();
        notifyDataSetChanged();
    }

    public final void setFilter(ItemMatcher filter) {
        this.filter = filter;
        applyFilter();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
