/*
 * When the activities list finishes loading, this schedules a delayed callback to
 * ActivitiesSocialActivity. It also hands out the ListView that sits inside the activity's
 * pull-to-refresh widget.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.activities.ActivitiesListener;

final class ActivitiesRefreshCallback implements ActivitiesListener {
	
	final ActivitiesSocialActivity	activity; 
	
	ActivitiesRefreshCallback(ActivitiesSocialActivity activity){
		this.activity						= activity;
	}
	
	public final void onLoadFinished() {
        if(activity.pullToRefreshList != null){
			// Posts code 2002 back to the activity after 100 ms, but only once the refresh list
			// exists.
			new CallbackTask(activity, 2002).postDelayed(null, 100);
        }
	}

	public final ListView getListView() {
		return (ListView)activity.pullToRefreshList.getRefreshableView();
	}
	
}
