/*
 * Backs the chat ListView, keeping an in-memory list of ChatMessage rows in step with events from
 * MessageDispatcherFactory. The constructor subscribes to six event types and installs a scroll
 * listener on the host's ListView, and release unsubscribes the same six. onEvent turns each event
 * into a CallbackTask whose request type is applied to the list in onResult: 2000 appends, 2001
 * replaces by position or just refreshes, and 2002 replaces by message id. The read and delivered
 * markers, derived in setMessages and raised by event 16, decide which ViewTag getView passes to
 * the MessageViewFactory, with ChatAdapterCallback as the ChatScreen of each row it builds.
 */
package fentario.mchatcore.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.Callback;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.event.EventHandler;

/**
 * List adapter for the messages of a chat.
 */
@SuppressLint("UseSparseArrays")
public final class ChatListAdapter extends BaseAdapter implements Callback, ResultCallback, EventHandler {
	
	protected List messages = new ArrayList();
	/**
	 * Set true by ChatScrollListener when touch scrolling starts and false when scrolling goes
	 * idle; a fling leaves it unchanged.
	 */
	boolean isScrolling = false;
	/**
	 * These two hold getMessageId() values, not list positions, so prepending or removing rows
	 * does not shift them. -1 means no message is marked.
	 */
	private int lastReadIndex = -1;
	private int lastDeliveredIndex = -1;
	/**
	 * Passed unchanged to every factory getView call; the four-argument constructor sets it false.
	 */
	private boolean compactMode = false;

	private OnScrollListener scrollListener = new ChatScrollListener(this);

	/**
	 * Given to the factory for every row; it reaches back into this adapter through the
	 * package-visible fields below.
	 */
	private ChatScreen callback = new ChatAdapterCallback(this);
	
	private Context context;
	protected MessageViewFactory viewProvider;
	/**
	 * Package-visible so ChatAdapterCallback and ChatScrollListener can reach the ListView and the
	 * host callbacks.
	 */
	ChatListHost host;
	
	ReferenceCache mediaCache;
	/**
	 * Returned as the text size map by ChatAdapterCallback; it and mediaCache are cleared by both
	 * release and reset.
	 */
	HashMap itemCache;

	/**
	 * @param viewProvider Where the message views comes from
	 */
	public ChatListAdapter(Context context, List messageList, MessageViewFactory viewProvider,ChatListHost listener) {
		this(context, messageList,viewProvider, listener, false);
	}
	
	public ChatListAdapter(Context context,List messageList, MessageViewFactory viewProvider,ChatListHost listener,boolean compactMode) {
		this.context = context;
		this.compactMode = compactMode;
		this.viewProvider = viewProvider;

		host = listener;
		// host.getListView() must already return the list here, since the scroll listener is
		// attached during construction.
		host.getListView().setOnScrollListener(scrollListener); 
		mediaCache = new ReferenceCache();
		itemCache = new HashMap();
		// Each subscription here needs a matching unsubscribe in release, which lists the same six
		// types.
		MessageDispatcherFactory.getInstance().subscribe(14, this);
		MessageDispatcherFactory.getInstance().subscribe(15, this);
		MessageDispatcherFactory.getInstance().subscribe(16, this);
		MessageDispatcherFactory.getInstance().subscribe(30, this);
		MessageDispatcherFactory.getInstance().subscribe(21, this);
		MessageDispatcherFactory.getInstance().subscribe(22, this);
		// A null list keeps the empty default; otherwise the markers are derived from the given
		// rows.
		setMessages(messageList);
	}

	/**
	 * load messages from db, 20 per page
	 */
	public final List loadRange(int start, int limit) {
		// Both loaders only query MessageStore and leave this adapter's rows alone;
		// prependMessages is what adds rows at the front.
		return MessageStore.getInstance().getMessagesByMonetBefore(20, start, limit);
	}

	public final List loadRangeFrom(long from, int limit) {
		return MessageStore.getInstance().getMessagesBySessionBefore(20, from, limit);
	}

	/**
	 * Unlike reset, this keeps the markers and does not notify the list view after clearing.
	 */
	public final void release() {
		MessageDispatcherFactory.getInstance().unsubscribe(14, this);
		MessageDispatcherFactory.getInstance().unsubscribe(15, this);
		MessageDispatcherFactory.getInstance().unsubscribe(16, this);
		MessageDispatcherFactory.getInstance().unsubscribe(30, this);
		MessageDispatcherFactory.getInstance().unsubscribe(21, this);
		MessageDispatcherFactory.getInstance().unsubscribe(22, this);
		messages.clear();

		mediaCache.clear();
		itemCache.clear();
	}

