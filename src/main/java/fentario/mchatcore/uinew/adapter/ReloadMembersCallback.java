/*
 * Rebuilds the invite adapter's filteredMembers from the session's sorted members, reports whether
 * any member is left and redraws the list. InviteMemberAdapter runs it when event 62 arrives for
 * its group.
 */
package fentario.mchatcore.uinew.adapter;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.UserInfo;

final class ReloadMembersCallback implements ResultCallback {
    final InviteMemberAdapter adapter;

    ReloadMembersCallback(InviteMemberAdapter inviteMemberAdapter) {
        this.adapter = inviteMemberAdapter;
    }

    @Override
    public final void onResult(int ret, Object result) {
        this.adapter.filteredMembers.clear();
        ArrayList members = this.adapter.session.getSortedMembers();
        // Keep flagged members other than the current account that are not listed in the session's filtered ids
        for (int i = 0; i < members.size(); i++) {
            UserInfo info = (UserInfo) members.get(i);
            // Members without the flag are never listed; e.g. flagged ids 5 and 8 with filtered
            // ids [5] leave only 8, while an empty filtered list keeps both.
            if (info.isMuted) {
                if (info.userId == AppConfig.getAccountId()) {
                    continue;
                } else if (!this.adapter.session.getFilteredMembers().isEmpty()) {
                    boolean canShow = false;
                    Iterator it = this.adapter.session.getFilteredMembers().iterator();
                    while (it.hasNext()) {
                        if (((Integer) it.next()).intValue() == info.userId) {
                            canShow = true;
                            break;
                        }
                    }
                    if (!canShow) {
                        this.adapter.filteredMembers.add(info);
                    }
                } else {
                    this.adapter.filteredMembers.add(info);
                }
            }
        }
        // The second flag is true when at least one member remains to invite.
        this.adapter.listener.onSelectionUpdated(true, !this.adapter.filteredMembers.isEmpty());
        this.adapter.notifyDataSetChanged();
    }
}
