/*
 * Tracks which tab of a ContactPagerAdapter is on screen: each shown tab becomes the pager's
 * currentPage and receives the pager's stored query and itemSelectListener, so a filter set before
 * the tab appeared still applies.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.uinew.sharelist.ListTabFragment;
import fentario.mchatcore.uinew.sharelist.TabVisibilityListener;

final class PagerFragmentListener implements TabVisibilityListener {
    final ContactPagerAdapter pager;

    PagerFragmentListener(ContactPagerAdapter contactPagerAdapter) {
        this.pager = contactPagerAdapter;
    }

    @Override
    public void onTabShown(ListTabFragment tabFragment) {
        // currentPage must be set first, because the two calls below go through it.
        this.pager.currentPage = tabFragment;
        this.pager.currentPage.setFilter(this.pager.query);
        this.pager.currentPage.setItemSelectListener(this.pager.itemSelectListener);
    }
}
