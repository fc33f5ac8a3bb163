/*
 * Declares the callback that hands over a freshly loaded list of group chats.
 */
package fentario.mchatcore.uinew.lobby;

import java.util.ArrayList;

import fentario.mchatcore.dispatch.GroupChat;

public interface GroupsLoadedListener {
    void onGroupsLoaded(ArrayList<GroupChat> arrayList);
}
