/*
 * Shows one user's profile and lets the viewer act on it: rename, block or unblock, report,
 * delete, add as a friend, chat, open the avatar or a played game. initViews takes the user from
 * ContactsManager or ContactCache, depending on the intent's action type, then calls bindProfile
 * to fill the views. Later results arrive through onResult(int, Object), keyed by a message id.
 * These include reloaded contacts, avatar bytes, dialog buttons, block and unblock outcomes and a
 * cover bitmap, and many of them end by re-running bindProfile through message 2011. The shared
 * state is the current user, peerName and the retry counters, and onPrepareOptionsMenu reads the
 * friendship, block and self state to decide which menu items show.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import fentario.mchatcore.ui.widget.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fentario.mchatcore.AbuseReportManager;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.AbuseReportRequest;
import fentario.mchatcore.request.BlockUsersRequest;
import fentario.mchatcore.request.UnblockUsersRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.widget.PullToScaleImageView;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

/**
 * Acts as the click listener for the chat button, the avatar and each game icon, and receives
 * message-id callbacks from CallbackTask, AlertHelper and the contact loaders through
 * onResult(int, Object).
 */
public class ProfileAcitivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {

	/**
	 * Pixel size from a dimension resource, used when message 2002 decodes the downloaded avatar
	 * bytes.
	 */
	private int avatarSize;
	private TextView nameView;
	private ImageView avatarView;
	private TextView blockStatusView;
	private TextView taglineView;
	/**
	 * Contact key read from the EXT_HOLDER_ID extra, defaulting to -1, and used to look up the
	 * user in initViews.
	 */
	private int holderId;
	int entry;
	/**
	 * A value of 1 reads the user from ContactsManager and any other value reads from
	 * ContactCache. A value of 2 also evicts the cached contact in onDestroy.
	 */
	private int actionType;
	private TextView pkIdView;
	private TextView pkIdSubView;
	private TextView genderView;
	private TextView ageView;
	private TextView playingGamesView;
	UserInfo user;
	/**
	 * Name shown in the title, the name view and the block toasts, and passed to the chat screen.
	 * The rename dialog replaces it.
	 */
	String peerName = "";
	private EditText nameEditText;
	private String fromSource = "";
	PullToRefreshScrollView scrollView;
	private int minHeight;
	/**
	 * Counts avatar re-requests made by message 2002, which stops after five.
	 */
	private int avatarRetryCount;
	/**
	 * Delays in milliseconds before re-binding when a game icon was missing: 3 s, 5 s, 10 s and
	 * then 15 s.
	 */
	public static final int[] RETRY_DELAYS = { 3 * 1000, 5 * 1000, 10 * 1000, 15 * 1000 };
	/**
	 * Never reset, so over the activity's life at most four delayed rebinds are scheduled for
	 * missing icons.
	 */
	private int retryIndex = 0;
	TableLayout gamesLayout;
	private fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnResetLayoutListener resetLayoutListener = new ProfileRefreshListener(this);
	private fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnScrollListener scrollListener = new ProfileScrollListener(this);
	private fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnPullListener pullListener = new ProfileOverscrollListener(this);
	/**
	 * Cover height set to five eighths of the screen width in integer math. For example, a 1080 px
	 * width gives 675.
	 */
	int coverHeight;
	View headerLayout;
	View coverLayout;
	PullToScaleImageView coverView;
	boolean pulling;
	/**
	 * Passed to ImageLoader.loadWeakBitmap along with each game's index when that game's icon is
	 * not cached.
	 */
	private ImageTask avatarCallback = new ProfileAvatarCallback(this);
	
	/**
	 * Returns 1 plus the larger fractional overshoot of the target size over baseWidth x
	 * baseHeight, or 1 when neither dimension is larger. For example, a base of 800x600 and a
	 * target of 1080x675 give 280/800 = 0.35 and 75/600 = 0.125, so the result is 1.35.
	 */
	float computeScale(int width, int height) {
		int deltaWidth = width - baseWidth;
		int deltaHeight = height - baseHeight;
		float scaleW = 0;
		float scaleH = 0;
		if (deltaWidth > 0) {
			scaleW = (float) deltaWidth / (float) baseWidth;
		}
		if (deltaHeight > 0) {
			scaleH = (float) deltaHeight / (float) baseHeight;
			if (scaleH > scaleW) {
				scaleW = scaleH;
			}
		}
		scaleW++;
		return scaleW;
	}

