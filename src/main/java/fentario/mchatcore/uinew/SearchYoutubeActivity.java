/*
 * Lets the user pick a YouTube video to share, either from the recently played history list or
 * from keyword search results, and returns the chosen video to the caller. The view mode switches
 * between three layouts, showing the history list, the history list under a fade overlay, or the
 * search list. Dialogs, adapters, search callbacks and delayed tasks all report back through
 * onResult as integer codes, so that method is the single place where state changes. Each search
 * stores its request id in pendingRequestId, and onResult uses it to drop responses from older
 * searches. Confirming a share saves the video to history, puts it in the result intent and
 * finishes the activity.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.VideoHistoryStore;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.request.SearchVideosRequest;
import fentario.mchatcore.uinew.adapter.VideoShareListener;
import fentario.mchatcore.uinew.adapter.YoutubeAdapter;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.videoplay.VideoPlayer;

/**
 * 分享或搜索youtube视频页面
 * 
 */
public class SearchYoutubeActivity extends BaseActivityNew
	implements ResultCallback, VideoShareListener {

    private PullToRefreshListView recentsList;
    private LinearLayout fadeLayout;
    private PullToRefreshListView searchList;
    YoutubeAdapter recentsAdapter;
    YoutubeAdapter searchAdapter;
    /**
     * Set true when the last history page held at least 10 items; code 1009 only loads another
     * page while this is true.
     */
    boolean recentsHasMore = false;
    /**
     * Follows the same at-least-10 rule as the history list, but only for accepted search
     * responses.
     */
    boolean searchHasMore = false;
    String searchKeyword = "";
    /**
     * Both status fields take the status of the latest accepted search response; a status of 0
     * replaces the list, and any other value appends to it.
     */
    int lastLoadStatus = 0;
    /**
     * Holds the value returned by startTimer for the newest search; a response carrying a
     * different id does not change the list.
     */
    int pendingRequestId = 0;
    int searchLoadStatus = 0;
	
	/**
	 * Starts on the history layout; initViews sets this again before it first applies the
	 * visibility.
	 */
	SearchMode viewMode = SearchMode.TYPE_RECENTS;
	
	AdapterView.OnItemClickListener recentsItemClickListener = new YoutubeRecentItemClickListener(this);
	AdapterView.OnItemClickListener searchItemClickListener = new YoutubeSearchItemClickListener(this);
	
	private AdapterView.OnItemLongClickListener recentsItemLongClickListener = new YoutubeRecentLongClickListener(this);
	
	private AdapterView.OnItemLongClickListener searchItemLongClickListener = new YoutubeSearchLongClickListener(this);
	
	// 按关键字搜索视频，start为0时表示新的搜索
	static void searchVideos(SearchYoutubeActivity activity, String keyword, int start) {
		// An empty keyword does nothing: no progress dialog is shown and no request is sent.
		if(!StringUtil.isEmpty(keyword)) {
			if(!StringUtil.isNetworkAvailable()) {
				ShellApp.showLongToast(TranslationManager.translate("没有网络"));
				// With no network, code 1008 is posted after 100 ms so the pull-to-refresh spinner
				// on the search list still finishes.
				new CallbackTask(activity, 1008).postDelayed(null, 100L);
			} else {
				// Only a new search shows the blocking progress dialog; a load-more call relies on
				// the pull-to-refresh indicator.
				if(start == 0) {
					activity.showProgress(TranslationManager.translate("正在搜索..."));
				}
				// Overwriting pendingRequestId here means a slower, earlier search is ignored by
				// onResult when its result arrives.
				activity.pendingRequestId = new SearchVideosRequest(new YoutubeSearchCallback(activity, keyword, start), keyword, start).startTimer(20000L);
			}
		}
	}
	
	/**
	 * Loads history entries that come before the given rank, and clears the adapter only when
	 * startRank is 0.
	 */
	private void loadRecents(int startRank) {
		List<VideoInfo> infos = VideoHistoryStore.getInstance().loadBefore(startRank);
		if(startRank == 0) {
			recentsAdapter.reset();
		}
		// A short page ends paging. For example, 7 items sets false and 10 sets true, even if
		// nothing older remains; the next call then returns an empty page.
		if(infos.size() < 10) {
			recentsHasMore = false;//finished load.
		} else {
			recentsHasMore = true;
		}
		recentsAdapter.addItems(infos);
	}
	
	/**
	 * Maps each mode to the visibility of the two lists and the fade overlay; no branch shows both
	 * lists at once.
	 */
	final void updateViewVisibility() {
		switch(viewMode) {
		case TYPE_RECENTS:
			recentsList.setVisibility(View.VISIBLE);
			fadeLayout.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			break;
		case TYPE_REDAY_SEARCH:
			recentsList.setVisibility(View.VISIBLE);
			fadeLayout.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			break;
		case TYPE_HAS_SEARCH_DATA:
			recentsList.setVisibility(View.GONE);
			fadeLayout.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	protected final View getCustomActionView() {
		return null;
	}
	
	/**
	 * Dispatches on the code in extra1; extra2 carries either a VideoInfo or, for codes 1005 and
	 * 1006, an Object array.
	 */
	@Override
	public final void onResult(int extra1, Object extra2) {
		switch(extra1) {
		// 删除yutube播放历史
        case 1000:
            // The confirmation dialog is built with code 1004 and the same video, so confirming it
            // comes back to the delete branch below.
            new AlertHelper(SearchYoutubeActivity.this, 1004, 0, 0, 0, extra2).showAlert(SearchYoutubeActivity.this,
                    TranslationManager.translate("Delete this video from Recents"), "", TranslationManager.translate("删除"),
                    TranslationManager.translate("取消"));
            return;
        // 搜索结果-点击视频 
        case 1001:
            VideoInfo info = (VideoInfo) extra2;
            VideoPlayer.play(SearchYoutubeActivity.this, info.getVideoId());
            return;
        // 分享链接
        case 1002:
            VideoInfo shareinfo = (VideoInfo) extra2;
            onShare(shareinfo);
            return;
        // Reached from the dialog that onShare builds with code 1003. The video is saved to
        // history before it is returned under "RST_EXT_YOUTUBE".
        case 1003:
            VideoInfo videoinfo = (VideoInfo) extra2;
            VideoHistoryStore.getInstance().save(videoinfo);
            Intent intent = new Intent();
            intent.putExtra("RST_EXT_YOUTUBE", videoinfo);
            setResult(RESULT_OK, intent);
            finish();
            return;
        // 确认删除
        case 1004:
            VideoInfo history = (VideoInfo) extra2;
            VideoHistoryStore.getInstance().remove(history);
            recentsAdapter.removeItem(history);
            return;
        // 搜索引擎返回结果 - 成功时
		case 1005:
            // The array holds, in order, the request id, the keyword, the load status and the list
            // of videos.
            Object[] videoresult = (Object[]) extra2;
            int videoRequestId = (Integer) videoresult[0];
            String keyword = (String) videoresult[1];
            int loadStatus = (Integer) videoresult[2];
            ArrayList<VideoInfo> videodatas = (ArrayList<VideoInfo>) videoresult[3];
            // Hiding the progress dialog and switching out of the ready-search mode happen only
            // for the latest request. A non-zero status only ends the
            // pull-to-refresh.
            if(loadStatus == 0 && pendingRequestId == videoRequestId) {
                hideProgress();
                
                if(viewMode == SearchMode.TYPE_REDAY_SEARCH)
                {
                    viewMode = SearchMode.TYPE_HAS_SEARCH_DATA;
                    updateViewVisibility();
                }
            } else if(loadStatus != 0) {
                // A non-zero status ends the refresh spinner even when the response is stale.
                new CallbackTask(SearchYoutubeActivity.this, 1008).post(null);
            }
            // Only the newest request changes the list. For example, status 0 with 12 videos
            // resets the adapter, adds all 12 and sets searchHasMore to true.
            if(pendingRequestId == videoRequestId) {
                searchLoadStatus = loadStatus;   
                if(videodatas.size() < 10) {
                    searchHasMore = false;//finished load.
                } else {
                    searchHasMore = true;
                }
                if(loadStatus == 0) {
                    searchAdapter.reset();
                }
                searchAdapter.addItems(videodatas);
                searchKeyword = keyword;
                lastLoadStatus = loadStatus;
            }
            return;
        // 搜索引擎返回结果 - 失败时
	    case 1006:
            // The failure array is read only at index 0 (request id) and index 2 (status).
            Object[] failedresult = (Object[]) extra2;
            int failedrequestId = (Integer) failedresult[0];
            int failedstatus = (Integer) failedresult[2];
            if(pendingRequestId == failedrequestId) {
                if (failedstatus == 0) {
                    hideProgress();
                    
                    if (viewMode == SearchMode.TYPE_REDAY_SEARCH) {
                        viewMode = SearchMode.TYPE_HAS_SEARCH_DATA;
                        updateViewVisibility();
                    }
                    
                } else {
                    new CallbackTask(SearchYoutubeActivity.this, 1008).post(null);
                }
                // The no-network toast is shown for every failure of the newest request, whatever
                // its status.
                ShellApp.showLongToast(TranslationManager.translate("没有网络"));
            }
            return;
        // 通知adapter刷新最近播放列表ListView
        case 1007:
        	recentsList.onRefreshComplete();
            return;
        // 通知adapter刷新搜索出来的ListView
        case 1008:
        	searchList.onRefreshComplete();
            return;
        // 获取更多播放历史
        case 1009:
        	// Pages backwards from the rank of the last row shown, then calls code 1007 directly
        	// to end the refresh; a last row that is not a VideoInfo skips both steps.
        	if(recentsHasMore) {
        		Object lastObj = recentsAdapter.getItem(recentsAdapter.getCount() - 1);
        		if(lastObj instanceof VideoInfo) {
        			VideoInfo lastInfo = (VideoInfo) lastObj;
        			loadRecents(lastInfo.getRank());
        			onResult(1007, lastInfo);
        		}
        	}
        	return;
		}
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// The history list refreshes through YoutubeRefreshListener, and the search list loads
		// more through YoutubeLoadMoreListener.
		setContentView(LayoutRes.dj_youtube);
        recentsList = (PullToRefreshListView) findViewById(ViewIds.youtube_recent_listview);
        fadeLayout = (LinearLayout) findViewById(ViewIds.fade_layout);
        searchList = (PullToRefreshListView) findViewById(ViewIds.youtube_search_listview);
        
        recentsList.setEmptyView(StringUtil.createEmptyView(0, TranslationManager.translate("No Recent Video.")));
        searchList.setEmptyView(StringUtil.createEmptyView(0, TranslationManager.translate("No Video Found.")));
		
        recentsAdapter = new YoutubeAdapter(this, (ListView)recentsList.getRefreshableView(), this);
        searchAdapter = new YoutubeAdapter(this, (ListView)searchList.getRefreshableView(), this);
        recentsList.setAdapter(recentsAdapter);
        searchList.setAdapter(searchAdapter);
        
		recentsList.setOnRefreshListener(new YoutubeRefreshListener(this));
		searchList.setOnRefreshListener(new YoutubeLoadMoreListener(this));
		((ListView)recentsList.getRefreshableView()).setOnItemLongClickListener(recentsItemLongClickListener);
		((ListView)searchList.getRefreshableView()).setOnItemLongClickListener(searchItemLongClickListener);
		((ListView)recentsList.getRefreshableView()).setOnItemClickListener(recentsItemClickListener);
		((ListView)searchList.getRefreshableView()).setOnItemClickListener(searchItemClickListener);
		
		// Integer.MAX_VALUE as the starting rank loads the newest history page; the adapter is not
		// reset because the rank is not 0.
		loadRecents(Integer.MAX_VALUE);
        viewMode = SearchMode.TYPE_RECENTS;
        pendingRequestId = 0;
        updateViewVisibility();
	}

	@Override
	public final void onShare(VideoInfo info) {
        new AlertHelper(SearchYoutubeActivity.this, 1003, 0, 0, 0, info).showAlert(
                SearchYoutubeActivity.this, TranslationManager.translate("Share this video?"), "", TranslationManager.translate("分享"),
                TranslationManager.translate("取消"));
	}
	
    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("YouTube");
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(MenuIds.dj_menu_youtube, menu);
        MenuItem item = menu.findItem(ViewIds.dj_menu_search);
        item.setTitle(TranslationManager.translate("查找"));
        SearchView sv = new SearchView(getSupportActionBar().getThemedContext());
        sv.setQueryHint(TranslationManager.translate("Search YouTube video name or code"));
        sv.setOnQueryTextListener(new YoutubeQueryListener(this));
        sv.setIconifiedByDefault(true);
        //监听
        
        item.setOnActionExpandListener(new YoutubeActionExpandListener(this));
        item.setActionView(sv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Opening the SearchView and expanding its item at once puts the search field in focus as
        // soon as the menu is built.
        sv.setIconified(false);
        item.expandActionView();

        // The overlay's click listener receives the menu item, so a tap on the fade can act on the
        // expanded search action.
        fadeLayout.setOnClickListener(new SearchCollapseClickListener(this, item));
        
        return super.onCreateOptionsMenu(menu);
    }
}
