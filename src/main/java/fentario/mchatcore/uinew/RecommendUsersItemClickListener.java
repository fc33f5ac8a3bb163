/*
 * Toggles selection of the tapped recommended user in RecommendUsersActivity's adapter. It looks
 * up the UserInfo by position and passes that object rather than the position itself.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.dispatch.UserInfo;

final class RecommendUsersItemClickListener implements AdapterView.OnItemClickListener {
    
    final RecommendUsersActivity activity;
    
    RecommendUsersItemClickListener(RecommendUsersActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.adapter.toggleSelection((UserInfo) activity.adapter.getItem(position));
    }

}
