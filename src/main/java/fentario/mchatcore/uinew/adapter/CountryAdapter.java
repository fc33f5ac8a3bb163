/*
 * Shows a filterable list of countries, each row reading as the name followed by its code in
 * parentheses. The row whose code equals selectedCode is drawn as selected. The full list stays in
 * items, and filteredItems drives the count, the items and the views. filter rebuilds
 * filteredItems, and selectCode records a code and returns its position in the filtered list.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;

public final class CountryAdapter extends BaseAdapter {
    List items;
    List filteredItems;
    int selectedCode;

    /**
     * A null list leaves both lists empty; otherwise items is the caller's own list and
     * filteredItems starts as a copy of it.
     */
    public CountryAdapter(List list) {
    	this.items = new ArrayList();
    	this.filteredItems = new ArrayList();
    	this.selectedCode = 0;
        if(list != null) {
            this.items = list;
            this.filteredItems.addAll(list);
        }
    }
    
    /**
     * Returns the first filtered position whose code matches, or 0 when none matches, which is
     * also the position of the first row.
     */
    public final int selectCode(int i) {
        this.selectedCode = i;
        notifyDataSetChanged();
        for(i = 0; i < this.filteredItems.size(); i++)
            if(((CountryItem)this.filteredItems.get(i)).code == this.selectedCode)
                return i;

        return 0;
    }

    public final void filter(String filterString) {
        this.filteredItems.clear();
        // Empty text restores every item. Any other text matches case-insensitively against the
        // same "name(code)" text the row shows, so "44" and "uk" both match "United Kingdom(44)".
        if(filterString.length() <= 0) {
            this.filteredItems.addAll(this.items);
        } else {
            for(Object obj : this.items) {
                CountryItem countryitem = (CountryItem)obj;
                if ((countryitem.name + "(" + countryitem.code + ")").toLowerCase().contains(filterString.toLowerCase()))
                    this.filteredItems.add(countryitem);
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.filteredItems.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions in the filtered list, so they change after each filter.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
    	CountryHolder countryholder;
        CountryItem countryitem = (CountryItem)getItem(i);
        // A null item returns the passed view unchanged, which may be null.
        if(countryitem != null) {
            if(view == null) {
                LinearLayout linearlayout = (LinearLayout)ShellApp.inflateLayout(LayoutRes.dj_country_item);
                countryholder = new CountryHolder(this);
                countryholder.nameView = (TextView)linearlayout.findViewById(ViewIds.countryTextView);
                linearlayout.setTag(countryholder);
                view = linearlayout;
            } else {
                countryholder = (CountryHolder)view.getTag();
            }
            if(countryholder != null) {
                countryholder.nameView.setText((new StringBuilder(String.valueOf(countryitem.name))).append("(").append(countryitem.code).append(")").toString());
                // Selection is set on every bind because a recycled row keeps the state of the row
                // it showed before.
                if (countryitem.code == this.selectedCode)
                    countryholder.nameView.setSelected(true);
                else
                    countryholder.nameView.setSelected(false);
            }
        }
        return view;
    }
}