	/**
	 * Each view is looked up once and kept in a field, but its content is rebound on every call.
	 * initViews and message 2011 both call this.
	 */
	private void bindProfile() {
		if (avatarView == null) {
			avatarView = (ImageView) findViewById(ViewIds.avatar);
			avatarView.setImageBitmap(ImageLoader.getDefaultAvatar());
			avatarView.setOnClickListener(this);
		}

		String url = user.getFullAvatar();
		// Requests the avatar only when the URL is set, is not the placeholder ending in
		// unknown.png, and differs from the URL tagged by the last successful decode. Rebinds
		// therefore do not download an avatar that is already shown. The bytes come back as
		// message 2002.
		if (!StringUtil.isEmpty(url) && !url.endsWith("unknown.png") && !url.equals(avatarView.getTag())) {
			short size[] = new short[2];
			ImageLoader.requestImageBytes(user.userId, url, size, new CallbackTask(this, 2002));
		}

		if (blockStatusView == null) {
			blockStatusView = (TextView) findViewById(ViewIds.block_status);
			blockStatusView.setText(TranslationManager.translate("已被拉入黑名单"));
		}
		// Recomputed on each bind so the label follows the current BlockList state.
		blockStatusView.setVisibility(BlockList.getInstance().isBlocked(user.userId) ? View.VISIBLE : View.GONE);

		if (nameView == null) {
			nameView = (TextView) findViewById(ViewIds.name);
		}
		nameView.setText(peerName);
		
		if (taglineView == null) {
			taglineView = (TextView) findViewById(ViewIds.tagline);
		}
		taglineView.setText(user.tagline);
		AppConfig.setEmojiText(this, taglineView, taglineView.getText().toString());
		// Hides the chat button on the viewer's own profile. Otherwise it labels the button and
		// routes its clicks to onClick.
		if (user.userId == AppConfig.getAccountId()) {
			findViewById(ViewIds.pg_profile_send_message).setVisibility(View.GONE);
		} else {
			((TextView)findViewById(ViewIds.pg_profile_send_message)).setText(TranslationManager.translate("对话"));
			((TextView)findViewById(ViewIds.pg_profile_send_message)).setOnClickListener(this);
		}

		View itemView = findViewById(ViewIds.pkid);
		pkIdView = (TextView) itemView.findViewById(ViewIds.text_main);
		pkIdView.setText(TranslationManager.translate("PK号"));
		pkIdSubView = (TextView) itemView.findViewById(ViewIds.text_sub);
		pkIdSubView.setVisibility(View.VISIBLE);
		pkIdSubView.setText(user.pin);
		
		if (genderView == null) {
			itemView = (View) findViewById(ViewIds.gender);
			TextView tv = (TextView) itemView.findViewById(ViewIds.text_main);
			tv.setText(TranslationManager.translate("性别"));
			genderView = (TextView) itemView.findViewById(ViewIds.text_sub);
			genderView.setVisibility(View.VISIBLE);
		}
		// Gender code 1 and code 2 each get their own label, and every other value gets the third
		// label.
		if (user.gender == 1) {
			genderView.setText(TranslationManager.translate("男生"));
		} else if (user.gender == 2) {
			genderView.setText(TranslationManager.translate("女生"));
		} else {
			genderView.setText(TranslationManager.translate("未知"));
		}

		if (ageView == null) {
			itemView = (View) findViewById(ViewIds.age);
			TextView tv = (TextView) itemView.findViewById(ViewIds.text_main);
			tv.setText(TranslationManager.translate("年龄"));
			ageView = (TextView) itemView.findViewById(ViewIds.text_sub);
			ageView.setVisibility(View.VISIBLE);
		}
		// The birthday is read as epoch seconds and the age is the difference of calendar years
		// only. For example, a birthday in December 2000 viewed in January 2021 shows 21. When the
		// birthday is empty, the view keeps its earlier text. A non-numeric value makes
		// Long.valueOf throw.
		if (!StringUtil.isEmpty(user.birthday)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentYear = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(Long.valueOf(user.birthday) * 1000);
			int year = calendar.get(Calendar.YEAR);
			int age = currentYear - year;
			ageView.setText("" + age);
		}

		int gamesCount = user.playingGames.size();
		itemView = (View) findViewById(ViewIds.playinggames);
		playingGamesView = (TextView) itemView.findViewById(ViewIds.text_main);
		playingGamesView.setText(String.format(TranslationManager.translate("在玩游戏(%d)"), gamesCount));
		// Ceiling division into rows of four. For example, 9 games give 9 / 4 = 2 rows, and the
		// remainder of 1 adds a third row.
		int gameRowsCount = gamesCount / 4;
		if (gamesCount % 4 > 0) {
			gameRowsCount++;
		}
		gamesLayout = (TableLayout) findViewById(ViewIds.games_layout);
		// Clears the earlier rows so that repeated binds do not stack duplicate grids.
		gamesLayout.removeAllViews();
		boolean missingIcon = false;
		int i = 0;
		for (int k = 0; k < gameRowsCount; k++) {
			TableRow row = new TableRow(this);
			gamesLayout.addView(row);
			int j = 0;
			// Every row gets four cells. Cells past the last game stay as empty inflated views, so
			// 9 games leave three blank cells in the third row.
			while (j < 4) {
				TableRow.LayoutParams rowLayout = new TableRow.LayoutParams(1, TableRow.LayoutParams.WRAP_CONTENT);
				View gameView = getLayoutInflater().inflate(LayoutRes.pk_profile_game, null);
				row.addView(gameView, rowLayout);
				if (i < gamesCount) {
					GameInfo game = (GameInfo) user.playingGames.get(i);
					ImageView gameImageView = (ImageView) gameView.findViewById(ViewIds.game_image);
					// Icon fallback order: the game's own drawable, then the weak-reference cache,
					// then a local decode, then the default avatar. Reaching the default avatar
					// marks the icon as missing.
					if (game.getIcon() != null) {
						gameImageView.setImageDrawable(game.getIcon());
					} else {
						gameImageView.setTag(Integer.valueOf(i));
						Bitmap icon = ImageLoader.loadWeakBitmap(i, game.avatar, avatarCallback);
						if (icon == null) {
							icon = ImageLoader.decodeLocalBitmap(game.avatar);
							if (icon == null) {
								icon = ImageLoader.getDefaultAvatar();
								missingIcon = true;
							}
						}
						gameImageView.setImageBitmap(icon);
					}
					// The GameInfo tag replaces the index tag. onClick checks for it to tell game
					// icons from other views.
					gameImageView.setTag(game);
					gameImageView.setOnClickListener(this);
					TextView gameName = (TextView) gameView.findViewById(ViewIds.game_name);
					gameName.setText(game.name);
				}
				j++;
				i++;
			}
		}
		// Posts a deferred message 2011 so the icons are bound again after the next delay in
		// RETRY_DELAYS.
		if (missingIcon && retryIndex < RETRY_DELAYS.length) {
			new CallbackTask(this, 2011).postDelayed(null, RETRY_DELAYS[retryIndex++]);
		}

		// One-time setup, guarded by scrollView being null: the cover and header heights, the
		// default cover bitmap and the three pull and scroll listeners.
		if (scrollView == null) {
			scrollView = (PullToRefreshScrollView) findViewById(ViewIds.pull_refresh_scrollview);
			coverView = (PullToScaleImageView) findViewById(ViewIds.profile_cover);
			coverLayout = findViewById(ViewIds.profile_cover_layout);
			headerLayout = findViewById(ViewIds.header_layout);
			headerLayout.setMinimumHeight(minHeight);
			coverView.setMinimumHeight(minHeight);
			// set background cover
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableResources.profile_cover);
			coverView.setBitmap(bmp, true);
			scrollView.setOnPullListener(pullListener);
			scrollView.setOnScrollListener(scrollListener);
			scrollView.setOnResetLayoutListener(resetLayoutListener);
		}
	}

	/**
	 * Reference size for computeScale. It starts as the screen width by the cover height and
	 * becomes the downloaded cover bitmap's size under message 2014.
	 */
	private int baseWidth;
	private int baseHeight;

	/**
	 * Cover image URL built in initViews from the photo domain and the user's profileCover, and
	 * set as the cover view's tag under message 2014.
	 */
	private String avatarUrl;

	@Override
	@SuppressLint("NewApi")
	public final void onResult(int msgId, Object object) {
		switch (msgId) {
		// Reloaded contacts from initViews' loadContacts call. A matching id replaces the user,
		// and the rebind is posted rather than run inline.
		case 3005:
			List<UserInfo> contacts = (List<UserInfo>) object;
			for (UserInfo c : contacts) {
				if (user.userId == c.userId) {
					user = c;
					new CallbackTask(this, 2011).post(null);
					break;
				}
			}
			break;
		// Positive button of the rename dialog. A name that is blank after trimming shows a toast
		// and changes nothing.
		case 2000:
			String displayName = nameEditText.getText().toString().trim();
			if (displayName.equals("")) {
				ShellApp.showLongToast("名字无效，请重试。");
				break;
			}
			ContactsManager.getInstance().setDisplayName(user, displayName);
			peerName = displayName;
			nameView.setText(peerName);
			refreshActionBar();
			break;
		// Avatar bytes arrive in items[1]. A null value or bytes that fail to decode trigger
		// another request, up to five in total. On success, the URL is set as the tag so
		// bindProfile skips a new download.
		case 2002:
			boolean deploy = false;
			Object[] items = (Object[]) object;
			if (items[1] == null) {
				deploy = true;
			} else if (items[1] instanceof byte[]) {
				Bitmap bmp = StringUtil.decodeBitmap((byte[]) items[1], avatarSize);
				if (bmp == null) {
					deploy = true;
				} else {
					avatarView.setImageBitmap(bmp);
					avatarView.setTag(user.getFullAvatar());
				}
			}
			if (deploy && avatarRetryCount < 5) {
				short size[] = new short[2];
				ImageLoader.requestImageBytes(user.userId, user.getFullAvatar(), size, new CallbackTask(this, 2002));
				avatarRetryCount++;
			}
			break;
		// Invalidates the menu first so item visibility matches the refreshed user, then rebinds
		// the views.
		case 2011:
			supportInvalidateOptionsMenu();
			bindProfile();
			break;
		// Confirmed block: shows progress and sends the block request for this user.
		case 2004:
			showProgress(null);
			new BlockUsersRequest(new ProfileFollowCallback(this), user.userId).send();
			break;
		// Report reason chosen in the report dialog. The index in the first element selects a key
		// from AbuseReportManager's reasonKeys.
		case 2010:
			int index = (Integer) ((Object[]) object)[0];
			String reason = (String) AbuseReportManager.instance.reasonKeys.get(index);
			new AbuseReportRequest(new ProfileReportCallback(this), user.userId, reason).send();
			break;
		// Block outcome, where a non-null object counts as success. The local BlockList changes
		// only on success, but the menu and the status label refresh in both cases.
		case 2012:
			hideProgress();
			if (object!=null) {
				BlockList.getInstance().blockId(user.userId);
				ShellApp.showLongToast(String.format(TranslationManager.translate("%s成功被拉入黑名单"), this.peerName));
			} else {
				ShellApp.showLongToast(String.format(TranslationManager.translate("把%s拉入黑名单失败，请稍后再试"), this.peerName));
			}
			supportInvalidateOptionsMenu();
			blockStatusView.setVisibility(BlockList.getInstance().isBlocked(user.userId) ? View.VISIBLE : View.GONE);
			break;
		// Unblock outcome, mirroring message 2012: only a non-null object removes the id from
		// BlockList.
		case 2013:
			hideProgress();
			if (object!=null) {
				BlockList.getInstance().unblockId(user.userId);
				ShellApp.showLongToast(String.format(TranslationManager.translate("%s成功被移出黑名单"), this.peerName));
			} else {
				ShellApp.showLongToast(String.format(TranslationManager.translate("把%s移出黑名单失败，请稍后再试"), this.peerName));
			}
			supportInvalidateOptionsMenu();
			blockStatusView.setVisibility(BlockList.getInstance().isBlocked(user.userId) ? View.VISIBLE : View.GONE);
			break;
		// Cover bitmap: its own size becomes the base, so computeScale enlarges it to cover the
		// screen width by coverHeight.
		case 2014:
			coverView.setTag(avatarUrl);
			Bitmap bmp = (Bitmap) object;
			baseWidth = bmp.getWidth();
			baseHeight = bmp.getHeight();
			float scale = computeScale(AppConfig.getScreenWidth(), coverHeight);
			coverView.setBitmap(bmp, true);
			coverView.setScale(scale);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Only contacts read from ContactCache with action type 2 are evicted. A contact from
		// ContactsManager stays.
		if (actionType == 2) {
			ContactCache.evictContact(holderId);
		}
		super.onDestroy();
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final void initViews(Bundle args) {
		Intent intent = getIntent();
		holderId = intent.getIntExtra("EXT_HOLDER_ID", -1);
		actionType = intent.getIntExtra("EXT_ACTION_TYPE", 1);
		if (actionType == 1) {
			user = ContactsManager.getInstance().getContact(holderId);
		} else {
			user = ContactCache.getContact(holderId);
		}
		if (user == null) {
			finish();
			return;
		}
		entry = intent.getIntExtra("EXT_ENTRY", 2);
		if (intent.hasExtra("EXT_FROM")) {
			fromSource = intent.getStringExtra("EXT_FROM");
		}
		
		// A friendship of 0 triggers a reload of this one contact, which answers with message
		// 3005.
		if (user.friendship == 0) {
			ArrayList<Integer> id = new ArrayList<Integer>();
			id.add(user.userId);
			ContactsManager.getInstance().loadContacts(id, true, this);
		}
		this.avatarSize = getResources().getDimensionPixelSize(DimensionIds.profile_avatar_icon_size);
		// Prefers the EXT_PEER_NAME extra and falls back to the display name from ContactsManager.
		this.peerName = intent.getStringExtra("EXT_PEER_NAME");
		if (StringUtil.isEmpty(peerName)) {
			peerName = ContactsManager.getInstance().getDisplayName(user.userId, user.name);
		}

		// Cover and header use the same minimum height, and the base size starts at the screen
		// width by that height, so computeScale returns 1 until a cover bitmap arrives.
		coverHeight = AppConfig.getScreenWidth() * 5 / 8;
		minHeight = coverHeight;
		baseWidth = AppConfig.getScreenWidth();
		baseHeight = minHeight;

		avatarUrl = ServerConfig.instance.photoDomainName + "images/" + user.profileCover;
		// The layout must be set before bindProfile, because bindProfile finds every view by id.
		setContentView(LayoutRes.dj_pg_profile);
		bindProfile();
		supportInvalidateOptionsMenu();
	}

	@Override
	protected final String getTitleText() {
		return this.peerName;
	}

	@Override
	protected void onStart() {
		UserInfo info = ContactsManager.getInstance().getContact(user.userId);
		if (info != null) {
			user = info;
			new CallbackTask(this, 2011).post(null);
		}
		super.onStart();
	}
	 
	@Override
	public void onClick(View v) {
		// Three kinds of target: the chat button, the avatar, and game icons recognized by their
		// GameInfo tag. Each click logs a stat event.
		int viewId = v.getId();
		if (viewId == ViewIds.pg_profile_send_message) {
			openChat();
			StatLoggers.getLoginLog().log(new StatEvent(21074).addString("frm", fromSource).addInt("target_id", user.userId).addString("ctype", "a"));
		} else if (viewId == ViewIds.avatar) {
			String url = user.getFullAvatar();
			// Opens the full picture only when the user has photos and the avatar bytes are in
			// CacheFiles. Otherwise the click is only logged.
			if (user.photoCount != 0 && !StringUtil.isEmpty(url)) {
				short size[] = new short[2];
				byte[] b = CacheFiles.loadImage(url, size);
				if (null != b) {
					Intent intent = new Intent(this, SinglePictureViewActivity.class);
					intent.putExtra("EXT_PHOTO_DATA", b);
					startActivity(intent);
				}
			}
			StatLoggers.getLoginLog().log(new StatEvent(21075).addString("frm", fromSource).addInt("target_id", user.userId).addString("ctype", "a"));
		} else if (v instanceof ImageView && v.getTag() instanceof GameInfo) {
			GameInfo gameInfo = (GameInfo) v.getTag();
			StatLoggers.getLoginLog().log(new StatEvent(21076).addString("frm", fromSource).addInt("target_id", user.userId).addString("game_id", gameInfo.gameId));
			// An installed game opens its lobby with CLEAR_TOP and SINGLE_TOP, so an existing
			// lobby is reused. Otherwise a dialog offers the download.
			if (GameManager.getInstance().getGame(gameInfo.gameId) != null) {
				Intent intent = new Intent(this, GameLobbyActivity.class);
				intent.putExtra("EXTRA_NAME", gameInfo.gameId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你还没有安装此游戏，马上去下载？"), new ProfileSearchWebviewClickListener(this, gameInfo), new ProfileNoopClickListener(this));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(MenuIds.dj_menu_profile, menu);
		menu.findItem(ViewIds.dj_menu_message).setTitle(TranslationManager.translate("对话"));
		menu.findItem(ViewIds.dj_menu_add).setTitle(TranslationManager.translate("加为朋友"));
		menu.findItem(ViewIds.dj_menu_edit_name).setTitle(TranslationManager.translate("备注名"));
		menu.findItem(ViewIds.dj_menu_unblock).setTitle(TranslationManager.translate("从黑名单移出"));
		menu.findItem(ViewIds.dj_menu_block).setTitle(TranslationManager.translate("拉入黑名单"));
		menu.findItem(ViewIds.dj_menu_report).setTitle(TranslationManager.translate("举报"));
		menu.findItem(ViewIds.dj_menu_delete).setTitle(TranslationManager.translate("删除"));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.dj_menu_edit_name) {
			StatLoggers.getLoginLog().log(new StatEvent(21131).addInt("target_id", user.userId));
			// Kept in a field because message 2000 reads its text when the positive button is
			// pressed. Names are limited to 25 characters, and the cursor starts at the end.
			nameEditText = new EditText(this);
			nameEditText.setText(nameView.getText());
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(25);
			nameEditText.setFilters(fArray);
			nameEditText.setSelection(nameEditText.getText().toString().length());
			// Routes the dialog buttons and cancel into onResult, with the positive button sending
			// 2000.
			AlertHelper helper = new AlertHelper(this, 2000, 2001, 0, 2001, null);
			String title = TranslationManager.translate("姓名");
			EditText input = nameEditText;
			String positive = TranslationManager.translate("确定");
			String negative = TranslationManager.translate("取消");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(title);
			builder.setView(input);
			builder.setPositiveButton(positive == null ? TranslationManager.translate("确定") : positive, helper.clickListener);
			builder.setNegativeButton(negative == null ? TranslationManager.translate("取消") : negative, helper.clickListener);
			builder.setOnCancelListener(helper.cancelListener);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_block) {
			StatLoggers.getLoginLog().log(new StatEvent(21129).addInt("target_id", user.userId));
			// Confirmation dialog whose accepting button comes back as message 2004.
			AlertHelper helper = new AlertHelper(this, 0, 2004, 0, 0, null);
			helper.showAlert(this, null, TranslationManager.translate("确定拉入黑名单？"), TranslationManager.translate("否"), TranslationManager.translate("是"));
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_unblock) {
			// Unblocking sends the request at once, with no confirmation dialog.
			showProgress(null);
			new UnblockUsersRequest(new ProfileUnfollowCallback(this), user.userId).send();
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_report) {
			StatLoggers.getLoginLog().log(new StatEvent(21130).addInt("target_id", user.userId));
			AbuseReportManager.showReportDialog(this, this);
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_delete) {
			StatLoggers.getLoginLog().log(new StatEvent(21132).addInt("target_id", user.userId));
			// Deleting needs a network connection. Without one, only a notice dialog is shown.
			if (StringUtil.isNetworkAvailable()) {
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("删除联系人"), new ProfileDeleteClickListener(this), new ProfileDismissClickListener(this));
			} else {
				ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), new ProfileCancelClickListener(this), null);
			}
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_message) {
			openChat();
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_add) {
			StatLoggers.getLoginLog().log(new StatEvent(21073).addString("frm", fromSource).addString("ctype", "a"));
			if (StringUtil.isNetworkAvailable()) {
				showProgress(TranslationManager.translate("加朋友"));
				ContactsManager.getInstance().fetchContact(user.userId, new ProfileAddFriendResultListener(this));
			} else {
				ShellApp.showLongToast(TranslationManager.translate("没有网络"));
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds the intent from the application context and passes the peer name and user id to the
	 * chat screen.
	 */
	private void openChat() {
		Intent intent = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
		intent.setAction("fentario.mchatcore.ui.openmochat");
		intent.putExtra("EXT_SESSION_NAME", peerName);
		intent.putExtra("EXT_MONET_ID", user.userId);
		startActivity(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (user == null) {
			return super.onPrepareOptionsMenu(menu);
		}
		
		boolean isSelf = user.userId == AppConfig.getAccountId() ? true : false;
		
		// A friendship of 4 or a PIN of 88888 marks a special account that cannot be renamed,
		// blocked, reported or deleted.
		boolean isSpecial = user.friendship == 4 || user.pin.equals("88888");
		
		boolean isBlocked = BlockList.getInstance().isBlocked(user.userId);
		
		boolean isFriend = false;
		// A friend is any user whose friendship is neither 0 nor 3 and who is not hidden.
		if (user != null && user.friendship != 3 && user.friendship != 0 && !user.isHidden) {
			isFriend = true;
		}
		
		if (isFriend && !isSpecial) {
			menu.findItem(ViewIds.dj_menu_edit_name).setVisible(true);
		} else {
			menu.findItem(ViewIds.dj_menu_edit_name).setVisible(false);
		}
		
		// Add shows only for a user who is another person, not a friend and not blocked.
		menu.findItem(ViewIds.dj_menu_add).setVisible(!isFriend && !isSelf && !isBlocked);

		if (!isSelf && !isSpecial) {
			if (isBlocked) {
				menu.findItem(ViewIds.dj_menu_block).setVisible(false);
				menu.findItem(ViewIds.dj_menu_unblock).setVisible(true);
			} else {
				menu.findItem(ViewIds.dj_menu_block).setVisible(true);
				menu.findItem(ViewIds.dj_menu_unblock).setVisible(false);
			}
			menu.findItem(ViewIds.dj_menu_report).setVisible(true);
		} else {
			menu.findItem(ViewIds.dj_menu_block).setVisible(false);
			menu.findItem(ViewIds.dj_menu_unblock).setVisible(false);
			menu.findItem(ViewIds.dj_menu_report).setVisible(false);
		}
		
		if (isFriend && !isSpecial) {
			menu.findItem(ViewIds.dj_menu_delete).setVisible(true);
		} else {
			menu.findItem(ViewIds.dj_menu_delete).setVisible(false);
		}
		
		// Chat is hidden only on the viewer's own profile.
		menu.findItem(ViewIds.dj_menu_message).setVisible(!isSelf);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onResult(int mask, int index, Object object, TimedRequest request) {
	}

	@Override
	public final void onResult(int mask, int index, int result, TimedRequest request) {
	}
}
