/*
 * Applies each change to the search text in InviteBySmsActivity by storing it in searchKey and
 * filtering the adapter with it. Submitting does nothing beyond reporting the event as handled.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.widget.SearchView;

final class InviteBySmsQueryListener implements SearchView.OnQueryTextListener {
    
    final InviteBySmsActivity activity;
    
    InviteBySmsQueryListener(InviteBySmsActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {
        activity.searchKey = newText.toString();
        activity.adapter.filter(activity.searchKey);
        return true;
    }
    
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

}
