/*
 * Caches one GroupListAdapter row's avatar, badge and three texts so recycled rows rebind without
 * view lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    ImageView avatar, badge;
    TextView nameView, subView, rightView;
    final GroupListAdapter adapter;
    
    GroupViewHolder (GroupListAdapter aAdapter) {
        adapter = aAdapter;
    }
}
