/*
 * Shows a user's profile pictures in a grid backed by AlbumPhotoAdapter. The user comes from the
 * intent either through ContactsManager or through ContactCache, and the activity finishes at once
 * if neither finds one. Uploading a new avatar is a chain of steps. The menu opens a ChoiceDialog
 * whose codes reach onResult(int, Object) to open the camera or picker, onActivityResult stores
 * the returned path, and onRestart sends UploadAvatarRequest. On success the count is bumped and
 * code 8212 reloads the grid. Event 19 keeps the user and count current, and finish always returns
 * the count to the caller.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.R;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.UploadAvatarRequest;
import fentario.mchatcore.ui.PhotoActions;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.uinew.adapter.AlbumPhotoAdapter;
import fentario.mchatcore.uinew.adapter.ViewStateListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;

public class AlbumListActivity extends BaseActivityNew implements ResultCallback, ResponseCallback, EventHandler
{
	GridView gridView = null;
	private View emptyView = null;
	TextView footerView = null;
	AlbumPhotoAdapter albumAdapter = null;
	
	/**
	 * Type 0 adds the upload menu; the value comes from the intent.
	 */
	int fromType = 0;
	boolean firstLoad = true;
	UserInfo user;
	int photoCount = 0;
	
	/**
	 * A positive value means the user was read from ContactCache and is evicted from it in
	 * onDestroy.
	 */
	private int peerHolderId = -1;
	String fromSource = "";
	/**
	 * Set from the active network at start and changed only by codes 8210 and 8211.
	 */
	private boolean offline;
	
	private AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(this);
	
	private AbsListView.OnScrollListener scrollListener = new AlbumListScrollListener(this);
	
	private ViewStateListener albumItemListener = new AlbumListLoadListener(this);
	
	/**
	 * Code 8210 is handled in onResult(int, Object) by marking the activity offline.
	 */
	private void requestRefresh()
	{
		new CallbackTask(this, 8210).post(null);
	}
	
	/**
	 * Holds the request code of the last successful activity result until onRestart consumes it;
	 * -1 means nothing is pending.
	 */
	private int pendingRequestCode = -1;
	private String photoPath;
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		// Non-OK results are ignored and leave any pending request as it was.
		if (resultCode == RESULT_OK)
		{
			pendingRequestCode = reqCode;
			
			switch (reqCode)
			{
			case 8192:	// photo to upload
				photoPath = data.getExtras().getString("EXT_PHOTO_PATH");
				break;
			// A true flag means an avatar was set in the opened album, so this list closes too,
			// and finish reports the photo count.
			case 8208:	// close the list once an avatar has been set
				boolean isSetProfileAvatarSuccess = data.getExtras().getBoolean("EXT_IS_SET_PROFILE_AVATAR_SUCCESS", false);
				if (isSetProfileAvatarSuccess)
				{
					finish();
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Only type 0 gets the upload menu.
		if (fromType == 0)
		{
			getSupportMenuInflater().inflate(R.menu.dj_menu_profile_pictures, menu);			
			menu.findItem(R.id.dj_menu_upload).setTitle(TranslationManager.translate("上传头像"));
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes the cached contact that initViews may have read for this peer id.
		if (peerHolderId > 0)
		{
			ContactCache.evictContact(Integer.valueOf(peerHolderId));
		}
		// Undoes the subscription made at the end of initViews.
		MessageDispatcherFactory.getInstance().unsubscribe(19, AlbumListActivity.this);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.dj_menu_upload)
		{
			if (StringUtil.isNetworkAvailable())
			{
				// Choose from camera or gallery, by popping a dialog.
				ChoiceDialog chooseDialog = new ChoiceDialog(this, null);
				String title = TranslationManager.translate("设置头像");
				String[] items = {TranslationManager.translate("拍照")
						, TranslationManager.translate("选择照片")};
				// Each code is sent back through onResult(int, Object): 8214 opens the camera and
				// 8213 opens the picker.
				int[] requestCodes = {8214
						, 8213};
				chooseDialog.show(this, title, items, requestCodes);
			}
			else
			{
				ShellApp.showLongToast(TranslationManager.translate("没有网络"));
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Only code 8192 starts work here: an upload with a 20-second timer. Other codes are
		// cleared unused.
		if (pendingRequestCode >= 0)
		{
			int requestCode = pendingRequestCode;
			switch (requestCode)
			{
			case 8192:
				showProgress(TranslationManager.translate("更新中…"));
				UploadAvatarRequest request = new UploadAvatarRequest(AlbumListActivity.this, photoPath);
				request.startTimer(20000L);
				break;
			}
			// Clearing the pending state makes each result trigger at most one upload.
			pendingRequestCode = -1;
			photoPath = null;
		}
	}
	
	@Override
	protected final void onToggle(boolean hasConnectivity)
	{
		// Code 8211 is handled below by clearing offline.
		new CallbackTask(this, 8211).post(null);
		super.onToggle(hasConnectivity);
	}
	
	@Override
	protected final boolean shouldFinishFor(int zoneId)
	{
		// For example, zone 0x20001 has bit 0x20000 set and triggers requestRefresh, while 0x10000
		// does not.
		if ((zoneId & 0x20000) == 0x20000)
		{
			requestRefresh();
		}
			
		return super.shouldFinishFor(zoneId);
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	protected final String getTitleText()
	{
		return String.format(TranslationManager.translate("Profile Pictures (%d)"), photoCount);
	}
	
	@Override
	protected final View getCustomActionView()
	{
		return null;
	}
	
	@Override
	public final void onResult(int requestId, int action, Object content, TimedRequest request)
	{
		switch (action)
		{
		case 12:	// avatar uploaded
			// The new count is one more than the stored user's count, for example 4 becomes 5.
			// Code 8212 then refreshes the title and reloads the grid.
			photoCount = user.photoCount + 1;
			new CallbackTask(this, 8212).post(null);
			
			hideProgress();
			ShellApp.showLongToast(TranslationManager.translate("成功"));
			ContactsManager.getInstance().loadSelfContact();
			break;
		}
	}
	
	@Override
	public final void onResult(int requestId, int action, int errorCode, TimedRequest request)
	{
		switch (action)
			{
			// A failed upload changes no counts; it only hides progress and shows a toast.
			case 12:
				hideProgress();
				ShellApp.showLongToast(TranslationManager.translate("头像上传失败，请稍后尝试。"));
				break;
			
			}
	}
	
	@Override
	public final void onResult(int action, Object object)
	{
		switch (action)
		{
		case 8210:	// went offline
			offline = true;
			break;
		
		case 8211:	// back online
			offline = false;
			break;
			
		// Reloads from the first page with the full and 360 URL types, the same as the initial
		// load.
		case 8212:	// photo number changed
			refreshActionBar();
			String[] urlTypes = new String[] {"full", "360"};
			albumAdapter.loadPhotos(user.userId, urlTypes, 0);
			break;
			
		case 8213:
			PhotoActions.openPhotoPickerWithSize(this, AppConfig.getAvatarMaxSize(), AppConfig.getAvatarWidth(), AppConfig.getAvatarHeight());
			break;
			
		case 8214:
			PhotoActions.openPhotoCaptureWithSize(this, AppConfig.getAvatarMaxSize(), AppConfig.getAvatarWidth(), AppConfig.getAvatarHeight());
			break;
		}
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		// The initial offline state comes from the active network, checked before any views are
		// built.
		ConnectivityManager connMgr = ShellApp.getConnectivityManager();
		NetworkInfo ni = connMgr.getActiveNetworkInfo();
		
		if (ni !=null && ni.isConnected())
		{
			offline = false;
		}
		else
		{
			requestRefresh();
			offline = true;
		}
		
		setContentView(R.layout.dj_album_list);
		
		Intent intent = getIntent();
		
		if (intent.hasExtra("EXT_FROM"))
			fromSource = intent.getStringExtra("EXT_FROM");
		peerHolderId = intent.getIntExtra("EXT_PEER_HOLDER_ID", -1);
		fromType = intent.getIntExtra("EXT_FROM_TYPE", 0);
		
		// A positive user id wins; otherwise a positive peer holder id is tried.
		if (intent.getIntExtra("EXT_USER_ID", 0) > 0)
			user = ContactsManager.getInstance().getContact(getIntent().getIntExtra("EXT_USER_ID", 0));
		else if (peerHolderId > 0)
			user = ContactCache.getContact(peerHolderId);
		
		// Without a user nothing else can be shown, so the activity finishes before building views
		// or subscribing.
		if (user == null)
		{
			finish();
			return;
		}
		photoCount = user.photoCount;
		
		gridView = (GridView) findViewById(R.id.albumGridView);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnScrollListener(scrollListener);
		
		albumAdapter = new AlbumPhotoAdapter(this, albumItemListener);
		gridView.setAdapter(albumAdapter);
		emptyView = StringUtil.createEmptyView(R.drawable.ic_blank_picture, TranslationManager.translate("没有头像"));
		
		// A zero count skips loading and shows the no-avatar text. When offline, the load-failure
		// text is shown instead of a request.
		if (photoCount > 0)
		{
			footerView = (TextView) findViewById(R.id.albumListFootView);
			footerView.setText("加载中…");
			footerView.setPadding(0, 15, 0, 15);
			footerView.setVisibility(View.GONE);
			if (offline)
			{
				ShellApp.showLongToast(TranslationManager.translate("Failed to load pictures.")); 
				showEmptyView(false);
			}
			else
			{
				String[] urlTypes = new String[] {"full", "360"};
				albumAdapter.loadPhotos(user.userId, urlTypes, 0);
				showProgress(TranslationManager.translate("加载中…"));
			}
		}
		else
		{
			showEmptyView(true);
		}
		
		// Event 19 delivers updated users; onEvent keeps only the entry for this user.
		MessageDispatcherFactory.getInstance().subscribe(19, AlbumListActivity.this);
	}
	
	/**
	 * The last page has arrived, so scrolling to the end loads nothing more.
	 */
	void onAllPhotosLoaded()
	{
		firstLoad = false;
	}
	
	/**
	 * A failed load shows the failure text in the empty view.
	 */
	void onPhotosLoaded(boolean loaded)
	{
		if (!loaded)
		{
			showEmptyView(false);
		}
	}
	
	/**
	 * true shows the no-avatar text and false shows the failure text. The view is detached before
	 * being added, so repeated calls leave a single copy centred over the grid.
	 */
	void showEmptyView(boolean isSelf)
	{
		if (isSelf)
		{
			StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("没有头像"));
		}
		else
		{
			StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("上传图片失败"));
		}
		((ViewGroup) gridView.getParent()).removeView(emptyView);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		((ViewGroup) gridView.getParent()).addView(emptyView, layoutParams);
		gridView.setEmptyView(emptyView);
	}
	
	@Override
	public final void onEvent(Object source, int eventCode, Object ... vars)
	{
		switch (eventCode)
		{
		case 19:	// users updated
			List<UserInfo> newItems = (List<UserInfo>)vars[0];
			
			for (UserInfo ui : newItems)
			{	
				// The first entry with a matching user id replaces user and its count, posts 8212
				// to reload, and ends the loop.
				if (ui.userId == user.userId)
				{
					user = ui;
					photoCount = user.photoCount;
					new CallbackTask(this, 8212).post(null);
					
					break;
				}
			}
			break;
		}
	}
	
	@Override
	public void finish()
	{
		// Every finish, including the early one when no user is found, returns RESULT_OK with the
		// current photo count.
		Intent intent = new Intent();
		intent.putExtra("EXT_PHOTO_NUMBER", photoCount);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
