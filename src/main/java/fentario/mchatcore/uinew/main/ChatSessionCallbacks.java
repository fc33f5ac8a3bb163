/*
 * Passes lobby adapter callbacks on to GamesTabController. A list change recomputes the tab's red
 * dot, a reorder refreshes the pending-invite badge, and a loading change swaps the list's empty
 * view.
 */
package fentario.mchatcore.uinew.main;

import java.util.List;

import fentario.mchatcore.uinew.adapter.LobbyListener;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

final class ChatSessionCallbacks implements LobbyListener
{
    final GamesTabController chatsTab;

    ChatSessionCallbacks(GamesTabController chatstab)
    {
        chatsTab = chatstab;
    }

    @Override
    public final void onListChanged()
    {
        chatsTab.refreshDotVisibility();
    }

    @Override
    public final void onLoadingChanged(boolean isLoading)
    {
        if(isLoading){
            chatsTab.showEmptyView(chatsTab.emptyErrorView);
        }else{
            List<GameInfo> gameInfoList = GameManager.getInstance().getInstalledGameList();
            // Once loading ends, the no-session view replaces the current empty view only when no
            // games are installed. Otherwise the empty view is left unchanged.
            if(gameInfoList.isEmpty()){
                chatsTab.showEmptyView(chatsTab.noSessionView);
            }
        }
    }

    @Override
    public final void onListReordered()
    {
        chatsTab.refreshRequestBadge();
    }
}
