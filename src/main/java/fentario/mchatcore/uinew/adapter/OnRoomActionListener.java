/*
 * MixedListAdapter calls this for icon taps on both room rows and pending rows.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.dispatch.GroupChat;

public interface OnRoomActionListener
{
    void onRoomClicked(GroupChat room);
    void onInviteAction();
}
