/*
 * Lists game-group notifications for the game id passed as "_game_id". refreshItems merges joined
 * players, group members and pending requests into one adapter list. Applications are answered
 * through ChatManager.replyApplication with resultCallback. Invitations are answered through
 * GameManager.replyInvitation, with a 30-second failure timer. Dispatcher events become
 * CallbackTask codes that onResult handles: it hides progress, shows dialogs, and refreshes the
 * list. After an accepted invitation it queries the group and opens GroupInfoActivity. The game's
 * pending prompt is set in initViews and cleared in onDestroy.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.uinew.adapter.GameItemListener;
import fentario.mchatcore.uinew.adapter.GroupNotificationAdapter;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public class GameNotificationAcitivity extends BaseActivityNew implements ResultCallback
{
	/**
	 * Result codes posted by onEvent and the timers, and handled in onResult. JOIN_REQUESTED and
	 * JOIN_RETRY are not posted in this class; onResult handles them after queryGroup is given
	 * this activity as its callback.
	 */
	static final int DATA_REFRESHED = 8193;
	static final int DATA_INFIGHT = 8194;
	static final int DATA_LEAVE_GAME_REQUESTED = 8195;
	static final int DATA_LEAVE_OR_DISBAND_GAME = 8196;
	private static final int DATA_REQUEST_FAILED = 8192;
	private static final int DATA_JOIN_REQUESTED = 8197;

	GroupNotificationAdapter adapter;
	private ListView listView;
	String gameId;
	private int retryCount = 0;
	private static final int JOIN_REQUESTED = 3002;
	private static final int JOIN_RETRY = 3003;
	ChatMessage pendingMessage;
	private GameItemListener itemListener = new NotificationItemListenerImpl(this);
	boolean hasItems = false;
	ResultCallback resultCallback = new EventListenerImpl(this);

	/**
	 * resultCode 0 removes the item and toasts success. Codes 1 and 3 change nothing. Code 2
	 * removes the item and shows a dialog that the application no longer exists. Any other code
	 * shows a generic error dialog.
	 */
	void onReplyResult(long itemId, int itemType, int resultCode)
	{
		switch (resultCode)
		{
			case 0:
				adapter.removeItem(itemId, itemType);
				ShellApp.showShortToast(TranslationManager.translate("操作成功"));
				break;
			case 1:
			case 3:
				break;
			case 2:
				adapter.removeItem(itemId, itemType);
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("申请不存在，有可能已经被申请人撤销。"), null, null);
				break;
			default:
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("未知错误，请稍后尝试。"), null, null);
				break;
		}
	}

	void acceptApplication(GroupChatInfo application)
	{
		if (StringUtil.isNetworkAvailable())
		{
			showProgress(TranslationManager.translate("正在处理..."));
			// The reply flag is 0 here and 1 in rejectApplication. Both pass the group id and
			// memberCount from the application.
			ChatManager.getInstance().replyApplication(application.groupChatId, application.memberCount, (byte) 0, resultCallback);
		}
		else
		{
			ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), null, null);
		}
	}

	void acceptInvitation(ChatMessage message)
	{
		if (StringUtil.isNetworkAvailable())
		{
			showProgress(TranslationManager.translate("正在处理..."));
			// Kept so that JOIN_REQUESTED or JOIN_RETRY can name and open the group. Only this
			// accept path sets it, so those codes assume an earlier accepted invitation.
			pendingMessage = message;
			// Reports a failure if no answer arrives within 30 seconds
			new CallbackTask(this, DATA_REQUEST_FAILED).postDelayed(null, 30000L);
			GameManager.getInstance().replyInvitation(message, true);
		}
		else
		{
			ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), null, null);
		}
	}

	void rejectApplication(GroupChatInfo application)
	{
		if (StringUtil.isNetworkAvailable())
		{
			showProgress(TranslationManager.translate("正在处理..."));
			ChatManager.getInstance().replyApplication(application.groupChatId, application.memberCount, (byte) 1, resultCallback);
		}
		else
		{
			ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), null, null);
		}
	}

	void rejectInvitation(ChatMessage message)
	{
		if (StringUtil.isNetworkAvailable())
		{
			showProgress(TranslationManager.translate("正在处理..."));
			// Same 30-second failure timer as acceptInvitation, but pendingMessage is left
			// unchanged.
			new CallbackTask(this, DATA_REQUEST_FAILED).postDelayed(null, 30000L);
			GameManager.getInstance().replyInvitation(message, false);
		}
		else
		{
			ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), null, null);
		}
	}

	private void refreshItems()
	{
		// Clears the game's invite state on each refresh.
		GameInfo gameInfo = GameManager.getInstance().getGame(gameId);
		if (gameInfo != null)
			gameInfo.clearInvite();
		ArrayList<Object> items = new ArrayList<Object>();
		items.addAll(GameManager.getInstance().getJoinedPlayers(gameId));
		items.addAll(ChatManager.getInstance().findGroupMembers(gameId));
		// hasItems is taken before pending requests are added, so the "clear all" menu item
		// reflects only players and members. For example, 0 players, 0 members and 3 requests
		// gives hasItems false, and the item is hidden while 3 rows show.
		hasItems = items.size() > 0;
		items.addAll(GameManager.getInstance().getPendingRequests(gameId));
		adapter.setItems(items);
		// Rebuilds the options menu so onCreateOptionsMenu applies the new hasItems.
		supportInvalidateOptionsMenu();
	}

	@Override
	protected final View getCustomActionView()
	{
		return null;
	}

	@Override
	public final void onResult(int what, Object data)
	{
		if (what == DATA_REQUEST_FAILED)
		{
			// Acts only while the progress dialog is still showing. A timer that fires after a
			// reply has already hidden progress does nothing.
			if (progressDialog != null && progressDialog.isShowing())
			{
				retryCount = 0;
				hideProgress();
				Toast.makeText(this, TranslationManager.translate("失败"), Toast.LENGTH_SHORT).show();
			}
		}
		else if (what == DATA_REFRESHED)
		{
			hideProgress();
			refreshItems();
		}
		else if (what == DATA_INFIGHT)
		{
			hideProgress();
			// data is args[1] of a failed event 52. Codes 1, 2, -1 and 3 each get a dialog, other
			// codes get none, and the list is refreshed in every case.
			int errorCode = ((Integer) data).intValue();
			if (errorCode == 1)
			{
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("该游戏团已解散。"), null, null);
			}
			else if (errorCode == 2)
			{
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你已被团长踢出游戏团。"), null, null);
			}
			else if (errorCode == -1)
			{
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("退出请求失败，请重试。"), null, null);
			}
			else if (errorCode == 3)
			{
				// The group limit put into the message is the value of AppConfig.getUserType().
				ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), Integer.valueOf(AppConfig.getUserType())), null, null);
			}
			refreshItems();
		}
		else if (what == DATA_LEAVE_GAME_REQUESTED)
		{
			hideProgress();
			ShellApp.showShortToast(TranslationManager.translate("操作成功"));
			refreshItems();
		}
		else if (what == JOIN_REQUESTED)
		{
			retryCount = 0;
			hideProgress();
			// pendingMessage.imageUrl fills the group name in the toast, and
			// pendingMessage.messageId is passed as GROUP_HOLDER_ID.
			Toast.makeText(GameNotificationAcitivity.this, String.format(TranslationManager.translate("你成功加入了%s游戏团。"), pendingMessage.imageUrl), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, GroupInfoActivity.class);
			intent.putExtra("GROUP_HOLDER_ID", pendingMessage.messageId);
			startActivity(intent);
			finish();
		}
		else if (what == JOIN_RETRY)
		{
			// Re-queries the group up to five times. retryCount goes 0→1…4→5, and on the sixth
			// JOIN_RETRY the group screen is opened anyway, exactly as on success.
			if (this.retryCount < 5)
			{
				this.retryCount++;
				ChatManager.getInstance().queryGroup(pendingMessage.messageId, this);
			}
			else
			{
				retryCount = 0;
				hideProgress();
				Toast.makeText(this, String.format(TranslationManager.translate("你成功加入了%s游戏团。"), pendingMessage.imageUrl), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, GroupInfoActivity.class);
				intent.putExtra("GROUP_HOLDER_ID", pendingMessage.messageId);
				startActivity(intent);
				finish();
			}
		}
		else if (what == DATA_LEAVE_OR_DISBAND_GAME)
		{
			// Closes the screen if the list of left or disbanded game ids contains this game.
			ArrayList<?> results = (ArrayList<?>) data;
			GameInfo gameInfo = GameManager.getInstance().getGame(gameId);
			if (gameInfo != null)
			{
				for (int i = 0; i < results.size(); i++)
				{
					if (gameInfo.gameId.equals(results.get(i)))
					{
						finish();
						break;
					}
				}
			}
		}
		else if (what == DATA_JOIN_REQUESTED)
		{
			refreshItems();
		}
	}

	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		setContentView(LayoutRes.pk_group_notification);
		MessageDispatcherFactory.getInstance().subscribe(52, this);
		MessageDispatcherFactory.getInstance().subscribe(56, this);
		MessageDispatcherFactory.getInstance().subscribe(47, this);
		MessageDispatcherFactory.getInstance().subscribe(49, this);
		MessageDispatcherFactory.getInstance().subscribe(60, this);
		MessageDispatcherFactory.getInstance().subscribe(61, this);
		MessageDispatcherFactory.getInstance().subscribe(50, this);
		listView = (ListView) findViewById(ViewIds.notification_list);
		adapter = new GroupNotificationAdapter(listView, this);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		gameId = intent.getStringExtra("_game_id");
		// Turns the pending prompt on for this game while the screen is open. onDestroy clears it
		// before super.onDestroy.
		GameManager.getInstance().setPendingPrompt(true, gameId);
		PushNotifier.cancelGameGroupNotice();
		View emptyView = findViewById(ViewIds.empty_layout);
		TextView textView = (TextView) findViewById(ViewIds.blank_view_text);
		textView.setText(TranslationManager.translate("当前没有游戏团通知"));
		listView.setEmptyView(emptyView);
		adapter.setListener(itemListener);
		// Runs after the adapter and its listener are set, so the first list fill uses them.
		refreshItems();
	}

	@Override
	public final void onEvent(Object sender, int eventId, Object... args)
	{
		if (eventId == 52)
		{
			// args[0] tells success. On success, args[1] is an Object[] of {Long group holder id,
			// Boolean approved}. On failure, args[1] is the error code for DATA_INFIGHT.
			boolean isSuccess = ((Boolean) args[0]).booleanValue();
			if (isSuccess)
			{
				Object[] objectArray = (Object[]) args[1];
				long groupHolderId = ((Long) objectArray[0]).longValue();
				boolean approved = ((Boolean) objectArray[1]).booleanValue();
				if (approved)
				{
					// An approved join sends the group text and queries the group, which leaves
					// the progress dialog open until JOIN_REQUESTED, JOIN_RETRY or the 30-second
					// timer.
					ChatManager.getInstance().sendGroupText(groupHolderId, gameId);
					ChatManager.getInstance().queryGroup(groupHolderId, this);
				}
				else
				{
					new CallbackTask(this, DATA_REFRESHED).post(null);
				}
			}
			else
			{
				new CallbackTask(this, DATA_INFIGHT).post(args[1]);
			}
		}
		else if (eventId == 56)
		{
			new CallbackTask(this, DATA_LEAVE_GAME_REQUESTED).post(args[0]);
		}
		else if (eventId == 47)
		{
			new CallbackTask(this, DATA_LEAVE_OR_DISBAND_GAME).post(args[0]);
		}
		else if (eventId == 49 || eventId == 60 || eventId == 61 || eventId == 50)
		{
			new CallbackTask(this, DATA_JOIN_REQUESTED).post(null);
		}
	}

	@Override
	protected final String getTitleText()
	{
		return TranslationManager.translate("游戏团通知");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(MenuIds.pk_menu_game_notification, menu);
		MenuItem menuItem = menu.findItem(ViewIds.delete);
		menuItem.setTitle(TranslationManager.translate("清空全部"));
		// Shown only when refreshItems found joined players or group members.
		menuItem.setVisible(hasItems);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		GameManager.getInstance().clearPendingPrompt();
		super.onDestroy();
		MessageDispatcherFactory.getInstance().unsubscribe(52, this);
		MessageDispatcherFactory.getInstance().unsubscribe(56, this);
		MessageDispatcherFactory.getInstance().unsubscribe(47, this);
		MessageDispatcherFactory.getInstance().unsubscribe(49, this);
		MessageDispatcherFactory.getInstance().unsubscribe(60, this);
		MessageDispatcherFactory.getInstance().unsubscribe(61, this);
		MessageDispatcherFactory.getInstance().unsubscribe(50, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first drops this game's requests and sets RESULT_OK. Super then handles the key as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			exitWithResult();
		}
		else if (item.getItemId() == ViewIds.delete)
		{
			// The confirm dialog appears only when the list has rows, but the stat event is logged
			// on every tap.
			if (!adapter.isEmpty())
			{
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("拒绝当前所有游戏团邀请和申请？"), new ConfirmClickListener(GameNotificationAcitivity.this), new CancelClickListener(GameNotificationAcitivity.this));
			}
			StatLoggers.getLoginLog().log(new StatEvent(21051));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes this game's stored requests and sets RESULT_OK without finishing. The caller of this
	 * method decides when the activity closes.
	 */
	private void exitWithResult()
	{
		GameManager.getInstance().removeGameRequests(gameId);
		setResult(Activity.RESULT_OK);
	}
}
