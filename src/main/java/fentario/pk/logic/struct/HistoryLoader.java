/*
 * Loads older messages on pull-down from the id of the oldest shown message and hands the result
 * to HistoryApplyTask.
 */
package fentario.pk.logic.struct;

import android.widget.ListView;

import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.message.ChatMessage;

final class HistoryLoader implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PkChatPage chat;

    HistoryLoader(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        int since = Integer.MAX_VALUE;
        List<ChatMessage> messages = null;
        try {
            // An empty adapter leaves since at Integer.MAX_VALUE as the starting id.
            if (this.chat.adapter.getCount() > 0) {
                since = ((ChatMessage) this.chat.adapter.getItem(0)).getMessageId();
            }
            messages = this.chat.adapter.loadRange(this.chat.monetId, since);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Results are applied after 250 ms when any arrived, and immediately when none did.
        this.chat.pullRefreshList.postDelayed(new HistoryApplyTask(this, messages), (messages == null || messages.size() <= 0) ? 0 : 250);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
