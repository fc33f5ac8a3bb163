/*
 * Row click handler that toggles the clicked member's id in the adapter's selectedIds, then
 * notifies the selection listener and redraws the list so the checkboxes update.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.UserInfo;

final class MemberClickListener implements View.OnClickListener {
    final InviteMemberAdapter adapter;
    final UserInfo userInfo;

    MemberClickListener(InviteMemberAdapter inviteMemberAdapter, UserInfo userInfo) {
        this.adapter = inviteMemberAdapter;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(View v) {
        int playerId = this.userInfo.userId;
        boolean isSelected = false;
        int i = 0;
        // Removes the first matching id and stops, and appends the id if none matched; e.g. [3, 7]
        // becomes [3] on clicking 7 and [3, 7, 9] on clicking 9.
        while (i < this.adapter.selectedIds.size()) {
            if (((Integer) this.adapter.selectedIds.get(i)).intValue() == playerId) {
                isSelected = true;
                this.adapter.selectedIds.remove(i);
                break;
            }
            i++;
        }
        if (!isSelected) {
            this.adapter.selectedIds.add(Integer.valueOf(playerId));
        }
        this.adapter.listener.onSelectionChanged();
        this.adapter.notifyDataSetChanged();
    }
}
