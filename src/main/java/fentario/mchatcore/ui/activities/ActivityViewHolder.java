/*
 * Holds the six views of one activity row, so that recycled rows in ActivitiesAdapter.getView skip
 * the findViewById lookups.
 */
package fentario.mchatcore.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

final class ActivityViewHolder {
    TextView userName;
    TextView typeText;
    TextView timeText;
    TextView updateStatus;
    ImageView avatar;
    ImageView updateAvatar;
    
    ActivityViewHolder(ActivitiesAdapter adapter) {
        super();
    }
}
