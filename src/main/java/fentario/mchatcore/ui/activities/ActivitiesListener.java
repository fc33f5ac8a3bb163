/*
 * Lets ActivitiesAdapter report the end of each load and obtain the ListView it updates.
 */
package fentario.mchatcore.ui.activities;

import android.widget.ListView;

public interface ActivitiesListener
{	
    /**
     * Called after each handled result or error, and also when loadMore finds that no pages
     * remain.
     */
    void onLoadFinished();
    
    ListView getListView();
	
}
