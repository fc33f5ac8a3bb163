/*
 * Runs a one-to-one chat screen. initChat resolves the partner id and display name from the intent
 * and contacts, then gets or creates the session. It builds the list header and footer and the
 * input widgets, loads the newest 20 stored messages, subscribes to nine dispatcher event types
 * for sessions of type 256, and applies the wallpaper. Dispatcher events update shared state
 * (typingState, sessionName, the partner's UserInfo) and post CallbackTask codes that onResult
 * handles. releaseChat undoes initChat: it saves the draft, detaches the list and input, sends a
 * closing status and unsubscribes. onNewIntent runs releaseChat and then initChat again, so the
 * two must stay symmetric.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.BlockUsersRequest;
import fentario.mchatcore.request.UnblockUsersRequest;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.ModeListener;
import fentario.mchatcore.ptt.StateListener;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.chat.ChatListAdapter;
import fentario.mchatcore.ui.chat.ChatListHost;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.ui.chat.MessageViewFactory;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.dialog.TransparentDialog;
import fentario.mchatcore.ui.widget.DejaRelativeLayout;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Chat screen for one partner, identified by monetId. Pull-to-refresh loads older history through
 * onPullDownToRefresh, dispatcher events arrive in onEvent and are mostly turned into result codes, and onResult
 * reacts to those codes on this screen.
 */
public class ChatSingleActivity extends BaseActivityNew implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ResultCallback
{
	final static String TAG = ChatSingleActivity.class.getSimpleName();
	/**
	 * Owned by this screen. It is recycled in updateWallpaper before a replacement is loaded and
	 * again in onStop, and onRestart decodes it again.
	 */
	private Bitmap wallpaperBitmap;
	private TextView titleView;
	private TextView subtitleView;
	private View actionPanelAnchor;
	private View customTitleView;
	/**
	 * Set in onPause and cleared in onResume. refreshAndScroll reads it to decide whether the
	 * scroll must be repeated once the screen is visible again.
	 */
	private boolean paused;
	private boolean scrollPending;
	/**
	 * True between a volume key-down step and the matching key-up. Repeated presses use it to drop
	 * the sound flag, and key-up uses it to play one confirming sound.
	 */
	private boolean volumeAdjusted;
	/**
	 * Resolved in initChat from the intent extra, the contacts display name and the contact
	 * description, in that order. Event 21 can replace it with the session name.
	 */
	private String sessionName;
	TransparentDialog transparentDialog;
	private DejaRelativeLayout rootLayout;
	private ImageView wallpaperView;
	int monetId = -1; // 当前会话对方的monetid
	ChatListItem chatSession = null;
	PullToRefreshListView pullRefreshList = null;
	ListView listView = null ;
	ChatInputView inputView = null;
	ChatRecordWavePopUp recordWavePopUp = null;
	ChatRecordTipPopUp recordTipPopUp = null;
	private MessageViewFactory messageSource = null;
	TextView addFriendView = null;
	private TextView blockFriendView = null;
	private TextView privacyView = null;
	ChatListAdapter chatAdapter = null;
	/**
	 * Set by shouldFinishFor when the bizCode has bit 0x1000. While it is set, releaseChat skips
	 * the closing status packet. onRestart clears it.
	 */
	private boolean skipNextRefresh = false;
	/**
	 * At most one countdown runs at a time. getSubtitle cancels the previous timer before
	 * scheduling a new one, and onDestroy cancels whatever is left.
	 */
	private Timer typingTimer = null;
	/**
	 * This flag and fromShare are read only by exitChat, which opens MainActivity before finishing
	 * when either is true.
	 */
	private boolean fromShellNotification = false;
	private boolean fromShare = false;
	/**
	 * Written from dispatcher events 17 and 25 and reset by TypingTimerTask. getSubtitle reads it
	 * only when the partner is muted and the network is available.
	 */
	ChatSingleInputType typingState = ChatSingleInputType.TYPE_DEFAULT;
	boolean needsReload = false;

	/**
	 * Each helper gets this activity, so these callbacks act on its fields rather than holding
	 * their own state.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener = new ChatSinglePreDrawListener(this);
	ModeListener pttListener = new ChatSingleRecordListener(this);
	StateListener pttStateListener = new ChatSingleSpeakerListener(this);
	private ImageTask callbackListener = new ChatSingleOptionsMenuTask(this);
	private ChatOperations inputCallback = new ChatSingleCallbackAdapter(this);
	private ChatListHost messageClickListener = new ChatSingleUiCallback(this);
	
		
	/**
	 * Called from initViews and again from onNewIntent on the same layout, so everything it
	 * creates must tolerate a second run. It ends early and finishes the activity if no session
	 * can be found or created.
	 */
	private void initChat(Intent intent) 
	{
		pullRefreshList = (PullToRefreshListView) findViewById(ViewIds.pg_chat_page_pull_refresh_list);
		listView = pullRefreshList.getRefreshableView() ;
		pullRefreshList.setOnSizeChangedCallback(new ChatSingleScrollListener(this));
		pullRefreshList.getLoadingLayoutProxy().setPullLabel(TranslationManager.translate("下拉刷新"));
		pullRefreshList.getLoadingLayoutProxy().setReleaseLabel(TranslationManager.translate("松开可以加载"));
		pullRefreshList.getLoadingLayoutProxy().setRefreshingLabel(TranslationManager.translate("加载中…"));
		listView.setCacheColorHint(0) ;
		listView.setDividerHeight(0) ;	
		listView.setClickable(false) ;
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setSelector(ColorIds.dj_page_bg_color);
	
		// addFriendView is set only here and never cleared, so the header and footer are added on
		// the first call alone. A later call from onNewIntent reuses them instead of stacking
		// duplicates on the same ListView.
		if (addFriendView == null)
		{
			LinearLayout headView = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_listview_header);
			addFriendView = (TextView) headView.findViewById(ViewIds.chatHeaderAddFriend);
			addFriendView.setVisibility(View.GONE);
			addFriendView.setText(TranslationManager.translate("加为朋友"));
			addFriendView.setOnClickListener(this);
			blockFriendView = (TextView) headView.findViewById(ViewIds.chatHeaderBlockFriend);
			blockFriendView.setVisibility(View.GONE);
			blockFriendView.setText(TranslationManager.translate("拉入黑名单"));
			blockFriendView.setOnClickListener(this);
			privacyView = (TextView) headView.findViewById(ViewIds.chatHeaderPrivacySetting);
			privacyView.setVisibility(View.GONE);
			privacyView.setText(TranslationManager.translate("隐私设置"));
			privacyView.setOnClickListener(this);
			listView.addHeaderView(headView);
			// add footer view to make tail space
			TextView footView = new TextView(this);
			// INVISIBLE, unlike GONE, keeps the footer's measured height, so the last message does
			// not sit flush against the input bar.
			footView.setText("footer view");
			footView.setVisibility(View.INVISIBLE);
			listView.addFooterView(footView);
		}
		listView.setOnTouchListener(new ChatSingleTouchListener(this));
		
			
		pullRefreshList.setOnRefreshListener(this);		
		
