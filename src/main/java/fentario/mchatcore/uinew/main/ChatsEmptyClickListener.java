/*
 * Handles the confirm button on the list-failure view. It shows the loading view, then posts code
 * 12304, and GamesTabController.onResult answers that code by asking GameManager to refresh the
 * game list.
 */
package fentario.mchatcore.uinew.main;

import android.view.View;

import fentario.mchatcore.image.CallbackTask;

final class ChatsEmptyClickListener implements View.OnClickListener
{
    final GamesTabController chatsTab;

    ChatsEmptyClickListener(GamesTabController chatstab)
    {
        chatsTab = chatstab;
    }

    @Override
    public final void onClick(View v)
    {
        chatsTab.showEmptyView(chatsTab.loadingView);
        new CallbackTask(chatsTab, 12304).postToBackground(null);
    }
}
