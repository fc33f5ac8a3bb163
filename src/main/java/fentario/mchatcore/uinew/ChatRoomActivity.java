package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.MenuIds;
import fentario.mchatcore.R;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatConversation;
import fentario.mchatcore.dispatch.ConversationManager;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.ui.chat.BasicChatAdapter;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.util.TranslationManager;

/**
 * Chat room screen for the conversation whose id comes in the CHATROOM_ID extra. Text typed in the
 * input view is sent to the room and shown in the list, as is what others say there; the menu opens
 * the member list.
 */
public class ChatRoomActivity extends BaseActivityNew {
	ChatConversation room;
	BasicChatAdapter adapter;
	ChatInputView inputView;
	ListView listView;

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.dj_pg_chat_room);
		room = ConversationManager.getInstance().getConversation(getIntent().getIntExtra("CHATROOM_ID", 0));

		PullToRefreshListView refreshList = (PullToRefreshListView) findViewById(ViewIds.pg_chat_page_pull_refresh_list);
		refreshList.setOnSizeChangedCallback(new ChatRoomScrollListener(this));
		listView = refreshList.getRefreshableView();
		listView.setOnTouchListener(new ChatRoomTouchListener(this));
		adapter = new BasicChatAdapter(this, new MessageHolderFactory(), new ChatRoomUiCallback(this));
		listView.setAdapter(adapter);

		inputView = (ChatInputView) findViewById(ViewIds.chat_inputview);
		inputView.init(this, new ChatRoomCallbackAdapter(this));
		MessageDispatcherFactory.getInstance().subscribe(44, this);
	}

	/** Event 44 (ConversationManager.updateMessage): a message said in a room; this room's is shown. */
	@Override
	public void onEvent(Object sender, int id, Object... args) {
		if (id == 44 && room != null && (Integer) args[0] == room.conversationId && args[1] != null) {
			adapter.addMessage((ChatMessage) args[1]);
		} else {
			super.onEvent(sender, id, args);
		}
	}

	/**
	 * Scrolls to the newest message; ChatRoomTranscriptRunnable turns the auto-scroll off again.
	 */
	final void scrollHistory() {
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setSelection(adapter.getCount() - 1);
		listView.post(new ChatRoomTranscriptRunnable(this));
	}

	/** Called after each message that the adapter adds: the room's hint goes and the newest message shows. */
	final void clearRoom() {
		findViewById(ViewIds.dj_chat_coach_djcenter).setVisibility(View.GONE);
		scrollHistory();
	}

	@Override
	protected final String getTitleText() {
		return room != null ? room.title : "";
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(MenuIds.dj_menu_chatroom_chat, menu);
		menu.findItem(ViewIds.dj_menu_participant).setTitle(TranslationManager.translate("成员列表"));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.dj_menu_participant && room != null) {
			Intent intent = new Intent(this, ChatRoomParticipantActivity.class);
			intent.putExtra("CHATROOM_ID", room.conversationId);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		MessageDispatcherFactory.getInstance().unsubscribe(44, this);
		if (inputView != null) {
			inputView.clear();
		}
		super.onDestroy();
	}
}
