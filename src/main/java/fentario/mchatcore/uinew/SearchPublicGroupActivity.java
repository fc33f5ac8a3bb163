/*
 * Searches one game's public groups by keyword, pages through the results and lets the user join a
 * group or open its info. A search click resets page to 0 and calls searchGroups, which skips the
 * call if a search is already running or the network is down, and otherwise sends a
 * SearchGroupChatRequest. The request answers through the two ResponseCallback onResult overloads,
 * which post CallbackTask events that the ResultCallback onResult handles in its matching cases:
 * it advances the page, replaces or appends list items and shows either the list or a status text.
 * Apply clicks use checkGroupStatus: groups the user is not in get an invite through event 77829,
 * and the 3008/3010 replies are handled here; other groups open GroupInfoActivity.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.SearchGroupChatRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.GameLobbyAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public class SearchPublicGroupActivity extends BaseActivityNew implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback,
		ResponseCallback {

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("搜公开团");
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// get from extra
		String gameId = getIntent().getStringExtra("extra_gameId");
		// Without a known game there is nothing to search in, so the activity closes before any
		// layout is set.
		game = GameManager.getInstance().getGame(gameId);
		if (game == null) {
			finish();
			return;
		}

		setContentView(LayoutRes.pk_search_public_group);

		searchInput = (EditText) findViewById(ViewIds.publicedittext);
		searchButton = (Button) findViewById(ViewIds.publicsearchbutton);

		searchButton.setText(TranslationManager.translate("搜索"));

		searchButton.setOnClickListener(this);

		resultLayout = findViewById(ViewIds.resultlayout);
		// The result area stays hidden until showResultState is first called after a search
		// finishes.
		resultLayout.setVisibility(View.INVISIBLE);

		resultList = (PullToRefreshListView) findViewById(ViewIds.publicresultlist);
		searchInput.setHint(TranslationManager.translate("输入团名称或关键词"));

		resultText = (TextView) findViewById(ViewIds.resulttext);

		resultList.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
		resultList.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
		resultList.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
		// Pull and load-more gestures are handed to PublicGroupRefreshListener, which receives
		// this activity.
		resultList.setOnRefreshListener(new PublicGroupRefreshListener(this));

		adapter = new GameLobbyAdapter(game, (ListView) resultList.getRefreshableView(), this);
		((ListView) resultList.getRefreshableView()).setAdapter(adapter);
		((ListView) resultList.getRefreshableView()).setOnItemClickListener(this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	final void showNetworkError() {
		// Network errors are reported through CallbackTask with event 77825, so they are handled
		// in onResult like every other outcome.
		new CallbackTask(this, 77825).post(null);
	}

	/**
	 * searching blocks overlapping requests; it is cleared when results arrive (77826/77827) and
	 * in the error overload. hasMore records whether the last page was full.
	 */
	boolean searching = false;
	boolean hasMore = false;

	final void searchGroups() {
		if (searching)
			return;
		if (!StringUtil.isNetworkAvailable()) {
			// The network check runs before searching is set, so a failed check never leaves the
			// flag stuck.
			showNetworkError();
			return;
		}
		searching = true;
		// The request uses the current page and keyword, with a 20000 ms timer.
		new SearchGroupChatRequest(this, page, keyword, game.gameId).startTimer(20000);
	}

	private EditText searchInput;
	private Button searchButton;

	private PullToRefreshListView resultList;
	private View resultLayout;
	private TextView resultText;

	private GameLobbyAdapter adapter;
	/**
	 * Counts completed pages: reset to 0 by a new search and incremented on each successful
	 * result.
	 */
	private int page = 0;

	private String keyword;

	private GameInfo game;

	@Override
	public final void onResult(int eventID, Object data) {
		switch (eventID) {
		case 77824:
			// onRefreshed
			resultList.onRefreshComplete();
			break;
		case 77825:
			// network error
			resultList.onRefreshComplete();
			hideProgress();
			// The error text replaces the list only when nothing is loaded, so a failed load-more
			// keeps the results already shown.
			if (adapter.getCount() == 0) {
				showResultState(false, TranslationManager.translate("没有网络"));
			}
			break;
		case 77829:
			GroupChat group = (GroupChat) data;
			ChatManager.getInstance().sendGroupInvite(group.pin, group.gameId, this);
			break;
		case 77828:
			// search error
			resultList.onRefreshComplete();
			hideProgress();
			if (adapter.getCount() == 0) {
				showResultState(false, TranslationManager.translate("加载失败\n请尝试下拉刷新"));
			}
			break;
		case 77826:
		case 77827:
			// The page counter advances for both replace and append results, so the next request
			// asks for the following page.
			page++;
			searching = false;
			List<GroupChat> result = (List<GroupChat>) data;
			// A full page holds 20 items: 20 results set hasMore to true, 7 set it to false.
			hasMore = result.size() >= 20;
			if (eventID == 77826) {
				// replace
				adapter.clear();
			}
			adapter.addItems(result);
			resultList.onRefreshComplete();
			hideProgress();
			// The count is checked after the merge, so the no-match text appears only when the
			// whole list is empty.
			if (adapter.getCount() == 0) {
				showResultState(false, TranslationManager.translate("未找到匹配的结果"));
			} else {
				showResultState(true, null);
			}
			break;
		case 3008:
			// open the joined group
			hideProgress();
			GroupChat chat = (GroupChat) data;
			Intent intent1 = new Intent(this, GroupInfoActivity.class);
			intent1.putExtra("GROUP_HOLDER_ID", chat.getGroupId());
			startActivity(intent1);
			finish();
			break;
		case 3010:
			hideProgress();
			int errid = (Integer) data;
			switch (errid) {
			case 850:
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("团已不存在，请刷新重试。"), null, null);
				break;

			case 852:
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("游戏团已满，无法加入。"), null, null);
				break;
			case 853:
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你已经是此游戏团的团员。"), null, null);
				break;
			case 807:
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你被拒绝加入游戏团。"), null, null);
				break;
			case 855:
				// The limit shown is the value of AppConfig.getUserType(), the same value the
				// apply click compares against.
				ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType()), null, null);
				break;
			default:
				ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"), errid), null, null);
				break;
			}

			break;
		}

	}

	/**
	 * Shows either the result list or the message text, never both; listOn false also sets the
	 * message.
	 */
	private void showResultState(boolean listOn, String message) {
		if (listOn) {
			resultLayout.setVisibility(View.VISIBLE);
			resultText.setVisibility(View.GONE);
		} else {
			resultLayout.setVisibility(View.GONE);
			resultText.setVisibility(View.VISIBLE);
			resultText.setText(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When GroupInfoActivity, opened with request code 0x1234, returns RESULT_OK, this search
		// screen closes too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x1234:
				// finish anyway
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View paramView) {
		if (paramView.getId() == ViewIds.publicsearchbutton) {
			StringUtil.hideKeyboard(this);
			// A keyword that is empty after trimming skips the search, but the stat event below is
			// still logged.
			keyword = searchInput.getText().toString().trim();
			if (!StringUtil.isEmpty(keyword)) {
				showProgress(TranslationManager.translate("正在处理..."));
				page = 0;
				searchGroups();
			}
			StatLoggers.getLoginLog().log(new StatEvent(21018).addString("game_id", game.gameId));
		} else if (paramView instanceof TextView) {
			// click "apply"
			Object info = paramView.getTag();
			// Apply buttons carry their GroupChat as the view tag; clicks on views without one do
			// nothing.
			if (info != null && info instanceof GroupChat) {
				GroupChat group = (GroupChat) info;
				
				int grpstatus  = checkGroupStatus(group);
				
				if (grpstatus == 2) {
					// not a member
					if(!StringUtil.isNetworkAvailable()){
						ShellApp.showConfirmDialog(SearchPublicGroupActivity.this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络。"), null, null);
					}else if(GameManager.getInstance().countRequests(game.gameId) < AppConfig.getUserType()){
						// per-game group limit not reached
						showProgress(TranslationManager.translate("正在处理..."));
						// The invite is sent when onResult handles event 77829, and its 3008 or
						// 3010 reply comes back to this activity.
						new CallbackTask(this, 77829).post(group);
					}else{
						// Example: if getUserType returns 3 and countRequests already reports 3
						// for this game, this dialog is shown instead of sending an invite.
						ShellApp.showConfirmDialog(SearchPublicGroupActivity.this, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType()), null, null);	
					}
					// Logged whether the invite was sent, blocked by the limit or stopped for lack
					// of network.
					StatLoggers.getLoginLog().log(
							new StatEvent(21019).addString("game_id", game.gameId).addLong("group_id", group.getGroupId()));
				} else {
					// already joined or request pending
					Intent intent = new Intent(this, GroupInfoActivity.class);
					// Here the status is 1 or 3, passed on so GroupInfoActivity knows whether the
					// user is a member or waiting.
					intent.putExtra("EXT_FROM", grpstatus);
					intent.putExtra("GROUP_HOLDER_ID", group.getGroupId());
					intent.putExtra("EXT_GAME_ID", game.gameId);
					startActivityForResult(intent, 0x1234);
				}

			}
		}

	}

	// 1: joined, 2: not joined, 3: join request pending
	private int checkGroupStatus(GroupChat group){
		
		// Returns 1 for a group ChatManager already holds, 3 if GameManager has a request for it,
		// and 2 otherwise; the 2 case also makes the group GameManager's current room.
		long groupID = group.getGroupId();
		GroupChat gameGroup = ChatManager.getInstance().getGroup(groupID);
		if (gameGroup == null) {
			if (GameManager.getInstance().findRequest(game.gameId, groupID) == null) {
				GameManager.getInstance().setCurrentRoom(group);
				return 2;
			}else{
			return 3;
			}
		}else{
			
			return 1;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int pos, long paramLong) {
		// List positions include the pull list's header views, so they are subtracted to get the
		// adapter index.
		int index = pos
				- ((ListView) resultList.getRefreshableView()).getHeaderViewsCount();
		GroupChat group = (GroupChat) adapter.getItem(index);
		
		// Row clicks open the info screen for any status and without a request code, unlike the
		// apply button.
		int status = checkGroupStatus(group);
		
		Intent intent = new Intent(this, GroupInfoActivity.class);
		intent.putExtra("EXT_FROM", status);
		intent.putExtra("GROUP_HOLDER_ID", group.getGroupId());
		intent.putExtra("EXT_GAME_ID", game.gameId);
		startActivity(intent);

	}

	@Override
	public final void onResult(int requetsType, int errorCode, Object data, TimedRequest req) {
		// Code 91 marks a pull-down result that replaces the list and 92 a footer result that
		// appends; other codes post nothing.
		if (errorCode == 91) {
			// pull down
			new CallbackTask(this, 77826).post(data);
		} else if (errorCode == 92) {
			// footer
			new CallbackTask(this, 77827).post(data);
		}
		
	}

	@Override
	public final void onResult(int requetsType, int errorCode, int paramInt3, TimedRequest req) {
		// error
		if (errorCode == 91 || errorCode == 92) {
			// The flag is cleared here before posting, so a retry can start at once.
			searching = false;
			new CallbackTask(this, 77828).post(null);
		}
		
	}

}
