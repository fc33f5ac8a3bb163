/*
 * Lets the user pick a recent chat, a contact or a group as the destination for text or an image
 * shared from another app. initViews reads the incoming MIME type into shareType and keeps the
 * matching extra. It then wires a ViewPager of contact pages and a three-tab TabHost, and their
 * listener classes are each built on this activity. onResult code 2000 carries an Object[] holding
 * a target id and an image Uri. saveImageAndOpenChat then scales the image, writes it to the image
 * cache directory, sends it and opens that chat. If that fails, a toast is shown and code 2001
 * hides the progress.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.widget.UnderlinePageIndicator;
import fentario.mchatcore.uinew.adapter.ContactPagerAdapter;
import fentario.mchatcore.uinew.sharelist.ItemSelectListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class ShareTargetActivity extends BaseActivityNew implements
		ResultCallback {
	UnderlinePageIndicator pageIndicator;
	ViewPager pager;
	TabHost tabHost;
	ContactPagerAdapter adapter;

	int shareType;
	String sharedText;
	Uri sharedImageUri;
	/**
	 * One listener object is created per activity and handed to both the adapter and its current
	 * page, so selections from either reach this activity the same way.
	 */
	private ItemSelectListener adapterListener = new ShareTargetSelectListener(
			this);

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	public final void onResult(int arg1, Object arg2) {
		// Code 2000 expects arg2 as an Object[] of {target id, image Uri}, and code 2001 only
		// hides progress. Any other code is ignored.
		switch (arg1) {
		case 2000: {
			Object[] array = (Object[]) arg2;
			boolean shouldGoBack = saveImageAndOpenChat(array[0],
					(Uri) array[1]);
			// On failure the activity stays open, and a 2001 result is posted through CallbackTask
			// back to this callback, where it reaches the branch that hides the progress.
			if (!shouldGoBack) {
				ShellApp.showShortToast(TranslationManager.translate("不能访问此文件。"));
				new CallbackTask(this, 2001).post(null);
			}
			break;
		}
		case 2001: {
			hideProgress();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_share_target);
		String type = this.getIntent().getType();
		// Only these two types set a share type; any other type leaves shareType at 0 and both
		// shared fields null.
		if ("text/plain".equals(type)) {
			// Handle single text being sent
			shareType = 1;
			sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		} else if (type.startsWith("image/")) {
			// Handle single image being sent
			shareType = 2;
			sharedImageUri = (Uri) getIntent().getParcelableExtra(
					Intent.EXTRA_STREAM);
		}

		pager = (ViewPager) findViewById(ViewIds.main_pager);
		pageIndicator = (UnderlinePageIndicator) findViewById(ViewIds.main_indicator);

		// The adapter starts with an empty id list.
		adapter = new ContactPagerAdapter(getSupportFragmentManager(),
				new ArrayList<Integer>());
		// hand the selection listener to the adapter and its current page
		adapter.itemSelectListener = adapterListener;
		// currentPage may not exist yet right after construction, so it only gets the listener
		// when present.
		if (adapter.currentPage != null) {
			adapter.currentPage.setItemSelectListener(adapterListener);
		}
		pager.setAdapter(adapter);

		pageIndicator.setViewPager(pager);
		pageIndicator.setFades(false);
		pageIndicator.setOnPageChangeListener(new ShareTabPageListener(this));

		tabHost = (TabHost) findViewById(ViewIds.tabhost);
		tabHost.setup();

		// The tab tags "0", "1" and "2" match the createTabView positions for Recents, contacts
		// and Groups.
		TabHost.TabSpec chatsTab = tabHost.newTabSpec("0");
		chatsTab.setIndicator(createTabView(0));
		chatsTab.setContent(new ShareTabContentFactory(this, (byte) 0));
		tabHost.addTab(chatsTab);

		TabHost.TabSpec contactsTab = tabHost.newTabSpec("1");
		contactsTab.setIndicator(createTabView(1));
		contactsTab.setContent(new ShareTabContentFactory(this, (byte) 0));
		tabHost.addTab(contactsTab);

		TabHost.TabSpec groupsTab = tabHost.newTabSpec("2");
		groupsTab.setIndicator(createTabView(2));
		groupsTab.setContent(new ShareTabContentFactory(this, (byte) 0));
		tabHost.addTab(groupsTab);

		tabHost.setBackgroundColor(Color.WHITE);
		tabHost.setOnTabChangedListener(new ShareTabChangeListener(this));
	}

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("Share to");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(MenuIds.dj_menu_share_target, menu);
		MenuItem searchItem = menu.findItem(ViewIds.dj_menu_search);
		searchItem.setTitle(TranslationManager.translate("搜索"));
		// The SearchView is built on the action bar's themed context. Its query text and its
		// expand and collapse events go to separate share listeners built on this activity.
		SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(TranslationManager.translate("查找"));
		searchView.setOnQueryTextListener(new ShareSearchQueryListener(this));
		searchView.setIconifiedByDefault(true);
		// The item is always shown in the action bar, collapsed to its icon until the user expands
		// it.
		searchItem.setActionView(searchView).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem
				.setOnActionExpandListener(new ShareSearchExpandListener(this));

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true only when the image loads, decodes and is written out, and the chat was
	 * started. senderId must be an Integer for a single chat or a Long for a group chat room.
	 */
	private boolean saveImageAndOpenChat(Object senderId, Uri uri) {
		boolean ret = false;

		byte[] data = null;
		Bitmap map = null;
		try {
			// Load and decode exceptions are swallowed; either one leaves map null, and the method
			// returns false.
			data = StringUtil.loadScaledImageBytes(StringUtil.getRealPathFromUri(this, uri),
					AppConfig.getMaxImageWidth(),
					AppConfig.getMaxImageBytes(), AppConfig.getSmallIconSize());
			if (data != null)
				map = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
		}

		if (map != null) {
			// The decoded bitmap only proves that the bytes form a valid image, so it is recycled
			// at once; the raw bytes are what get written.
			map.recycle();
			long time = System.currentTimeMillis();
			// The file is named after the current time in milliseconds, e.g. 1234 ms gives
			// 1234.jpg in the cache image directory.
			File tempFile = new File(CacheFiles.getImageDir(), String.format("%d.jpg", time));
			try {
				// A createNewFile failure is only logged; the FileOutputStream below still tries
				// to create the file and makes the method return false if it cannot.
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				OutputStream op = new FileOutputStream(
						tempFile.getAbsolutePath());
				try {
					op.write(data);
				} finally {
					// Closing in finally releases the stream even when write throws.
					op.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			Intent intent;
			// An Integer id opens ChatSingleActivity with EXT_MONET_ID; any other id is cast to
			// Long and opens ChatGroupActivity with EXT_CHATROOM_ID.
			if (senderId instanceof Integer) {
				ChatManager.getInstance().sendFile((Integer) senderId,
						tempFile.getAbsolutePath());
				intent = new Intent(ShellApp.getInstance(),
						ChatSingleActivity.class);
				intent.setAction("fentario.mchatcore.ui.openmochat");
				intent.putExtra("EXT_MONET_ID", (Integer) senderId);
				intent.putExtra("EXT_CHAT_FROM_SHARE", true);
				startActivity(intent);
			} else {
				ChatManager.getInstance().sendGroupFile((Long) senderId,
						tempFile.getAbsolutePath());
				intent = new Intent(ShellApp.getInstance(),
						ChatGroupActivity.class);
				intent.putExtra("EXT_CHATROOM_ID", (Long) senderId);
				intent.putExtra("EXT_CHAT_FROM_SHARE", true);
				startActivity(intent);
			}

			tempFile.delete();
			// finish removes the share screen from the back stack once the chat has been opened.
			finish();
			ret = true;
		}
		return ret;
	}

	private View createTabView(int position) {
		View view = getLayoutInflater().inflate(LayoutRes.dj_tab_share, null);
		TextView title = (TextView) view.findViewById(ViewIds.title);
		// A position outside 0 to 2 leaves the title with the layout's own text.
		switch (position) {
		case 0:
			title.setText(TranslationManager.translate("Recents"));
			break;
		case 1:
			title.setText(TranslationManager.translate("通讯录"));
			break;
		case 2:
			title.setText(TranslationManager.translate("Groups"));
			break;
		}
		return view;
	}

}
