/*
 * Ignores its result arguments and tells the invite adapter's listener that the selection was
 * updated, with both flags false.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.ResultCallback;

final class ClearSelectionCallback implements ResultCallback {
    final InviteMemberAdapter adapter;

    ClearSelectionCallback(InviteMemberAdapter inviteMemberAdapter) {
        this.adapter = inviteMemberAdapter;
    }

    @Override
    public final void onResult(int ret, Object result) {
        this.adapter.listener.onSelectionUpdated(false, false);
    }
}