	@Override
	public final void onResult(int requestType, Object result) {
		int position;
		switch (requestType) {
			// The stored status is copied only when getMonetId() differs from the account id and
			// an outgoing record with the same createdAt exists; only the first record is used.
			case 2000 :
			{
				// add a message
				ChatMessage message = (ChatMessage) result;
			    MessageStore messageStore = MessageStore.getInstance();
				MessageHolderFactory factory = new MessageHolderFactory();
			    List sentList = messageStore.getOutgoingByProtocol(message.getCreatedAt());
			    if (message.getMonetId() != AppConfig.getAccountId() && sentList != null && sentList.size() > 0) {
			    	message.setStatus(((ChatMessage)sentList.get(0)).getStatus());
			    }
				// The message always goes at the end, and host.clearMessages is called after the
				// refresh.
				messages.add(message);
				notifyDataSetChanged();
				host.clearMessages();
				break;
			}
			case 2001 :
			{
				// replace the message at a position and refresh
				if (result != null) {
					Object[] data = (Object[]) result;
					position = ((Integer) data[0]).intValue();
					// result must be an Object[] holding an Integer position in 0..getCount()-1
					// and a ChatMessage. A null result only refreshes, which is how event types 21
					// and 22 and case 2002 trigger a redraw.
					messages.set(position, (ChatMessage) data[1]);
				}
				notifyDataSetChanged();
				break;
			}
			case 2002 :
				// replace the message with the given id
				if (result != null) {
					Object[] data = (Object[]) result;
					// Rows are matched by getMessageId(), not by position. Only the first match is
					// replaced, and it is then refreshed through a 2001 task with no position.
					int createdAt = ((Integer) data[0]).intValue();
					ChatMessage message = (ChatMessage) data[1];
					
					for (int i = 0; i < messages.size(); i++) {
						ChatMessage cmpMessage = (ChatMessage) messages.get(i);
						if (cmpMessage.getMessageId() == createdAt) {
							messages.set(i, message);
							CallbackTask pendingTask = new CallbackTask(this, 2001);
							ShellApp.getInstance().removeDelayed(pendingTask);
							new CallbackTask(this, 2001).post(null);
							break;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onEvent(Object sender, int requestType, Object... args) {
		int position = 0;
		switch (requestType) {
			case 14 : {
				// args[0] must be a ChatMessage; it is appended only when host.confirmRemove
				// returns true, and empty args are ignored.
				if (args.length > 0 && host.confirmRemove((ChatMessage)args[0])) {
					addMessage((ChatMessage) args[0]);
				}
				break;
			}
			case 15 : {
				if (args.length > 0) {
					// This value reaches onResult case 2002, which compares it with
					// getMessageId(), not with a list index. args[1] is read as well, so two
					// arguments are needed.
					position = ((Integer) args[0]).intValue();
					ChatMessage message = (ChatMessage)args[1];
					new CallbackTask(this, 2002).post(new Object[]{Integer.valueOf(position), message});
				}
				break;
			}
			case 16 : {
				// Reads args[0] as the Long createdAt, args[2] as the Integer status flag and
				// args[3] as the Long timestamp; args[1] is not used. A wrong type or too few
				// arguments throws inside the try and is only printed.
				try {
					long createdAt = ((Long)args[0]).longValue();
					int statusFlag = ((Integer)args[2]).intValue();
					long statusTs = ((Long)args[3]).longValue();
					
					for (int i = 0; i < messages.size(); i++) {
						ChatMessage message = (ChatMessage) messages.get(i);
						if (message.getCreatedAt() == createdAt) {
							// Flags 16, 32 and 64 also store the timestamp as the played, read or
							// received time; any other flag is only added through addStatus.
							switch (statusFlag) {
								case 16 : {
									message.setPlayedTime(statusTs);
									break;
								}
								case 32 : {
									message.setReadTime(statusTs);
									break;
								}
								case 64 : {
									message.setReceivedTime(statusTs);
									break;
								}
								default:
									break;
							}

							message.addStatus(statusFlag);
							int ts = message.getMessageId();
							if (message.isInterrupted()) {
								// The markers only move forward: with lastReadIndex at 40, an
								// interrupted message of id 35 leaves it at 40, while id 52 raises
								// it to 52.
								lastReadIndex = (ts > lastReadIndex ? ts : lastReadIndex);	// set the last read index
							}
							else if (message.isCancelled()) {
								lastDeliveredIndex = (ts > lastDeliveredIndex ? ts : lastDeliveredIndex);
							}
							// The position is the row index found by this loop, so the 2001 task
							// puts the same, now updated, message object back at that row.
							new CallbackTask(this, 2001).post(new Object[]{Integer.valueOf(i), message});
							break;
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Event types 21 and 22 carry no row; they only request a full redraw through a null
			// 2001 task.
			case 21 : {
				new CallbackTask(this, 2001).post(null);
				break;
			}
			case 22 : {
				new CallbackTask(this, 2001).post(null);
				break;
			}
			case 30 : {
				try {
					// args[0] must be the Long createdAt and args[1] the Integer priority; only
					// the first local message with that createdAt is updated, and cast or index
					// errors are caught and printed.
					long createdAt = ((Long)args[0]).longValue();
					int priority = ((Integer)args[1]).intValue();
					
					for (int i = 0; i < messages.size(); i++) {
						ChatMessage message = (ChatMessage) messages.get(i);
						if (message.isLocal() && message.getCreatedAt() == createdAt) {
							message.setPriority(priority);
							new CallbackTask(this, 2001).post(new Object[]{Integer.valueOf(i), message});
							break;
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The list is adopted as is, not copied. The scan runs in list order and overwrites the
	 * markers, so the last interrupted row and the last cancelled row win, unlike event 16, which
	 * keeps the larger id. If no row qualifies, the previous marker value stays.
	 */
	protected final void setMessages(List newMessages) {
		if (newMessages != null) {
			messages = newMessages;
			for (Iterator it = messages.iterator(); it.hasNext();) {
				ChatMessage currentMessage = (ChatMessage) it.next();
				if (currentMessage.isInterrupted()) {
					lastReadIndex = currentMessage.getMessageId();
				}
				else if (currentMessage.isCancelled()) {
					lastDeliveredIndex = currentMessage.getMessageId();
				}
			}
		}
	}

	//**************************************************************************
	// Public methods
	//**************************************************************************

	public final void addMessage(ChatMessage newMessage) {
		// Only posts the task; the row appears when request type 2000 is handled in onResult.
		new CallbackTask(this, 2000).post(newMessage);
	}
	
	public final void setBackgroundBrightly(boolean brightnessBackground) {
		String log = "setBackGroudIsBrightly : " + brightnessBackground;
		AppConfig.isTestMode();
		// viewProvider must be non-null here, while getView and getViewTypeCount check for null.
		viewProvider.brightBackground = brightnessBackground;
	}

	public final void clearMediaCache() {
		mediaCache.clear();
	}

	public final void prependMessages(List moreMessages) {
		// A null or empty list is ignored without a refresh; otherwise the rows are inserted in
		// the given order ahead of the first existing row.
		if (moreMessages != null && moreMessages.size() > 0) {
		    messages.addAll(0, moreMessages);
		    notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the event subscriptions, unlike release, and returns both markers to -1 before
	 * redrawing.
	 */
	public final void reset() {
		messages.clear();
		mediaCache.clear();
		itemCache.clear();
		lastReadIndex = -1;
		lastDeliveredIndex = -1;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public final long getItemId(int index) {
		// The id is the row position, so after prependMessages every existing row gets a new id.
		return index;
	}

	@Override
	public final int getItemViewType(int position) {
		ChatMessage item = (ChatMessage) getItem(position);
		return viewProvider != null ? viewProvider.getViewType(item) : super.getItemViewType(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage item = (ChatMessage) getItem(position);
		
		// The first row always starts a new day. A later row does so when its sent time falls on a
		// different day from the row above; for example, two rows sent on the same day give false
		// for the second.
		boolean isNewDay = true;
		if (position > 0) {
			ChatMessage previousItem = (ChatMessage) getItem(position - 1);
			isNewDay = !ChatTimeFormatter.isSameDay(item.getSentTime(), previousItem.getSentTime());
		}
		
		if (viewProvider != null) {
			// The last-read check runs first, so a message matching both markers is tagged
			// TAG_LAST_READ; without a factory the recycled view is returned as is.
			if (item.getMessageId() == lastReadIndex) {
				return viewProvider.getView(context, callback, item, convertView, ViewTag.TAG_LAST_READ, isNewDay,compactMode);
			}
			else if (item.getMessageId() == lastDeliveredIndex) {
				return viewProvider.getView(context, callback, item, convertView, ViewTag.TAG_LAST_DELIVERED, isNewDay,compactMode);
			}
			else {
				return viewProvider.getView(context, callback, item, convertView, ViewTag.TAG_DEFAULT, isNewDay,compactMode);
			}
		}
		else {
			return convertView;
		}
	}

	@Override
	public final int getViewTypeCount() {
		// Nine types when a factory exists, so its getViewType results must lie in 0..8.
		return viewProvider != null ? 9 : super.getViewTypeCount();
	}
}
