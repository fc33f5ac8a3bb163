/*
 * Tracks the host ListView's scroll state for ChatListAdapter. A touch scroll sets the adapter's
 * isScrolling flag, and going idle looks up the first and last visible message rows and then
 * clears the flag; a fling changes nothing. The visible range treats the ListView's items beyond
 * the adapter's count as headers. Any exception from that lookup is printed, so the flag is still
 * cleared, and onScroll is empty.
 */
package fentario.mchatcore.ui.chat;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.message.ChatMessage;

final class ChatScrollListener implements OnScrollListener {
	final ChatListAdapter adapter;
	
	ChatScrollListener(ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisible, int visibleItems, int totalItems) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int newState) {
	    switch (newState) {
	    	case OnScrollListener.SCROLL_STATE_IDLE :
				AppConfig.isTestMode();
				
				try {
					// headerCount is the ListView count minus the adapter rows. from is the first
					// visible position when that position exceeds headerCount and 0 otherwise, and
					// to is the last visible position capped at getCount()-1. For example, 12
					// items, 10 rows and visible positions 5 to 11 give headerCount 2, from 5 and
					// to 9.
					int headerCount = adapter.host.getListView().getCount() - adapter.getCount();
					int from = (adapter.host.getListView().getFirstVisiblePosition() - headerCount > 0) ? adapter.host.getListView().getFirstVisiblePosition() : 0;
					int to = adapter.host.getListView().getLastVisiblePosition() < adapter.getCount() - 1 ?
							adapter.host.getListView().getLastVisiblePosition() : adapter.getCount() - 1;
		
					ChatMessage firstMessage = (ChatMessage) adapter.getItem(from);
					firstMessage.getMessageId();
					
					ChatMessage lastMessage = (ChatMessage) adapter.getItem(to);
					lastMessage.getMessageId();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				// Sits outside the try, so the flag is cleared even when the lookup throws, as
				// with an empty adapter where getItem fails.
				adapter.isScrolling = false;
				
	    		break;
	    	case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
				AppConfig.isTestMode();
				adapter.isScrolling = true;
	    		break;
	    	case OnScrollListener.SCROLL_STATE_FLING :
				AppConfig.isTestMode();
	    		break;
	    	default:
	    		break;
	    }
	}

}
