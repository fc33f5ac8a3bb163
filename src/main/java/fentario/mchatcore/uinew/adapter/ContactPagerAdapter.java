/*
 * Supplies the three tabs of a contact picker pager, each a ListTabFragment created in getItem.
 * Every fragment gets a PagerFragmentListener; when a tab reports it is shown, that listener makes
 * it currentPage and hands it the stored query and itemSelectListener. setFilter stores the query
 * and also passes it to the current page at once.
 */
package fentario.mchatcore.uinew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import fentario.mchatcore.uinew.sharelist.FilteredShareFragment;
import fentario.mchatcore.uinew.sharelist.ItemSelectListener;
import fentario.mchatcore.uinew.sharelist.ListTabFragment;
import fentario.mchatcore.uinew.sharelist.ShareFragment;
import fentario.mchatcore.uinew.sharelist.ShareListFragment;
import fentario.mchatcore.uinew.sharelist.TabVisibilityListener;

public final class ContactPagerAdapter extends FragmentPagerAdapter {
    /**
     * Null until a tab reports that it is shown.
     */
    public ListTabFragment currentPage;
    TabVisibilityListener fragmentListener;
    ArrayList fragments;
    String query;
    public ItemSelectListener itemSelectListener;
    String[] tabTitles;

    public ContactPagerAdapter(FragmentManager fm, ArrayList tabFragments) {
        super(fm);
        // getCount returns this array's length, so getItem sees positions 0 to 2.
        this.tabTitles = new String[]{"recent", "contacts", "groups"};
        this.fragmentListener = new PagerFragmentListener(this);
        this.fragments = tabFragments;
    }

    @Override
    public Fragment getItem(int position) {
        ListTabFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ShareListFragment();
                break;
            case 1:
                fragment = new ShareFragment();
                break;
            case 2:
                fragment = new FilteredShareFragment();
                break;
        }
        // Without this listener a shown tab would never become currentPage or receive the query.
        fragment.setVisibilityListener(this.fragmentListener);
        return fragment;
    }

    /**
     * Stored even when no page is current, so the next tab shown still receives it.
     */
    public void setFilter(String query) {
        this.query = query;
        if (this.currentPage != null) {
            this.currentPage.setFilter(query);
        }
    }

    @Override
    public int getCount() {
        return this.tabTitles.length;
    }
}
