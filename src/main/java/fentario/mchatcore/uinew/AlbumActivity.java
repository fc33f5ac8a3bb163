/*
 * Shows one user's photos full screen in a ViewPager and, depending on fromType, lets the user set
 * the shown photo as avatar, delete it, or save it to the media library. The URL list arrives in
 * the intent and grows in pages of 100 through PhotosRequest, which is sent with this activity as
 * its callback. The four-argument onResult methods only update loading state or post CallbackTask
 * codes 2002 to 2008, and the two-argument onResult handles those codes. That handler keeps the
 * URL list, the page views and the bitmap cache aligned by position. Bitmaps are cached by page
 * position, dropped in onStop and reloaded for the visible page in onStart.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.R;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.QualityUrls;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.PhotosRequest;
import fentario.mchatcore.ui.widget.ImageViewZoom;
import fentario.mchatcore.util.BitmapCache;
import fentario.mchatcore.util.MediaFileSaver;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class AlbumActivity extends BaseActivityNew implements ResultCallback, ResponseCallback
{
	public static final String TAG = AlbumActivity.class.getSimpleName();
	
	// 0: own profile pictures (can be set as avatar), 1: photos that can be saved to the media library
	private int fromType = 1;
	
	private ProgressDialog photoProgressDialog = null;
	
	ViewPager photoPager;
	/**
	 * Both lists are indexed by page position. photoViews gets one inflated page per counted photo
	 * in initViews, and a deleted page's view is moved from it to recycledViews.
	 */
	ArrayList photoItems = new ArrayList();	// holds QualityUrls objects
	ArrayList photoViews = new ArrayList();
	ArrayList recycledViews = new ArrayList();
	/**
	 * Keyed by page position, so entries must be invalidated whenever positions shift.
	 */
	BitmapCache bitmapCache;
	/**
	 * Starts as the intent's count and drops by one per successful delete; the title shows the
	 * larger of this and the loaded list size.
	 */
	int totalPhotoCount;
	int currentIndex = -1;
	
	private int userId = -1;
	private String albumName = null;
	private int wantedIndex = 0;
	/**
	 * Starts true and is cleared once a page reply holds fewer than 100 photos.
	 */
	private boolean hasMore = true;
	
	/**
	 * True while a page request is outstanding, so onPrepareOptionsMenu sends at most one at a
	 * time.
	 */
	private boolean isLoading;
	private String fromSource = "";
	// URL of the photo shown when a menu item was picked; the set-avatar and delete dialogs use it.
	String newAccountAvatar = "";
	
	
	/**
	 * position must be below photoViews.size(). The bitmap is taken from the memory cache, then
	 * from the file cache decoded at screen size, and only then requested from the network with
	 * loadCallback tagged by position. The progress view stays up until one of the first two
	 * succeeds.
	 */
	void loadPhoto(final int position)
	{
		boolean needReload = true;
		ImageViewZoom imageView = (ImageViewZoom)((View) photoViews.get(position)).findViewById(R.id.album_image_extend_view);
		View loadProgress = ((View) photoViews.get(position)).findViewById(R.id.album_progress_layout);
		
		imageView.setParentViewGroup(photoPager);
		
		// If the URL for this page has not been paged in yet, needReload stays true and only the
		// spinner shows.
		if(position < photoItems.size())
		{
			if (bitmapCache.get(position) == null)
			{
				// The screen size is passed to both the file cache and the network loader, along
				// with the URL.
				short[] size = new short[2];
				size[0] = (short)AppConfig.getScreenWidth();
				size[1] = (short)AppConfig.getScreenHeight(); 
				byte[] imageByte = CacheFiles.loadImage(((QualityUrls) photoItems.get(position)).getFullUrl(), size);
				
				if (imageByte == null)
				{
					// not cached yet, fetch it from the network
					ImageLoader.requestImageFromNet(position, ((QualityUrls) photoItems.get(position)).getFullUrl(), size, loadCallback);
				}
				else
				{
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
					bitmapCache.put(position, bitmap);
					imageView.setBitmap(bitmapCache.get(position), true);
					needReload = false;
				}
			}
			else
			{
				imageView.setBitmap(bitmapCache.get(position), true);
				needReload = false;
			}
		}
		// The image and the spinner always show opposite states.
		imageView.setVisibility(needReload? View.GONE : View.VISIBLE);
		loadProgress.setVisibility(needReload? View.VISIBLE : View.GONE);
	}
	
	// full URL of the photo on the current page, or "" if it is not loaded yet
	String getCurrentPhotoUrl()
	{
		int currentItem = photoPager.getCurrentItem();
		return currentItem < photoItems.size() ? ((QualityUrls) photoItems.get(currentItem)).getFullUrl() : "";
	}
	
	PagerAdapter pagerAdapter = new AlbumPagerAdapter(this);
	
	ViewPager.OnPageChangeListener pageChangeListener = new AlbumPageChangeListener(this);
	
	/**
	 * Receives network image results tagged with the page position that requested them.
	 */
	private ImageTask loadCallback = new AlbumImageCallback(this);
	
	@Override
	public final void onResult(int requestId, int action, Object content, TimedRequest request)
	{
		switch (action)
		{
		// Action 31 empties the list and then falls through, so its list replaces the old one,
		// while action 32 appends. The old size is posted with code 2002, which is handled in the
		// two-argument onResult.
		case 31:
			photoItems.clear();
			// falls through to append the received list
		case 32:
			int oldSize = photoItems.size();
			
			ArrayList photos = (ArrayList)content;
			photoItems.addAll(photos);
			new CallbackTask(this, 2002).post(oldSize);
			
			int count = photos.size();
			// A full page holds 100 items. With 150 photos, the second page brings 50, so paging
			// stops.
			if (count < 100)
			{
				hasMore = false;
			}
			
			isLoading = false;
			break;
			
		// Success of action 34 posts 2003 (avatar set), and success of action 35 posts 2005 (photo
		// deleted).
		case 34:
			new CallbackTask(this, 2003).post(1);
			break;
			
		case 35:
			new CallbackTask(this, 2005).post(1);
			break;
		}
	}
	
	@Override
	public final void onResult(int requestId, int action, int errorCode, TimedRequest request)
	{
		switch (action)
		{
		case 31:
		case 32:
			// A failed page only clears isLoading. hasMore stays true, so the next
			// onPrepareOptionsMenu may send the same page again.
			isLoading = false;
			break;
			
		case 34:
			new CallbackTask(this, 2004).post(1);
			break;
			
		case 35:
			new CallbackTask(this, 2006).post(1);
			break;
		}
	}
	
	@Override
	public final void onResult(int action, Object object)
	{
		switch (action)
		{
		case 2002:	// more photos received
			supportInvalidateOptionsMenu();
			// Refreshes the current page, whose URL may only now be known.
			loadPhoto(currentIndex);
			break;
			
		case 2003:	// avatar set
			ContactsManager.getInstance().loadSelfContact();
			new CallbackTask(this, 2008).post(1);
			// need to return result to its parent activity
			Intent data = new Intent();
			data.putExtra("EXT_IS_SET_PROFILE_AVATAR_SUCCESS", true);
			// AlbumListActivity reads this extra for request code 8208 and then closes itself as
			// well.
			setResult(RESULT_OK, data);
			finish();
			break;
			
		case 2004:	// setting avatar failed
			new CallbackTask(this, 2008).post(1);
			ShellApp.showLongToast(TranslationManager.translate("头像设定失败。"));
			break;
			
		case 2005:	// photo deleted
			ContactsManager.getInstance().loadSelfContact();
			// The URL, the page view and the cached bitmaps are updated for the same position so
			// they stay aligned. The view is moved to recycledViews and its bitmap is cleared.
			totalPhotoCount --;
			
			photoItems.remove(currentIndex);
			View deletedView = (View) photoViews.remove(currentIndex);
			recycledViews.add(deletedView);
			ImageViewZoom imageView = (ImageViewZoom)deletedView.findViewById(R.id.album_image_extend_view);
			imageView.setBitmap((Bitmap) null, false);
			// Cache keys are positions, and every page after the removed one moves down by one.
			// The cached entries from currentIndex on therefore no longer match their pages.
			bitmapCache.evictFrom(currentIndex);
			
			pagerAdapter.notifyDataSetChanged();
			supportInvalidateOptionsMenu();
			
			new CallbackTask(this, 2008).post(1);
			break;
			
		case 2006:	// deleting photo failed
			new CallbackTask(this, 2008).post(1);
			ShellApp.showLongToast(TranslationManager.translate("头像删除失败。"));
			break;
			
		case 2007:	// show progress
			// The dialog is indeterminate and cannot be cancelled by the user; only code 2008
			// removes it.
			photoProgressDialog = ProgressDialog.show(this, "", TranslationManager.translate("正在处理..."), true, false);
			break;
			
		case 2008:	// hide progress
			// The null check makes a second 2008, or one with no dialog shown, harmless.
			if (photoProgressDialog != null)
			{
				photoProgressDialog.dismiss();
				photoProgressDialog = null;
			}
			break;
		}
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.pg_album);
		
		Intent intent = getIntent();
		if (intent.hasExtra("EXT_FROM"))
			fromSource = intent.getStringExtra("EXT_FROM");
		
		albumName = intent.getStringExtra("EXT_NAME");
		if (StringUtil.isEmpty(albumName))
		{
			albumName = TranslationManager.translate("照片");			
		}
		userId = intent.getIntExtra("EXT_ID", -1);
		totalPhotoCount = intent.getIntExtra("EXT_PHOTO_COUNT", 0);
		wantedIndex = intent.getIntExtra("EXT_WANTED_INDEX", 0);
		// Initial URLs may cover only part of the album; the rest are paged in later.
		photoItems = (ArrayList)intent.getSerializableExtra("EXT_FULL_URLS");
		fromType = intent.getIntExtra("EXT_FROM_TYPE", 0);
		
		bitmapCache = new BitmapCache();
		LinearLayout iew;
		// One page view is built per counted photo up front, so loadPhoto can index photoViews
		// directly.
		for (int i = 0; i < totalPhotoCount; i++)
		{
			iew = (LinearLayout)ShellApp.inflateLayout(R.layout.dj_item_photo_extend);
			photoViews.add(iew);
		}
		
		currentIndex = wantedIndex;
		photoPager = (ViewPager)findViewById(R.id.album_photo_viewgroup);
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(pageChangeListener);
		photoPager.setCurrentItem(currentIndex);
		
		// With 30 photos counted and 12 URLs passed in, paging starts enabled.
		hasMore = totalPhotoCount > photoItems.size();
	}
	
	@Override
	protected final String getTitleText()
	{
		String title;
		if (photoPager == null || photoItems == null)
		{
			title = albumName;
		}
		else
		{
			// The first call shows the wanted index, so with wantedIndex 3 and 20 photos the title
			// is "4 of 20". Resetting wantedIndex makes later calls follow the pager's current
			// item.
			String currentPosStr = wantedIndex == 0? (photoPager.getCurrentItem() + 1) + "" : (wantedIndex+1) + "";
			title = currentPosStr
					+ " " + TranslationManager.translate("of") + " "
					+ (Math.max(totalPhotoCount, photoItems.size()));
			wantedIndex = 0;
		}
		return title;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.dj_menu_album, menu);
		// Type 0 labels the action as set-as-avatar, and any other type labels it as save to media
		// library.
		if (fromType == 0)
			menu.findItem(R.id.dj_menu_saveorset).setTitle(TranslationManager.translate("设为头像"));
		else
			menu.findItem(R.id.dj_menu_saveorset).setTitle(TranslationManager.translate("保存图片至媒体库"));
		menu.findItem(R.id.dj_menu_delete).setTitle(TranslationManager.translate("删除"));
		menu.findItem(R.id.dj_menu_create_deja).setTitle(TranslationManager.translate("Create Deja"));
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (photoPager != null)
		{
			photoPager.removeAllViews();
		}
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.layout.pg_album);
		if (mainLayout != null)
		{
			mainLayout.removeAllViews();
		}
		
		bitmapCache.clear();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The current URL is captured before any dialog opens, so the dialog acts on the photo
		// that was visible when the menu item was picked.
		newAccountAvatar = getCurrentPhotoUrl();
		if (item.getItemId() == R.id.dj_menu_saveorset)
		{
			if (fromType == 0)
			{
				ShellApp.showConfirmDialog(this, null
						, TranslationManager.translate("确定设为头像?")
						, new AlbumSaveDialogListener(this)
						, new AlbumDialogCancelListener(this));
			}
			else if (fromType == 1)
			{
				// Saving needs a known URL for the visible page; otherwise the failure toast is
				// shown.
				if (photoPager.getCurrentItem() < photoItems.size() && photoItems.get(photoPager.getCurrentItem()) != null)
				{
					short[] size = new short[2];
					size[0] = (short)AppConfig.getScreenWidth();
					size[1] = (short)AppConfig.getScreenHeight(); 
					// The bytes are read again from the file cache at screen size and written as
					// JPEG. MediaFileSaver's result picks the toast.
					byte[] bytes = CacheFiles
							.loadImage(((QualityUrls) photoItems.get(photoPager.getCurrentItem())).getFullUrl(), size);
					boolean saveResult = MediaFileSaver.saveJpeg(bytes);
					if (saveResult)
					{
						ShellApp.showLongToast(TranslationManager.translate("图片保存成功"));
					}
					else
					{
						ShellApp.showLongToast(TranslationManager.translate("图片保存失败"));
					}
				}
				else
				{
					ShellApp.showLongToast(TranslationManager.translate("图片保存失败"));
				}
			}
		}
		else if (item.getItemId() == R.id.dj_menu_delete)
		{
			// Deleting asks for confirmation with explicit delete and cancel labels before
			// anything is sent.
			ShellApp.showConfirmDialogWithLabels(this, null,
					TranslationManager.translate("确定删除图片?"),
					new AlbumSetAvatarListener(this),
					new AlbumDialogDismissListener(this),
					TranslationManager.translate("删除"), TranslationManager.translate("取消"));
		}
		else if (item.getItemId() == R.id.dj_menu_create_deja)
		{
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected final View getCustomActionView()
	{
		return null;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Only the last path segment, including its leading slash, is compared. For example,
		// ".../a/x.jpg" and ".../b/x.jpg" both give "/x.jpg". On a match the photo is the current
		// avatar, so both set-as-avatar and delete are hidden.
		if (fromType == 0 && currentIndex < photoItems.size())
		{
			UserInfo selfInfo = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
			if (selfInfo.getFullAvatar().substring(selfInfo.getFullAvatar().lastIndexOf("/"))
					.equals(((QualityUrls)photoItems.get(currentIndex)).getFullUrl()
							.substring(((QualityUrls)photoItems.get(currentIndex)).getFullUrl().lastIndexOf("/"))))
			{
				// 当前头像，不显示设为头像
				menu.findItem(R.id.dj_menu_saveorset).setVisible(false);
				menu.findItem(R.id.dj_menu_delete).setVisible(false);				
			}
			else
			{
				menu.findItem(R.id.dj_menu_saveorset).setIcon(R.drawable.ic_profilepictures);
				menu.findItem(R.id.dj_menu_saveorset).setVisible(true);
				menu.findItem(R.id.dj_menu_delete).setVisible(true);
			}
		}
		else if (fromType == 1)
		{
			// Save mode always offers save and never offers delete.
			menu.findItem(R.id.dj_menu_saveorset).setIcon(R.drawable.ic_down);
			menu.findItem(R.id.dj_menu_saveorset).setVisible(true);
			menu.findItem(R.id.dj_menu_delete).setVisible(false);			
		}
		refreshActionBar();
		
		// Menu preparation doubles as the paging trigger. With 100 URLs and currentIndex 95, five
		// are left, so page 100/100 = 1 is requested if more exist and none is pending.
		if(photoItems.size() - currentIndex <= 5// leftPhotoCount <= 5
				&& hasMore
				&& !isLoading)
		{
			String[] urlTypes;
			urlTypes = new String[] {"full"};
			PhotosRequest photosReques = new PhotosRequest(AlbumActivity.this, userId,
					urlTypes, photoItems.size()/100);
			photosReques.send();
			isLoading = true;
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Pairs with onStop, which cleared every page's bitmap and the cache; only the visible
		// page is reloaded here.
		loadPhoto(photoPager.getCurrentItem());
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		for (int i = 0; i < photoViews.size(); i++)
		{
			((ImageViewZoom)((View) photoViews.get(i)).findViewById(R.id.album_image_extend_view)).setBitmap((Bitmap) null, false);
		}
		bitmapCache.clear();
	}
}
