/*
 * Toggles the tapped row's selection in InviteBySmsActivity's adapter by position, then refreshes
 * the invite button so it shows the new selection.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

final class InviteBySmsItemClickListener implements AdapterView.OnItemClickListener {
    
    final InviteBySmsActivity activity;
    
    InviteBySmsItemClickListener(InviteBySmsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.adapter.toggleSelection(position);
        activity.updateInviteButton();
    }

}