		fromShellNotification = intent.getBooleanExtra("EXT_CHAT_FROM_SHELL_NOTIFICATION", false);
		fromShare = intent.getBooleanExtra("EXT_CHAT_FROM_SHARE", false);
		// A missing extra yields 0, which replaces the field's initial -1. onRestart checks
		// monetId > 0 before it queries the block list.
		monetId = intent.getIntExtra("EXT_MONET_ID", 0);
		sessionName = intent.getStringExtra("EXT_SESSION_NAME");
		//check my contact memo
		sessionName = ContactsManager.getInstance().getDisplayName(monetId, sessionName);
		//check friend memo
		UserInfo info = ContactsManager.getInstance().getContact(monetId);
		if( info != null)
		{
			if(!StringUtil.isEmpty(info.description)) sessionName = info.description;
		}
		// An existing private session is preferred. A new one is created only when the lookup
		// returns null, and a null from both ends the screen.
		chatSession = ChatManager.getInstance().getPrivateSession(monetId);
		if (chatSession == null)
		{
			chatSession = ChatManager.getInstance().getOrCreateSession(monetId);
		}

		if (chatSession == null){
			finish();
			return;
		}
		if (StringUtil.isEmpty(sessionName))
			sessionName = chatSession.name;
		
		chatSession.setName(sessionName);

		inputView = (ChatInputView) findViewById(ViewIds.chat_inputview);
		inputView.init(this, inputCallback);
		// A blocked partner disables input and shows a toast each time initChat runs. onRestart
		// and the unblock result turn input back on.
		if (BlockList.getInstance().isBlocked(monetId))
		{
			ShellApp.showLongToast(TranslationManager.translate("此用户已在黑名单里"));
			inputView.setEnabledByBlock(false);
		}
		else
		{
			inputView.setEnabledByBlock(true);
		}
		// Both record popups share inputCallback with the input view, so recording state from any
		// of the three reaches the same ChatOperations adapter.
		recordWavePopUp = (ChatRecordWavePopUp) findViewById(ViewIds.chat_record_wave_layout);
		recordWavePopUp.init(this, inputCallback);		
		recordTipPopUp = (ChatRecordTipPopUp) findViewById(ViewIds.chat_record_tip_layout);
		recordTipPopUp.init(this, inputCallback);
			
		UserInfo otherInfo = ((ConversationSession)chatSession).conversationInfo;
		
		updateHeaderVisibility() ;
		
		messageSource = new MessageHolderFactory(monetId);
		// The first page uses Integer.MAX_VALUE as the bound, the same bound onPullDownToRefresh
		// uses when the list is empty.
		List<ChatMessage> messages = MessageStore.getInstance().getMessagesByMonetBefore(20, monetId, Integer.MAX_VALUE);
		chatAdapter = new ChatListAdapter(this, messages, messageSource, messageClickListener);
		listView.setAdapter(chatAdapter);
		refreshActionBar();
		// Only sessions of type 256 send the opening status packet (flag true) and subscribe.
		// releaseChat checks the same type before sending the closing packet (flag false) and
		// unsubscribing the same nine types.
		if (chatSession.type == 256)
		{
			PacketDispatcher.sendPacket( ChatPacketFactory.buildPrivateStatus(  ((ConversationSession)chatSession).conversationInfo.userId  , true, false));
			MessageDispatcherFactory.getInstance().subscribe(8, this);
			MessageDispatcherFactory.getInstance().subscribe(17, this);
			MessageDispatcherFactory.getInstance().subscribe(25, this);
			MessageDispatcherFactory.getInstance().subscribe(11, this);
			MessageDispatcherFactory.getInstance().subscribe(13, this);
			MessageDispatcherFactory.getInstance().subscribe(12, this);
			MessageDispatcherFactory.getInstance().subscribe(21, this);
			MessageDispatcherFactory.getInstance().subscribe(33, this);
			MessageDispatcherFactory.getInstance().subscribe(27, this);
		}
		// Runs after setAdapter because updateWallpaper tells chatAdapter whether the background
		// looks bright.
		updateWallpaper();
		
