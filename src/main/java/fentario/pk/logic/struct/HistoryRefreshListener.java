/*
 * Loads older messages when the user pulls down on a PkGroupChatPage's chat list, starting from
 * the oldest message currently shown, and hands the result to HistoryLoadRunnable.
 */
package fentario.pk.logic.struct;

import android.widget.ListView;

import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.message.ChatMessage;

final class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PkGroupChatPage dialog;

    HistoryRefreshListener(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        List<ChatMessage> messages = null;
        try {
            // With an empty list, MAX_VALUE is passed as the starting id instead of a real message
            // id.
            int lastId = Integer.MAX_VALUE;
            if (dialog.adapter.getCount() > 0) {
                ChatMessage oldest = (ChatMessage)dialog.adapter.getItem(0);
                lastId = oldest.getMessageId();
            }
            messages = dialog.adapter.loadRangeFrom(dialog.roomId, lastId);
        }
        catch (Exception e) {
            // Any failure leaves messages null, which HistoryLoadRunnable treats like an empty
            // result.
            e.printStackTrace();
        }
        // Waits 250 ms before applying loaded messages, and 0 ms when there are none.
        dialog.refreshList.postDelayed(new HistoryLoadRunnable(this, messages),
                messages != null && messages.size() > 0 ? 250 : 0);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
