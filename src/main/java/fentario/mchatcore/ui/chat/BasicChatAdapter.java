/*
 * Backs a ListView of chat messages and also serves as the ChatScreen that message views call back
 * into. New messages go through addMessage, which posts a CallbackTask built with this adapter and
 * request type 2000. onResult handles that type by copying a stored outgoing status when one
 * applies, appending the message, refreshing and calling showLoading. Type 2001 replaces a row by
 * position and calls hideLoading. Rows are built by the MessageViewFactory with TAG_DEFAULT, and
 * media references live in a ReferenceCache that reset clears together with the list.
 */
package fentario.mchatcore.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.Callback;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.uinew.SinglePictureViewActivity;

public class BasicChatAdapter extends BaseAdapter  implements Callback, ResultCallback, ChatScreen{

	/**
	 * Raw list whose elements are cast to ChatMessage in getItemViewType, getView and onResult; it
	 * starts empty and is replaced only by a non-null list passed to setMessages.
	 */
	protected List messages = new ArrayList();
    private Context context;
    public static final String TAG = BasicChatAdapter.class.getSimpleName();
	protected MessageViewFactory viewProvider;
	private ChatListCallback callback;
	private ReferenceCache cache;

	public BasicChatAdapter (Context context,MessageViewFactory viewProvider,ChatListCallback callback){
		 this.context = context;
	     this.viewProvider =viewProvider;
	     this.callback = callback;
		 cache = new ReferenceCache();
	     // Passing null keeps the empty list from the field initializer, so the adapter starts
	     // with zero rows.
	     setMessages(null);
	}
	
	private void setMessages(List list){
		 if (list != null) {
				messages = list;
			}
	}

	@Override
	public final VoiceMessage getMessage(int currentCreatedAt) {
		return null;
	}
	
	@Override
	public final void reset() {
		// Unlike refresh, this does not call notifyDataSetChanged, so an attached ListView is only
		// redrawn by a later notification.
		messages.clear();// clear adapter
		cache.clear();// clear media

	}

	@Override
	public final void onResult(int requestType, Object result) {
		int position;
		switch (requestType) {
			case 2000 :
			{
				// add a message
				ChatMessage message = (ChatMessage) result;
			    MessageStore messageStore = MessageStore.getInstance();
				MessageHolderFactory factory = new MessageHolderFactory();
			    List sentList = messageStore.getOutgoingByProtocol(message.getCreatedAt());
			    // Same status copy as ChatListAdapter: done only when getMonetId() differs from
			    // the account id and a stored outgoing record exists.
			    if (message.getMonetId() != AppConfig.getAccountId() && sentList != null && sentList.size() > 0) {
			    	message.setStatus(((ChatMessage)sentList.get(0)).getStatus());
			    }
				messages.add(message);
				notifyDataSetChanged();
				callback.showLoading();
				break;
			}
			case 2001 :
			{
				// replace the message at a position and refresh
				if (result != null) {
					// result must be an Object[] holding an Integer position and a ChatMessage,
					// and the position has to lie in 0..getCount()-1 or List.set throws; a null
					// result skips the replacement and only refreshes and hides loading.
					Object[] data = (Object[]) result;
					position = ((Integer) data[0]).intValue();
					messages.set(position, (ChatMessage) data[1]);
				}
				notifyDataSetChanged();
				callback.hideLoading();

				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void showStatus(String message) {
		callback.showToast(message);
	}

	@Override
	public final void onMessageAction(ChatMessage message) {
		// handleMessageRead gets the message before it is removed; remove(Object) drops only the
		// first equal element and leaves the list unchanged if none matches.
		ChatManager.getInstance().handleMessageRead(message);
		messages.remove(message);
		setMessages(messages);
		notifyDataSetChanged();
	}

	@Override
	public final void sendData(byte[] data) {		
		// The raw bytes go to SinglePictureViewActivity under the extra key EXT_PHOTO_DATA, and
		// the activity is started from the stored context.
		Intent intent = new Intent(context, SinglePictureViewActivity.class);	
		intent.putExtra("EXT_PHOTO_DATA", data);
		context.startActivity(intent);
	}
   
	@Override
	public final ReferenceCache getChatContext() {
		return cache;
	}

	@Override
	public final void setChatTitle(String title) {
		callback.showError(title);;

	}

	public final void addMessage(ChatMessage newMessage) {
		// Only posts the task; the list changes when request type 2000 is handled in onResult.
		new CallbackTask(this, 2000).post(newMessage);
	}

	@Override
	public final HashMap getTextSizeMap() {
		return null;
	}

	@Override
	public final ListView getListView() {
		return callback.getListView();
	}

	@Override
	public final void refresh() {
		this.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int index) {
		return messages.get(index);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage item = (ChatMessage) getItem(position);
		// The factory's type for each row must stay below the nine returned by getViewTypeCount,
		// as ListView requires for view recycling.
		return viewProvider != null ? viewProvider.getViewType(item) : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage item = (ChatMessage) getItem(position);

        if (viewProvider != null ) {
                // Always uses TAG_DEFAULT, with the new-day and compact flags both false; without
                // a factory the recycled view is returned as is.
                return viewProvider.getView(context, (ChatScreen)this, item, convertView, ViewTag.TAG_DEFAULT, false,false);
        
        }
       
        return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return viewProvider != null ? 9 : super.getViewTypeCount();
	}

	
}