		// Registered here and removed in onPause.
		listView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	// asks the server to take the chat partner off the block list
	void unblockUser()
	{
		// The progress shown here is hidden in onResult case 8196, which also updates the block
		// list and the input state.
		showProgress(null);
		new UnblockUsersRequest(new ChatSingleNetListener(this), monetId).send();
	}
	
	/**
	 * Works on the three header entries. Friends who are not hidden get none of them. Non-friends
	 * or hidden users get add and block unless already blocked, and then get none. The last
	 * statement hides the privacy entry in every branch where the session and header exist.
	 */
	final void updateHeaderVisibility()
	{
		if ((chatSession!=null) && (addFriendView!=null))
		{
			UserInfo conversationUser = ((ConversationSession)chatSession).conversationInfo;
			if( conversationUser != null){
				// Example: friendship 0 and not blocked shows add and block. friendship 0 and
				// blocked hides all three. Any other friendship with isHidden false hides all
				// three.
				if ((conversationUser.friendship == 0) || conversationUser.isHidden)
				{
					addFriendView.setVisibility(View.VISIBLE);
					privacyView.setVisibility(View.VISIBLE);
					if (!BlockList.getInstance().isBlocked(conversationUser.userId))
					{
						blockFriendView.setVisibility(View.VISIBLE);
					}
					else{
						addFriendView.setVisibility(View.GONE);
						blockFriendView.setVisibility(View.GONE);
						privacyView.setVisibility(View.GONE);
					}
				}
				else
				{
					addFriendView.setVisibility(View.GONE);
					blockFriendView.setVisibility(View.GONE);
					privacyView.setVisibility(View.GONE);
				}
			}
			privacyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The view is sized to the full screen once. Later calls only swap the bitmap.
	 */
	private void updateWallpaper() {
		if (wallpaperView == null) {
			wallpaperView = (ImageView) findViewById(ViewIds.wallpaper);
			wallpaperView.setLayoutParams(new FrameLayout.LayoutParams(
					AppConfig.getScreenWidth(), AppConfig.getScreenHeight()));
		}
		if (wallpaperBitmap != null) {
			// The old drawable is detached before recycle so the view never draws a recycled
			// bitmap.
			wallpaperView.setBackgroundDrawable(null);
			wallpaperBitmap.recycle();
			wallpaperBitmap = null;
		}
		
		wallpaperBitmap = chatSession.loadWallpaper();
		if (wallpaperBitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(null, wallpaperBitmap);
			float[] hsv = StringUtil.getBitmapHsv(wallpaperBitmap);
			// The background counts as dark only when components 1 and 2 are both below 0.5. For
			// example, 0.3 and 0.4 is dark and selects the light system-message color, while 0.3
			// and 0.6 is bright and selects the dark color.
			boolean looksBright = (hsv[1]< 0.5 && hsv[2]<0.5) ? false : true; // ChatListAdapter需要知道背景色调用于设置消息cell的颜色
			chatAdapter.setBackgroundBrightly(looksBright);
			int id = looksBright ? ColorIds.chat_system_message_dark_color : ColorIds.chat_system_message_light_color;
			pullRefreshList.setTextColor(getResources().getColor(id));
			// Tiled wallpapers repeat on both axes instead of stretching to the screen-sized view.
			if (chatSession.hasTiledWallpaper()) {
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			wallpaperView.setBackgroundDrawable(drawable);
		} else {
			wallpaperView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Synchronized so two teardown paths cannot interleave. The draft and input state are read
	 * before inputView is cleared and set to null, because after that they can no longer be read.
	 */
	private synchronized void releaseChat()
	{
		if (chatSession != null && inputView != null)
		{
			// The stored input state is 1 when the talk control is showing and 0 otherwise.
			chatSession.setInputState( (byte) (inputView.isTalkShown() ? 1 : 0));
			chatSession.setDraft(inputView.getInputDrafts());
		}
		if (listView != null)
		{
			// Detaching the adapter drops the list's references to message rows. initChat sets a
			// new adapter on the same ListView later.
			listView.setAdapter(null);
			listView = null;
		}
		if (inputView != null)
		{
			inputView.clear();
			inputView = null;
		}
		
		if (chatSession != null && chatSession.type == 256)
		{
			if (!skipNextRefresh)
			{
				PacketDispatcher.sendPacket( ChatPacketFactory.buildPrivateStatus( ((ConversationSession)chatSession).conversationInfo.userId,  false, false));
			}
			MessageDispatcherFactory.getInstance().unsubscribe(8, this);
			MessageDispatcherFactory.getInstance().unsubscribe(17, this);
			MessageDispatcherFactory.getInstance().unsubscribe(25, this);
			MessageDispatcherFactory.getInstance().unsubscribe(11, this);
			MessageDispatcherFactory.getInstance().unsubscribe(12, this);
			MessageDispatcherFactory.getInstance().unsubscribe(13, this);
			MessageDispatcherFactory.getInstance().unsubscribe(21, this);
			MessageDispatcherFactory.getInstance().unsubscribe(33, this);
			MessageDispatcherFactory.getInstance().unsubscribe(27, this);
		}
	}

	/**
	 * Forces a scroll to the end after the adapter changes. The selection is posted so it runs
	 * after the list has taken in the change. The null check covers releaseChat having cleared
	 * listView before the post runs.
	 */
	final void refreshAndScroll()
	{
		scrollPending = false;
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatAdapter.notifyDataSetChanged();
		listView.post(new Runnable(){
			@Override
			public void run() {
				if(listView != null){
					listView.setSelection(chatAdapter.getCount() - 1);
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}
		});
		// A refresh while paused is flagged so onResume calls this method again and the list ends
		// at the bottom once visible.
		if (paused)
		{
			scrollPending = true;
		}
	}
	
	private void exitChat() {
		// Screens opened from a notification or a share can have no main screen below them, so
		// MainActivity is brought up with CLEAR_TOP before this one finishes.
		if (fromShellNotification || fromShare) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected final View getCustomActionView() {
		// Inflated once. titleView and subtitleView are valid only after this runs, and
		// onActionBarReady depends on them.
		if (customTitleView == null)
		{
			customTitleView = getLayoutInflater().inflate(LayoutRes.dj_chat_custom_title, null);
			titleView = (TextView) customTitleView.findViewById(ViewIds.title);
			subtitleView = (TextView) customTitleView.findViewById(ViewIds.subTitle);
			subtitleView.setVisibility(View.GONE);
		}
		return customTitleView;
	}
	
	@Override
	public final void onResult(int pId, Object couponId)
	{
		switch (pId)
		{
			// Both add-friend success codes write a local text message with a fresh id into this
			// conversation and recompute the header entries.
			case 3000:
			case 3007:
			{
				TextMessage msg = new TextMessage(monetId, String.format(TranslationManager.translate("成功添加%s为朋友"), sessionName), StringUtil.currentTime(), AppConfig.nextLongId());
				MessageManager.getInstance().saveMessage(msg, false);
				updateHeaderVisibility();
				break;
			}
			case 3008:
				ShellApp.showLongToast(TranslationManager.translate("朋友添加失败"));
				updateHeaderVisibility();
				break;
			// Many paths post 8192 (events, block results, onStart, the typing timer). It rebuilds
			// the title, subtitle and icon from the current state.
			case 8192:
				refreshActionBar();
				break;
			case 8193:
				finish();
				break;
			case 8194:
			{
				UserInfo userInfo = ((ConversationSession)chatSession).conversationInfo;
				updateHeaderVisibility();
				break;
			}
			case 8196:
				// A non-null result object marks success. Only then is the partner removed from
				// the local block list and input turned back on.
				hideProgress();
				if (couponId!=null)
				{
					BlockList.getInstance().unblockId(monetId);
					inputView.setEnabledByBlock(true);
					ShellApp.showLongToast(String.format(TranslationManager.translate("%s成功被移出黑名单"), sessionName));
				}
				else
				{
					ShellApp.showLongToast(String.format(TranslationManager.translate("把%s移出黑名单失败，请稍后再试"), sessionName));
				}
				// Posting 8192 refreshes the subtitle and icon, which both depend on block state.
				new CallbackTask(this, 8192).post(null);
				updateHeaderVisibility() ;
				break;
			case 8197:
				chatAdapter.reset();
				break;
			case 8198:
				// Reached from the clear-history alert built in onOptionsItemSelected with code
				// 8198.
				MessageManager.getInstance().removeConversation(monetId);
				break;
			// Code passed to AlertHelper by the block header entry in onClick. The request's
			// listener later yields code 8200.
			case 8199:
			{
				showProgress(null);
				UserInfo userInfo = ((ConversationSession)chatSession).conversationInfo;
				BlockUsersRequest blockRequest = new BlockUsersRequest(new ChatSingleSecondNetListener(this), userInfo.userId);
				blockRequest.send();
				break;
			}
			case 8200:
			{
				hideProgress();
				UserInfo userInfo = ((ConversationSession)chatSession).conversationInfo;
				// As in 8196, a non-null result is success. Only success adds the partner to the
				// local block list and disables input.
				if (couponId!=null)
				{
					BlockList.getInstance().blockId(userInfo.userId);
					ShellApp.showLongToast(String.format(TranslationManager.translate("%s成功被拉入黑名单"), sessionName));
					inputView.setEnabledByBlock(false);
				}
				else
				{
					ShellApp.showLongToast(String.format(TranslationManager.translate("把%s拉入黑名单失败，请稍后再试"), sessionName));
				}
				new CallbackTask(this, 8192).post(null);
				updateHeaderVisibility() ;
				break;
			}
			case 8201:
				inputCallback.refresh();
				break;
			default:
				break;
		}
	}

	@Override
	protected final void initViews(Bundle savedInstanceState)
	{	
		// When the app is not ready and push is disabled, the screen hands off to MainActivity
		// instead of building a chat.
		if (!ShellApp.isReady() && !PushClient.getInstance().isEnabled() )
		{
			Intent intent = new Intent(ShellApp.getInstance(),  MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);		
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// The content view and the view lookups must come before initChat, which finds the list
		// and input views in this layout.
		setContentView(LayoutRes.dj_pg_chat_single);
		actionPanelAnchor = (View) findViewById(ViewIds.actionPanelAnchor);
		rootLayout = (DejaRelativeLayout)findViewById(ViewIds.root);
		initChat(getIntent());		
		
		//recording callback
		AudioPlayer.getInstance().setModeListener(pttStateListener);
		
		// Restores the video Uri saved in onSaveInstanceState. This has to follow initChat, which
		// is where inputView is assigned.
		if( savedInstanceState != null ){
			Uri video = (Uri)savedInstanceState.getParcelable("KEY_VIDEO_URI");
			inputView.videoUri = video;
		}
		if( ContactsManager.getInstance().getSelfContact() != null )
		{
			int selfId = ContactsManager.getInstance().getSelfContact().userId;
		}
				
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

	/**
	 * Args are positional and cast directly, so a payload of the wrong type raises
	 * ClassCastException. Cases 8, 17 and 25 act only when args[0] is the partner's user id.
	 */
	@Override
	public final void onEvent(Object source, int type,Object ... args)
	{
		switch (type)
		{
			case 8:
			{
				UserInfo frUser = ((ConversationSession)chatSession).conversationInfo;
				if (frUser.userId == ((Integer)args[0]).intValue())
				{
					// Args 1 to 5 are passed in order to updateLastActivity, then a refresh code
					// is posted so the subtitle shows the new activity.
					frUser.updateLastActivity( ((Boolean)args[1]).booleanValue(), ((Long)args[2]).longValue(), (String)args[3], (String)args[4], ((Long)args[5]).longValue());
					new CallbackTask(this, 8192).post(null);
				}
				break;
			}
			case 11:
			case 13:
			{
				UserInfo peer = ((ConversationSession)chatSession).conversationInfo;
				// The partner may appear anywhere in the id list. One match posts 8193, which
				// finishes the screen, and the loop stops there.
				List<Integer> ids = (List<Integer>) args[0];
				for (Integer id : ids)
				{
					if (peer.userId == id)
					{
						new CallbackTask(this, 8193).post(null);
						break;
					}
				}
				break;
			}
			case 12:
				new CallbackTask(this, 8194).post(null);
				break;
			case 17:
				if ( ((ConversationSession)chatSession).conversationInfo.userId == ((Integer)args[0]).intValue())
				{
					// A byte of 1 means typing and 2 resets to default. Any other value leaves
					// typingState unchanged but still posts the refresh.
					if (1 == ((Byte)args[1]).byteValue())
					{ 
						typingState = ChatSingleInputType.TYPE_TYPING;
					}
					else if (2 == ((Byte)args[1]).byteValue())
					{
						typingState = ChatSingleInputType.TYPE_DEFAULT;
					}
					new CallbackTask(this, 8192).post(null);
				}
				break;
			case 21:
				// sessionName is taken from the session only when this session is in the changed
				// list. Code 8201 is posted whether or not it matched.
				for (ChatListItem p:(ArrayList<ChatListItem>)args[0])
				{
					if (p.sessionId == chatSession.sessionId)
					{
						sessionName = chatSession.name;						
						break;
					}
				}
				new CallbackTask(this, 8201).post(null);
				break;
			case 25:
				if ( ((ConversationSession)chatSession).conversationInfo.userId == ((Integer)args[0]).intValue())
				{
					if (1 == ((Byte)args[1]).byteValue())
					{ 
						typingState = ChatSingleInputType.TYPE_RECORDING;
					}
					else if (2 == ((Byte)args[1]).byteValue())
					{
						typingState = ChatSingleInputType.TYPE_DEFAULT;
					}
					new CallbackTask(this, 8192).post(null);
				}
				break;
			case 27:
				// The instanceof check makes a non-Integer payload fall through silently instead
				// of throwing.
				if (args[0] instanceof Integer && ((Integer)args[0]).intValue() == monetId)
				{
					new CallbackTask(this, 8197).post(null);
				}
				break;
			case 33:
				AppConfig.isTestMode();
				new CallbackTask(this, 8195).post(null);
				break;
			default: // in case default behavior implemented by superclass.
				super.onEvent(source, type, args);
				break;
		}
	}

	@Override
	protected final void onToggle(boolean beToggledOn)
	{
		// The opening status packet (flag true) is sent again on every toggle, before the
		// superclass handles it.
		PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateStatus(((ConversationSession)chatSession).conversationInfo.userId, true, false));
		super.onToggle(beToggledOn);
	}

	@Override
	protected final boolean shouldFinishFor(int bizCode)
	{
		// Example: bizCode 0x1003 masked with 0x1000 gives 0x1000 and sets the flag, while 0x0FFF
		// gives 0. The superclass still decides whether to finish.
		if (0x1000 == (bizCode & 0x1000))
		{
			skipNextRefresh = true;
		}
		return super.shouldFinishFor(bizCode);
	}

	@Override
	protected final String getTitleText()
	{
		return chatSession != null ? chatSession.name : "";
	}

	/**
	 * Loads older messages. The bound is getMessageId() of the oldest item, or Integer.MAX_VALUE
	 * when the list is empty. A failure is caught and null is posted, so ChatSingleMessageListRunnable runs
	 * on both paths. The delay is 250 ms when messages were found and 0 otherwise.
	 */
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		List<ChatMessage> ret = null;
		try {
			int msgId = Integer.MAX_VALUE;
			if (chatAdapter.getCount() > 0) {
				msgId = ((ChatMessage) chatAdapter.getItem(0)).getMessageId();
			}
			ret = chatAdapter.loadRange(monetId, msgId);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		// The post always happens, even when ret is null, so the runnable can end the refresh on
		// every path.
		pullRefreshList.postDelayed(new ChatSingleMessageListRunnable(this, ret),
			(ret != null && ret.size() > 0) ? 250L : 0L) ;
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	/**
	 * The subtitle is hidden first and shown only when non-empty, so a stale subtitle does not
	 * survive a change to an empty one.
	 */
	@Override
	protected final void onActionBarReady()
	{
		titleView.setText(getTitleText());
		String subtitle = getSubtitle();
		subtitleView.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(subtitle))
		{
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subtitle);
			if (getDefaultMenuId() > 0) {				
				Drawable d = getResources().getDrawable(getDefaultMenuId());
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// the intrinsic minimum size here.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				subtitleView.setCompoundDrawables(d, null, null, null);
			} else {
				subtitleView.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Checks run in order: session present, type 256, blocked, then muted. A partner who is not
	 * muted shows last-online time only when lastActiveTime > 0. A muted partner shows the
	 * typingState text only when the network is available, and everything else returns an empty
	 * string.
	 */
	@Override
	protected final String getSubtitle()
	{
		if (chatSession == null)
			return "";

		if (chatSession.type == 256) {
			UserInfo contact = ((ConversationSession)chatSession).conversationInfo;
			if (BlockList.getInstance().isBlocked(contact.userId)) {
				return TranslationManager.translate((TranslationManager.translate("已被拉入黑名单")));
			} else {
				if (! contact.isMuted) {
					if (contact.lastActiveTime > 0)
						return ChatTimeFormatter.formatLastOnline(contact.lastActiveTime);
				} else if (StringUtil.isNetworkAvailable()) {
					switch (typingState) {
					case TYPE_DEFAULT:
						return StringUtil.isEmpty(contact.lastEventName) ? TranslationManager.translate("在线") :
							String.format(TranslationManager.translate("在玩-%s"), contact.lastEventName);
					case TYPE_TYPING:
						// Each call in the typing state restarts a 15000 ms countdown.
						// TypingTimerTask then resets the state and asks for another refresh.
						if (typingTimer != null) {
							typingTimer.cancel();
						}
						typingTimer = new Timer();
						typingTimer.schedule(new TypingTimerTask(), 15000);
						return String.format(TranslationManager.translate("%s正在输入…"), chatSession.name);
					case TYPE_RECORDING:
						// Recording uses a longer countdown of 60000 ms but follows the same
						// cancel-and-reschedule rule.
						if (typingTimer != null) {
							typingTimer.cancel();
						}
						typingTimer = new Timer();
						typingTimer.schedule(new TypingTimerTask(), 60000);
						return String.format(TranslationManager.translate("%s正在录音…"), chatSession.name);
					default:
						return "";
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Follows the same conditions as getSubtitle. A blocked partner gets the block icon, and a
	 * muted partner with the network available gets the online icon. onActionBarReady places it
	 * beside the subtitle only when it is greater than 0.
	 */
	@Override
	protected final int getDefaultMenuId() {
		if (chatSession == null)
			return 0;
		if (chatSession.type == 256) {
			UserInfo contact = ((ConversationSession)chatSession).conversationInfo;
			if (BlockList.getInstance().isBlocked(contact.userId)) {
				return DrawableResources.ic_block;
			} else if (StringUtil.isNetworkAvailable() && contact.isMuted){
				return DrawableResources.dj_online;
			}
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored. For OK results, inputView sees every request code first, so
		// its own requests are handled before the codes below.
		if (resultCode == RESULT_OK) {
			inputView.handleActivityResult(requestCode, data);
			switch (requestCode) {
			// Request code 1 is the wallpaper picker started from onOptionsItemSelected.
			case 1:
				updateWallpaper();
				break;
			case 2003:
				// data is read without a null check. A result with EXT_DELETE true ends the chat.
				boolean delete = data.getExtras().getBoolean("EXT_DELETE", false);
				if( delete){
					finish();
				}
				break;
			}			
		}		
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == ViewIds.chatHeaderAddFriend)
		{
			// All three header entries are hidden at once, and updateHeaderVisibility shows them
			// again when the add result reaches onResult.
			if (addFriendView != null)
			{
				addFriendView.setVisibility(View.GONE);
				privacyView.setVisibility(View.GONE);
				blockFriendView.setVisibility(View.GONE);
			}
			ConversationSession chatSession2 = (ConversationSession) chatSession;
			// The activity is passed as the callback, so the add outcome comes back as a result
			// code.
			ContactsManager.getInstance().fetchContact(chatSession2.conversationInfo.userId, ChatSingleActivity.this);
			StatLoggers.getLoginLog().log(new StatEvent(21060).addInt("target_id", chatSession2.conversationInfo.userId));
		}
		else if (id != 1)
		{
			if (id == ViewIds.chatHeaderBlockFriend)
			{
				// Nothing is sent here. The block request starts only when the alert yields 8199
				// to onResult.
				new AlertHelper(this, 0, 8199, 0, 0, null).showAlert(this,"",TranslationManager.translate("确定拉入黑名单？"),TranslationManager.translate("否"),TranslationManager.translate("是"));
				StatLoggers.getLoginLog().log(new StatEvent(21061).addInt("target_id", ((ConversationSession)chatSession).conversationInfo.userId));
			}
			else if (id == ViewIds.chatHeaderPrivacySetting)
			{
				Intent intent = new Intent(this, SettingPrivacyActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(MenuIds.dj_menu_private_chat, menu);
		menu.findItem(ViewIds.dj_menu_attachment).setTitle(TranslationManager.translate("Attachment"));
		menu.findItem(ViewIds.dj_menu_view_profile).setTitle(TranslationManager.translate("查看个人信息"));
		menu.findItem(ViewIds.dj_menu_add_chat).setTitle(TranslationManager.translate("Add People To Chat"));
		menu.findItem(ViewIds.dj_menu_wallpaper).setTitle(TranslationManager.translate("Chat Wallpaper"));
		menu.findItem(ViewIds.dj_menu_clear).setTitle(TranslationManager.translate("清空对话记录"));
		return super.onCreateOptionsMenu(menu) ;
	}

	@Override
	protected void onDestroy()
	{
		// releaseChat sends the closing status only for type 256. The nine unsubscribes below run
		// for every session type, and repeat the ones releaseChat already did.
		releaseChat();
		if (chatAdapter != null)
		{
			chatAdapter.release();
		}
		
		chatSession = null;
		chatAdapter = null;
		messageSource = null;
		AudioPlayer.getInstance().setModeListener(null);
		if (typingTimer != null)
		{
			typingTimer.cancel();
			typingTimer = null;
		}
		MessageDispatcherFactory.getInstance().unsubscribe(8, this);
		MessageDispatcherFactory.getInstance().unsubscribe(17, this);
		MessageDispatcherFactory.getInstance().unsubscribe(25, this);
		MessageDispatcherFactory.getInstance().unsubscribe(11, this);
		MessageDispatcherFactory.getInstance().unsubscribe(13, this);
		MessageDispatcherFactory.getInstance().unsubscribe(12, this);
		MessageDispatcherFactory.getInstance().unsubscribe(21, this);
		MessageDispatcherFactory.getInstance().unsubscribe(33, this);
		MessageDispatcherFactory.getInstance().unsubscribe(27, this);
		super.onDestroy();
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
	    switch(event.getKeyCode()) {
	      // Both volume keys are always consumed. When a step happened on key-down, the current
	      // volume is set again with the sound flag so one confirming sound plays on release.
	      case KeyEvent.KEYCODE_VOLUME_UP :
	      case KeyEvent.KEYCODE_VOLUME_DOWN : {
	    	  if (volumeAdjusted) {
	    		  volumeAdjusted = false;
	    		  AudioManager am = ShellApp.getAudioManager();    		  
	    		  int currentVolume = am.getStreamVolume(AudioPlayer.getInstance().getStreamType());
	    		  am.setStreamVolume(AudioPlayer.getInstance().getStreamType(), currentVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	    	  }	    	  
	      }
	      return true;
	    }
	    return super.onKeyUp(keyCode, event);
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The sound flag is present only on the first step of a press sequence. Later steps, while
		// volumeAdjusted is true, show the volume UI without sound.
		int finalFlag = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND;
		boolean handled = true;
		AudioManager am;
	    switch(event.getKeyCode()) {
	      // Back leaves the chat only when neither the emoticon panel nor the action menu is open;
	      // otherwise the open one is closed instead. The key is reported as handled either way.
	      case KeyEvent.KEYCODE_BACK : 
	    	  // Each hide call returns whether it closed something, so only a press with nothing
	    	  // open leaves the chat. The key is reported handled either way.
	    	  if (!inputView.hideEmoticonsIfVisible() && !inputView.hideActionMenuIfVisible()){
	    		  exitChat();
	    	  }
	    	  break;
	      case KeyEvent.KEYCODE_VOLUME_UP: { 
	    	  am = ShellApp.getAudioManager();
	    	  // Volume is stepped on the player's stream rather than the ringer. Example: current
	    	  // 5 with max 7 sets 6 and marks volumeAdjusted.
	    	  int maxVolume = am.getStreamMaxVolume(AudioPlayer.getInstance().getStreamType());
	    	  int currentVolume = am.getStreamVolume(AudioPlayer.getInstance().getStreamType());
	    	  if ( currentVolume < maxVolume) {
	    		  if (volumeAdjusted) { 				
	    			  finalFlag = AudioManager.FLAG_SHOW_UI;
	    		  }
	    		  // Devices from one named manufacturer use adjustSuggestedStreamVolume on the
	    		  // default stream instead of setting an explicit level.
	    		  if (Build.MANUFACTURER != null  && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {    			  
			    	am.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.USE_DEFAULT_STREAM_TYPE, finalFlag);
			      } else {
			    	am.setStreamVolume(AudioPlayer.getInstance().getStreamType(), currentVolume + 1, finalFlag);
			      }
	    		  volumeAdjusted = true;
	    		  
	    	  } else { 				
				  // At max, a press that continues a sequence sets the max again and clears the
				  // flag, so the following key-up plays no extra sound.
				  if (volumeAdjusted) {
					  if (Build.MANUFACTURER != null &&  Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {    			  
							am.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.USE_DEFAULT_STREAM_TYPE, finalFlag );
					  } else {				          
						  am.setStreamVolume(AudioPlayer.getInstance().getStreamType(), maxVolume, finalFlag );
					  }    			  
					  volumeAdjusted = false;
				  }
			 }		  
			 break;  
			}
	      case KeyEvent.KEYCODE_VOLUME_DOWN: {
	    	  am = ShellApp.getAudioManager();
	    	  int currentVolume = am.getStreamVolume(AudioPlayer.getInstance().getStreamType());
	    	  // Down mirrors up. Above 0 it lowers by one. At 0 it sets 0 with the volume UI only
	    	  // and clears the flag.
	    	  if (currentVolume > 0) {
	    		  if (volumeAdjusted) { 				
	    			  finalFlag = AudioManager.FLAG_SHOW_UI;
	    		  }
	    		  if (Build.MANUFACTURER != null &&  Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0){    			  
			    	am.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.USE_DEFAULT_STREAM_TYPE, finalFlag);
			      } else {
			    	am.setStreamVolume(AudioPlayer.getInstance().getStreamType(), currentVolume - 1, finalFlag);			        
			      }
	    		  volumeAdjusted = true;
	    	  } else { 				
				  if (Build.MANUFACTURER != null &&  Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {    			  
						am.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
				  } else {			          
					  am.setStreamVolume(AudioPlayer.getInstance().getStreamType(), 0, AudioManager.FLAG_SHOW_UI);
				  }
				  volumeAdjusted = false;
			 }
	    	 break;
		  }
	      default:
	    	  handled = super.onKeyDown(keyCode, event);
	    	  break;
	    }
	    return handled;
	 }

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Tears down the current partner before initChat loads the new one. releaseChat runs
		// before chatSession is nulled because it needs the session to save the draft and send the
		// closing status.
		super.onNewIntent(intent);
		needsReload = false;
		releaseChat();
		if (chatSession != null)
		{
			chatSession.active = false;
			chatSession = null;
		}
		if (chatAdapter != null)
		{
			chatAdapter.release();
		}
		if (pullRefreshList != null)
		{
			pullRefreshList.getRefreshableView().setAdapter(null);
		}
		
		chatAdapter = null;
		messageSource = null;
		// Playback from the previous conversation stops before the new one is built.
		AudioPlayer.getInstance().stopPlayback();
		initChat(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int cId = item.getItemId();
		// Every branch returns true, including item ids that match nothing.
		if (ViewIds.dj_menu_view_profile == cId )
		{
			StatLoggers.getLoginLog().log(new StatEvent(21112).addInt("target_id", monetId));
			Intent profile = new Intent(ShellApp.getInstance(), ProfileAcitivity.class);
			profile.putExtra("EXT_HOLDER_ID", monetId);
			profile.putExtra("EXT_ACTION_TYPE", 1);
			startActivity(profile);
		}
		else if (ViewIds.dj_menu_wallpaper == cId )
		{
			Intent it = new Intent(this, WallpaperActivity.class);
			it.putExtra("monetid", monetId);
			// Request code 1 returns to onActivityResult, which reloads the wallpaper.
			startActivityForResult(it, 1);				
		}
		else if (ViewIds.dj_menu_clear == cId)
		{
			StatLoggers.getLoginLog().log(new StatEvent(21113).addInt("target_id", monetId));
			// The confirm alert appears only when stored messages exist for this partner.
			boolean hasMessage = MessageStore.getInstance().hasMessagesForMonet(monetId);
			if (hasMessage)
			{
				new AlertHelper(this, 8198, 0, 0, 0, null).showAlert(this,null,
				TranslationManager.translate("清除对话纪录"),
				TranslationManager.translate("确定"),
				TranslationManager.translate("取消"));
			}
		}
		else if (cId == android.R.id.home)
		{
			exitChat();
		}
		else if (cId == ViewIds.dj_menu_attachment){
			inputView.showAttachMenu(actionPanelAnchor);
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		if (chatSession != null)
		{
			chatSession.active = false;
		}
		if (inputView != null)
		{
			ChatInputView.stopRecordingIfActive();
		}
		paused = true;
		// The pre-draw listener added in initChat is removed here while the screen is hidden.
		listView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		UserInfo info = ContactsManager.getInstance().getContact(monetId);
		// A friendship of 4 counts as a friend here, and capability bit 2 must be set before
		// add-chat is considered.
		boolean isFriend = info != null && info.friendship == 4;			
		boolean isBlocked = BlockList.getInstance().isBlocked(monetId);
		if (info != null && (info.capabilities & 2) == 2) {
			menu.findItem(ViewIds.dj_menu_add_chat).setVisible(!isBlocked && !isFriend);		
		} else {
			menu.findItem(ViewIds.dj_menu_add_chat).setVisible(false);
		}
		// Attachments are offered only when the partner is not blocked.
		menu.findItem(ViewIds.dj_menu_attachment).setVisible(!isBlocked);
		menu.findItem(ViewIds.dj_menu_add_chat).setVisible(false);
		menu.findItem(ViewIds.dj_menu_wallpaper).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{		
		// onStop recycled the wallpaper bitmap, so it is decoded again before the screen is shown.
		updateWallpaper();
		skipNextRefresh = false;
		if (inputView != null)
		{
			inputView.dispatchPendingResult();
		}		
		
		// Block state may have changed while stopped, so input is re-enabled or disabled from the
		// current block list.
		if ( monetId > 0 && BlockList.getInstance().isBlocked(monetId))
		{
			inputView.setEnabledByBlock(false);
		}
		else
		{
			inputView.setEnabledByBlock(true);
		}
		updateHeaderVisibility() ;
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		if (chatSession != null)
		{
			// Writes back the resolved name, which event 21 may have replaced while away.
			chatSession.setName(sessionName);
		}
		inputView.setKeyboardState(false,true);
		paused = false;
		// Completes a refreshAndScroll that arrived while paused.
		if (scrollPending)
		{
			refreshAndScroll();
		}
		super.onResume();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in initViews once initChat has created inputView.
		outState.putParcelable("KEY_VIDEO_URI", inputView.videoUri);
	}
	
	
	@Override
	protected void onStart()
	{
		// pttListener serves as both the recorder's stop listener and the player's status
		// listener. Both are cleared in onStop after super.onStop.
		VoiceRecorder.getInstance().setStopListener(pttListener);
		AudioPlayer.getInstance().setStatusListener(pttListener);
		// Posts a refresh so the title and subtitle reflect any state change made while stopped.
		new CallbackTask(this, 8192).post(null);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		if (chatSession != null)
		{
			chatSession.active = false;
		}
		if(chatAdapter != null)
			chatAdapter.clearMediaCache();
		if (wallpaperView != null && wallpaperBitmap != null) {
			wallpaperView.setBackgroundDrawable(null);
			wallpaperBitmap.recycle();
			wallpaperBitmap = null;
		}
		AudioPlayer.getInstance().stopPlayback();
		if (transparentDialog != null) {
			transparentDialog.dismiss();
			transparentDialog = null;
		}
		super.onStop();
		VoiceRecorder.getInstance().setStopListener(null);
		AudioPlayer.getInstance().setStatusListener(null);
	}

	/**
	 * Runs on the Timer thread. It only resets typingState and posts code 8192, and onResult
	 * rebuilds the action bar from that state.
	 */
	private class TypingTimerTask extends TimerTask {  

		@Override  
		public void run() {  
			typingState = ChatSingleInputType.TYPE_DEFAULT;
			if (typingTimer != null) {
				typingTimer.cancel();
			}
			new CallbackTask(ChatSingleActivity.this, 8192).post(null);
		}  
	};
}
