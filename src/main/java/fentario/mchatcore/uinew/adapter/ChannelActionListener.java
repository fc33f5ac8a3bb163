/*
 * ChannelClickListener calls this with the UserInfo of the member row that was tapped in
 * ChannelAdapter.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.dispatch.UserInfo;

public interface ChannelActionListener
{
    void onChannelAction(UserInfo userInfo);
}
