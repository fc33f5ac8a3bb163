/*
 * Builds and keeps current the signed-in user's own profile page inside a tab: avatar, name, a
 * stretchable cover picture, status line, account binding, invite and logout entries. bindViews
 * inflates the view tree once and refreshes it on every later call from createTabContent,
 * refreshTabs, the profile event or its own posted callback. Upload replies arrive through the two
 * TimedRequest onResult methods, dispatcher events through onEvent and taps through onClick, and
 * most of them post a CallbackTask id that onResult(int, Object) turns into view work. The cover
 * frame height and the loaded bitmap size are shared with the pull and scroll listeners through
 * package-visible fields and computeScale.
 */
package fentario.mchatcore.uinew.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fentario.mchatcore.ui.widget.PullToRefreshScrollView;
import fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnScrollListener;

import java.io.File;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.StorageChecker;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.SetProfileRequest;
import fentario.mchatcore.request.UploadAvatarRequest;
import fentario.mchatcore.request.UploadProfileCoverRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.PhotoActions;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.ui.widget.PullToScaleImageView;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.MediaFileSaver;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.mchatcore.uinew.AlbumListActivity;
import fentario.mchatcore.uinew.BaseActivityNew;
import fentario.mchatcore.uinew.BindAccountActivity;
import fentario.mchatcore.uinew.CropImageActivity;
import fentario.mchatcore.uinew.EditProfileActivity;
import fentario.mchatcore.uinew.EditStatus;
import fentario.mchatcore.uinew.TabContentHost;

/**
 * Profile tab content. View changes are posted through CallbackTask with one of the DEJA ids and
 * applied in onResult(int, Object), not made directly in request results or events.
 */
public final class ProfileTab implements View.OnClickListener, ResultCallback, ResponseCallback, TabContentHost, EventHandler
{
  private ImageView   avatarView;
  private TextView    nameView;
  private TextView    accountText;
  private TextView    accountSubText;
  private Button      bindButton;
  private TextView    statusText;
  private TextView    statusSubText;
  private TextView    editProfileText;
  private TextView    inviteText;
  private PullToRefreshScrollView scrollView;
  /**
   * Package-visible along with coverImage and coverHeight because the pull and scroll listeners
   * reach into them through their owner reference.
   */
  View       coverLayout;
  PullToScaleImageView coverImage;
  
  private View headerLayout;
  private View inviteLayout;
  private View logoutLayout;
  private View statusLayout;;
  private View editProfileLayout;   
  private View accountLayout;

  /**
   * Rebuilt from the profile on each bindViews pass and replaced after a cover upload; loadCover
   * reads it and DEJA_SHOW_COVER stores it as the cover view's tag.
   */
  private String coverImageUrl = "";
  
  private ProgressBar uploadProgress;
  private ProgressDialog   progressDialog;

  private RelativeLayout tabView;
  private View contentView;
  private BaseActivityNew activity;
  private UserInfo profile;
  
  // cover info
  int coverHeight;
  /**
   * Size of the cover bitmap on screen; until one loads it equals the cover frame, so computeScale
   * returns exactly 1 at rest.
   */
  private int imageWidth;
  private int imageHeight;
  /**
   * Empty until a profile is bound; loadAvatar skips empty values, so with no profile no avatar
   * request is made.
   */
  private String avatarUrl = "";

  public ProfileTab(BaseActivityNew activity)
  {
    this.activity = activity;
    // The two subscriptions are dropped again only by unregisterListeners; onEvent handles id 20
    // by replacing the profile and id 33 by reloading the cover.
    MessageDispatcherFactory.getInstance().subscribe(33, this);
    MessageDispatcherFactory.getInstance().subscribe(20, this);

    // May be null when the own contact is not cached yet; refreshTabs retries the lookup and
    // actions stay disabled until a profile exists.
    this.profile = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
    // calculate the cover image parameters
    this.coverHeight = AppConfig.getScreenWidth() * 5 / 8;
    // Cover frame is 5/8 of the screen width tall, e.g. 1080 px wide gives 675 px; 640x400 crops
    // share that 8:5 ratio.
    this.imageWidth = AppConfig.getScreenWidth();
    this.imageHeight = coverHeight;
  }

  /**
   * Returns 1 plus the larger of the growth needed to fill the frame horizontally or vertically,
   * where offset is how far the view is pulled down (the pull listener passes the negated pull
   * value). With a 1080 px screen and 675 px frame and no bitmap yet, offset 0 gives 1 and offset
   * 135 gives 135/675 + 1 = 1.2.
   */
  float computeScale(int offset)
  {
    float scale = 0.0f;
    // Negative when the bitmap is wider than the screen, so scale stays 0; a large bitmap is never
    // shrunk below factor 1 here.
    int dw = AppConfig.getScreenWidth() - imageWidth;
    // Pulling adds to the frame height; for a 640x400 bitmap at rest, dw = 440 gives 0.6875 and dh
    // = 675 - 400 = 275 gives 0.6875, so the result is 1.6875.
    int dh = offset + coverHeight - imageHeight;
    if (dw > 0)
    {
      scale = ((float)dw) / imageWidth;
    }
    if (dh > 0)
    {
      float hScale = ((float)dh) / imageHeight;
      if (hScale > scale)
        scale = hScale;
    }
    return scale + 1;
  }
  
  /**
   * Greys out the tappable rows and the avatar while no profile is known, since their click
   * handlers read profile fields; null checks cover views not yet bound.
   */
  private synchronized void setActionsEnabled(boolean enabled)
  {
    if (this.headerLayout != null)
      this.headerLayout.setEnabled(enabled);
    
    if (this.editProfileLayout != null)
      this.editProfileLayout.setEnabled(enabled);
    
    if (this.avatarView != null)
      this.avatarView.setEnabled(enabled);
    
    if (this.inviteLayout != null)
      this.inviteLayout.setEnabled(enabled);
    
    if (this.logoutLayout != null)
      this.logoutLayout.setEnabled(enabled);
    
    if (this.statusLayout != null)
      this.statusLayout.setEnabled(enabled);  
  }
   
  /**
   * Built during field initialisation with this as owner; they only read the owner's cover fields
   * when a scroll or pull actually happens, after bindViews has set them.
   */
  private final OnScrollListener scrollListener = new CoverScrollListener(this);
  private final fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnPullListener pullListener = new CoverPullListener(this);
  
  public static void noOp()
  {
    return;
  }
  
  /**
   * The inflation block runs once per instance, guarded by contentView; everything after it reruns
   * on every call to refresh texts, account state, avatar and cover from the current profile.
   */
  private void bindViews()
  {
    if (this.contentView == null)
    {
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_pg_me);
      
      this.avatarView = (ImageView) contentView.findViewById(ViewIds.avatar);
      this.nameView = (TextView) contentView.findViewById(ViewIds.name);
      this.scrollView = (PullToRefreshScrollView) contentView.findViewById(ViewIds.pull_refresh_scrollview);
      this.coverImage = (PullToScaleImageView) contentView.findViewById(ViewIds.profile_cover);
      this.scrollView.setOnPullListener(pullListener);
      this.scrollView.setOnScrollListener(scrollListener);
      this.coverLayout = (View) contentView.findViewById(ViewIds.profile_cover_layout);
      
      this.uploadProgress = (ProgressBar) contentView.findViewById(ViewIds.upload_avatar_loading);

      this.headerLayout = contentView.findViewById(ViewIds.header_layout);
      this.headerLayout.setOnClickListener(this);

      this.avatarView.setOnClickListener(this);

      // Both the cover image and the header lying over it start at the computed frame height; the
      // pull listener later grows the cover by the pull distance.
      this.coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, coverHeight));
      this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, coverHeight));

      this.accountLayout = (View) contentView.findViewById(ViewIds.account);
      this.accountText = (TextView) this.accountLayout.findViewById(ViewIds.text_main);
      this.accountText.setText(TranslationManager.translate("\u8d26\u53f7\u4fe1\u606f"));

      this.accountSubText = (TextView) this.accountLayout.findViewById(ViewIds.text_sub);
      this.accountSubText.setVisibility(View.VISIBLE);
      
      this.bindButton = (Button)this.accountLayout.findViewById(ViewIds.right_button);
      this.bindButton.setOnClickListener(this);
    
      this.statusLayout = (View) contentView.findViewById(ViewIds.status);
      this.statusText = (TextView) this.statusLayout.findViewById(ViewIds.text_main);
      this.statusSubText = (TextView) this.statusLayout.findViewById(ViewIds.text_sub);
      this.statusSubText.setVisibility(View.VISIBLE);
      this.statusLayout.setOnClickListener(this);
      
      this.editProfileLayout = (View) contentView.findViewById(ViewIds.edit_profile);
      this.editProfileText = (TextView) this.editProfileLayout.findViewById(ViewIds.text_main);
      this.editProfileLayout.setOnClickListener(this);

      View inviteView = contentView.findViewById(ViewIds.invite_user);
      this.inviteLayout = inviteView;
      this.inviteText = (TextView)inviteView.findViewById(ViewIds.text_main);
      inviteView.setOnClickListener(this);

      this.avatarView.setImageResource(DrawableResources.ic_nophoto);

      Button logoutButton = (Button) contentView.findViewById(ViewIds.pg_logout);
      logoutButton.setText(TranslationManager.translate("\u9000\u51fa\u767b\u5f55"));
      logoutButton.setOnClickListener(this);
      
      // Triggers a second bindViews pass through onResult. That pass skips inflation and
      // only refreshes.
      new CallbackTask(this, DEJA_PROFILE_LOADED).post(null);
    }

    // Row labels are set on every pass so each refresh takes the current translation.
    statusText.setText(TranslationManager.translate("\u4e2a\u6027\u7b7e\u540d"));
    editProfileText.setText(TranslationManager.translate("\u7f16\u8f91\u4e2a\u4eba\u4fe1\u606f"));
    inviteText.setText(TranslationManager.translate("\u9080\u8bf7\u670b\u53cb\u73a9PK"));//邀请朋友玩PK
    // Default "0" parses to the epoch, which is never the same day as now, so the bind hint shows
    // until the user dismisses it that day.
    String bindRemindTimestampString = "0";
    
    if (profile != null)
    {
      nameView.setText(profile.name);
      setStatusText(profile.tagline);
      avatarUrl = profile.getFullAvatar();
      // With an empty profileCover the URL ends in "images/", which loadCover treats as no cover.
      coverImageUrl = ServerConfig.ApiUrls.imageBaseUrl + "images/" + profile.profileCover;      
      accountSubText.setText(TranslationManager.translate("PK\u53f7:") + profile.pin);
      // 未绑定账号的用户
      if (!AppConfig.isLoginByAccount())
      {
        this.bindButton.setEnabled(true);
        this.bindButton.setText(TranslationManager.translate("\u7ed1\u5b9a\u8d26\u53f7"));
        
        //检查时间戳，显示提醒
        bindRemindTimestampString = PreferenceUtil.getString(activity, "KEY_HINT_BIND_TIMESTAMP", "0");
        // The hint-delete tap stores the current time under this key, hiding the hint for the rest
        // of that calendar day.
        if (!ChatTimeFormatter.isSameDay(Long.valueOf(bindRemindTimestampString).longValue(), System.currentTimeMillis()))
        {
          contentView.findViewById(ViewIds.top_bind_hint_layout).setVisibility(View.VISIBLE);
          contentView.findViewById(ViewIds.bind_account_hint_text).setOnClickListener(this);
          contentView.findViewById(ViewIds.bind_account_hint_delete).setOnClickListener(this);
          ((TextView)contentView.findViewById(ViewIds.bind_account_hint_text)).setText(Html.fromHtml(TranslationManager.translate("\u63d0\u9192\uff1a\u60a8\u8fd8\u6ca1<u><font color=\"#0060ff\">\u7ed1\u5b9a\u8d26\u53f7</font></u>\u3002")));
        }
      }
      // 如果是已绑定用户
      else 
      {
        contentView.findViewById(ViewIds.top_bind_hint_layout).setVisibility(View.GONE);
        this.bindButton.setEnabled(false);
        this.bindButton.setText(TranslationManager.translate("\u5df2\u7ed1\u5b9a"));
        contentView.findViewById(ViewIds.top_bind_hint_layout).setVisibility(View.GONE);
        this.accountSubText.setSingleLine(false);
        accountSubText.setText(TranslationManager.translate("PK\u53f7:") + profile.pin + "\n\u8d26\u53f7:" + AppConfig.getAccountName());
      }
      bindButton.setVisibility(View.VISIBLE);      
    }

    // The avatar is requested now and again after 200 ms through DEJA_LOAD_AVATAR, which calls
    // loadAvatar once more with the same URL.
    loadAvatar();
    new CallbackTask(this, DEJA_LOAD_AVATAR).postDelayed(null, 200L);
    loadCover();
    // Disables the actions when no profile is bound, for example on the first pass before the
    // contact loads.
    setActionsEnabled(profile != null);
  }

  /**
   * Requests the avatar bytes for the current avatarUrl and lets the ImageViewTask put them into
   * avatarView, showing the no-photo drawable as its fallback bitmap; URLs ending in "unknown.png"
   * are skipped so the placeholder already set stays.
   */
  private void loadAvatar()
  {
    if (!StringUtil.isEmpty(avatarUrl) && avatarView != null && !avatarUrl.endsWith("unknown.png"))
    {
      ImageViewTask imageViewTask =
          new ImageViewTask(avatarView, BitmapFactory.decodeResource(contentView.getResources(),
              DrawableResources.ic_nophoto));
      // Token is the user id; reads profile, which is non-null whenever avatarUrl is non-empty
      // because only a bound profile sets it.
      imageViewTask.token = profile.userId;
      imageViewTask.clearBackground = false;

      short[] imageDimension = new short[2];
      ImageLoader.requestImageBytes(profile.userId, avatarUrl, imageDimension, imageViewTask);
    }
  }
  
  /**
   * Does nothing before views are bound or without a cover (an empty URL, or one that ends in
   * "images/"). The loaded picture goes to DEJA_SHOW_COVER.
   */
  private void loadCover()
  {
    if (coverImage != null && !StringUtil.isEmpty(coverImageUrl) && !coverImageUrl.endsWith("/"))
      ImageLoader.requestImageBytes(profile.userId, coverImageUrl, new short[2], new ImageTask()
      {
        @Override
        public void execute()
        {
          // Element 1 of the payload array carries the raw image bytes; a null array or
          // undecodable bytes leave the current cover untouched.
          byte[] data = (byte[]) ((Object[]) payload)[1];
          Bitmap coverBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
          // Calls onResult directly rather than posting a CallbackTask, so the cover is applied in
          // whatever context the loader runs execute.
          if (coverBitmap != null)
            ProfileTab.this.onResult(DEJA_SHOW_COVER, coverBitmap);
        }
      });
  }

  private void showLogoutDialog()
  {
    // DEJA_LOGOUT_TO_SERVER is the only non-zero callback id given, the one that onResult maps to
    // the dispatcher's logout; the cancel choice has id 0.
    new AlertHelper(this, DEJA_LOGOUT_TO_SERVER, 0, 0, 0, null)
			  .showAlert(activity, TranslationManager.translate("\u9000\u51fa\u767b\u5f55"),
					 TranslationManager.translate("\u6ce8\u9500\u4e0d\u4f1a\u6e05\u9664\u4f60\u7684\u5bf9\u8bdd\u7eaa\u5f55\u3002\u4f60\u53ef\u4ee5\u91cd\u65b0\u767b\u9646\u518d\u6b21\u8bbf\u95ee\u6b64\u5e10\u53f7\u3002"),
				 TranslationManager.translate("\u9000\u51fa\u767b\u5f55"),
				 TranslationManager.translate("\u53d6\u6d88"));    
  }

  private static String createImagePath()
  {
    // Names the crop output by the current millisecond, so two calls within the same millisecond
    // yield the same path.
    return MediaFileSaver.getFileDirPath() + File.separator + System.currentTimeMillis() + ".jpg";
  }

  /**
   * Lazily creates the content through createTabContent, which runs bindViews; later calls return
   * the same view without refreshing it.
   */
  public final View getContentView()
  {
    if (contentView == null)
    {
      contentView = createTabContent("");
    }
    return contentView;
  }

  /**
   * Failure path for the three uploads started here, told apart by request type: 3 is the profile
   * save, 12 the avatar upload, 73 the cover upload. Each shows a toast and posts the id that
   * clears its progress indicator.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public final void onResult(int resultId, int requestType, int statusCode, TimedRequest request)
  {
    // profile update failed
    if (requestType == 3)
    {
      ShellApp.showLongToast(TranslationManager.translate("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\u3002"));
      new CallbackTask(this, DEJA_HIDE_PROGRESS).post(null);
    }
    // avatar upload failed
    else if (requestType == 12)
    {
      ShellApp.showLongToast(TranslationManager.translate("\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\u3002"));
      new CallbackTask(this, DEJA_AVATAR_UPLOADED).post(null);
    }
    // cover upload failed
    else if (requestType == 73)
    {
      new CallbackTask(this, DEJA_HIDE_PROGRESS).post(null);
      ShellApp.showLongToast(TranslationManager.translate("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\u3002"));
    }
  }

  /**
   * Success path for the same three request types; each reloads the own contact through
   * ContactsManager and posts the id that hides its progress indicator.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public final void onResult(int resultId, int requestType, Object param, TimedRequest request)
  {
    // avatar uploaded
    if (requestType == 12)
    {
      // log avatar upload event
      StatLoggers.getLoginLog().log(new StatEvent(21115));
      String imageFullUrl = ((UploadAvatarRequest)request).fullAvatarUrl;
      // The avatar is reloaded only when the server returns a non-empty URL different from the
      // current one, so an unchanged avatar is not fetched again.
      if (!StringUtil.isEmpty(imageFullUrl) && !imageFullUrl.equals(this.avatarUrl))
      {
        this.avatarUrl = ((UploadAvatarRequest)request).fullAvatarUrl;
        new CallbackTask(this, DEJA_LOAD_AVATAR).post(null);
      }
      ContactsManager.getInstance().loadSelfContact();
      new CallbackTask(this, DEJA_AVATAR_UPLOADED).post(null);
    }
    // profile updated
    else if (requestType == 3)
    {
      ContactsManager.getInstance().loadSelfContact();
      // Copies the saved fields into the local profile at once, so DEJA_REFRESH_NAME shows the new
      // name without waiting for the contact reload.
      profile.mergeFrom(((SetProfileRequest)request).profile);
      new CallbackTask(this, DEJA_REFRESH_NAME).post(null);
      new CallbackTask(this, DEJA_HIDE_PROGRESS).post(null);
    }
    // cover uploaded
    else if (requestType == 73)
    {
      new CallbackTask(this, DEJA_HIDE_PROGRESS).post(null);
      // The reply parameter must be a String; every "__" in it is replaced by "0" before it
      // becomes the new cover URL, which DEJA_REFRESH_COVER then loads.
      coverImageUrl = ((String)param).replace("__", "0");
      new CallbackTask(this, DEJA_REFRESH_COVER).post(null);
      ContactsManager.getInstance().loadSelfContact();
    }
  }

  /**
   * Callback ids are dispatched in onResult(int, Object) and must stay distinct from one another.
   */
  private int DEJA_TAKE_PHOTO = 2001;
  private int DEJA_SELECT_PHOTO = 2002;
  private int DEJA_CROP_CAPTURE_PHOTO = 2003;
  private int DEJA_CROP_SELECT_PHOTO = 2004;
  private int DEJA_PROFILE_LOADED = 2005;
  private int DEJA_OPEN_ALBUM = 2006;
  private int DEJA_HIDE_PROGRESS = 2008;
  private int DEJA_SHOW_UPDATE_MSG = 2009;
  private int DEJA_REFRESH_NAME = 2010;
  private int DEJA_LOAD_AVATAR = 2011;
  private int DEJA_AVATAR_START_UPLOAD = 2012;
  private int DEJA_AVATAR_UPLOADED = 2013;
  private int DEJA_SHOW_COVER = 2014;
  private int DEJA_REFRESH_COVER = 2015;
  private int DEJA_BIND_ACCOUNT_BUTTON = 2016;
  private int DEJA_LOGOUT_BUTTON = 2017;
  /**
   * Reached only from the logout confirmation built in showLogoutDialog.
   */
  private int DEJA_LOGOUT_TO_SERVER = 2018;

  /**
   * Runs the view work for every DEJA id, whether posted through CallbackTask, chosen in a
   * ChoiceDialog or AlertHelper, or called directly by the cover loader; an unknown id falls
   * through all branches and does nothing.
   */
  @Override
  public final void onResult(int callbackId, Object param)
  {
    if (callbackId == DEJA_TAKE_PHOTO)
    {
      // Taking a photo needs mounted external storage; otherwise only a confirm dialog appears and
      // no camera opens.
      if (!StorageChecker.isExternalStorageMounted())
      {
        ShellApp.showConfirmDialog(activity, null, TranslationManager.translate("\u8bf7\u5148\u65ad\u5f00USB\u8fde\u63a5\u518d\u8fdb\u884c\u64cd\u4f5c"), null, null);
      }
      else
      {
        PhotoActions.openPhotoCaptureWithSize(activity, AppConfig.getMaxImageHeight(), AppConfig.getDefaultUnitCount(), AppConfig.getImageQuality());
      }
    }
    else if (callbackId == DEJA_SELECT_PHOTO)
    {
      PhotoActions.openPhotoPickerWithSize(activity, AppConfig.getMaxImageHeight(), AppConfig.getDefaultUnitCount(), AppConfig.getImageQuality());
    }

    else if (callbackId == DEJA_CROP_CAPTURE_PHOTO)
    {
      // Both crop paths ask CropImageActivity for a 640x400 output saved at a fresh path and share
      // request code 3000, so the action string is what tells capture from selection.
      Intent intent = new Intent(activity, CropImageActivity.class);
      intent.setAction("fentario.deja.crop.capture");
      intent.putExtra("outputX", 640);
      intent.putExtra("outputY", 400);
      intent.putExtra("save_path", ProfileTab.createImagePath());
      activity.startActivityForResult(intent, 3000);
    }

    else if (callbackId == DEJA_CROP_SELECT_PHOTO)
    {
      Intent intent = new Intent(activity, CropImageActivity.class);
      intent.setAction("fentario.deja.crop.select");
      intent.putExtra("outputX", 640);
      intent.putExtra("outputY", 400);
      intent.putExtra("save_path", ProfileTab.createImagePath());
      activity.startActivityForResult(intent, 3000);
    }

    else if (callbackId == DEJA_PROFILE_LOADED)
    {
      // Reruns bindViews; once contentView exists this only refreshes, so the post made at the end
      // of the first inflation does not recurse further.
      bindViews();
    }

    else if (callbackId == DEJA_OPEN_ALBUM)
    {
      // the own profile pictures, where one can be set as the avatar or deleted
      activity.startActivity(new Intent(activity, AlbumListActivity.class).putExtra("EXT_USER_ID", AppConfig.getAccountId()));
    }

    else if (callbackId == DEJA_HIDE_PROGRESS)
    {
      // Dismisses and drops the dialog; a repeated post finds null and does nothing, which lets
      // every upload reply post this id without checks.
      if (progressDialog != null)
      {
        if (progressDialog.isShowing())
          progressDialog.dismiss();
        progressDialog = null;
      }
    }

    else if (callbackId == DEJA_SHOW_UPDATE_MSG)
    {
      String msg = (String) param;
      // Indeterminate and cancelable, titled with an empty string; the message comes from the
      // posted parameter, such as the upload text in uploadCover.
      progressDialog = ProgressDialog.show(activity, "", msg, true, true);// 上传中显示progress
    }

    else if (callbackId == DEJA_REFRESH_NAME)
    {
      nameView.setText(profile.name);
    }

    else if (callbackId == DEJA_LOAD_AVATAR)
    {
      loadAvatar();
    }

    else if (callbackId == DEJA_AVATAR_START_UPLOAD)
    {
      uploadProgress.setVisibility(View.VISIBLE);
    }

    else if (callbackId == DEJA_AVATAR_UPLOADED)
    {
      uploadProgress.setVisibility(View.INVISIBLE);

    }
    else if (callbackId == DEJA_SHOW_COVER)
    {
      // The tag records which URL the shown bitmap came from.
      coverImage.setTag(coverImageUrl);
      
      final Bitmap coverBitmap = (Bitmap)param;
      // Storing the bitmap size before computeScale makes the zoom fill the frame, e.g. a 640x400
      // bitmap on a 1080 px screen is drawn at 1.6875.
      imageWidth = coverBitmap.getWidth();
      imageHeight = coverBitmap.getHeight();
      float scale = computeScale(0);
      coverImage.setBitmap(coverBitmap, true);
      coverImage.setScale(scale);
    }
    else if (callbackId == DEJA_REFRESH_COVER)
    {
      loadCover();
    }
    else if (callbackId == DEJA_BIND_ACCOUNT_BUTTON)
    {
      Intent intent = new Intent(activity, BindAccountActivity.class);
      activity.startActivityForResult(intent, 6542);
    }
    else if (callbackId == DEJA_LOGOUT_BUTTON)
    {
      showLogoutDialog(); 
    }
    else if (callbackId == DEJA_LOGOUT_TO_SERVER)
    {
      MessageDispatcherFactory.getInstance().getDispatcher().logout(activity);
    }
  }

  // Interface implementation
  @Override
  public final void onEvent(Object source, int eventId, Object... params)
  {
    // Event ids other than 20 and 33 are ignored; both handled ids only post callbacks, so the
    // view work happens in onResult(int, Object).
    switch (eventId)
    {
      case 20:
        // profile updated
        this.profile = (UserInfo) params[0];
        // params[0] must be a UserInfo; it replaces the bound profile before the rebinding pass
        // reads it.
        new CallbackTask(this, DEJA_PROFILE_LOADED).post(null);
        break;
      case 33:
        // Reloads from the current coverImageUrl without rebuilding it from the profile.
        new CallbackTask(this, DEJA_REFRESH_COVER).post(null);
        break;
    }
  }

  /**
   * Ignored until views are bound; an empty or null text shows a translated placeholder, otherwise
   * the text is set and then passed through AppConfig.setEmojiText.
   */
  public final void setStatusText(String text)
  {
    if (statusSubText != null)
    {
      if (!StringUtil.isEmpty(text))
      {
        statusSubText.setText(text);
        AppConfig.setEmojiText(activity, statusSubText, text);
      }
      else
        statusSubText.setText(TranslationManager.translate("\u672a\u586b\u5199"));
    }
  }

  /**
   * Inflated once and cached; its label is translated only at inflation.
   */
  public final View getTabView()
  {
    if (tabView == null)
    {
      tabView = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_tab_me_tab);
      ((TextView) tabView.findViewById(ViewIds.tab_me_tab_text)).setText(TranslationManager.translate("\u6211"));
    }
    return tabView;
  }

  /**
   * Shows the avatar progress bar before the request starts; both reply paths for type 12 post
   * DEJA_AVATAR_UPLOADED, hiding it again, and onClick ignores avatar taps while it is visible.
   */
  public final void saveAvatarUrl(String avatarUrl)
  {
    new CallbackTask(this, DEJA_AVATAR_START_UPLOAD).post(null);
    // upload the avatar to server
    new UploadAvatarRequest(this, avatarUrl).startTimer(20 * 1000L);// 上传avatar到服务器
  }

  /**
   * The progress dialog shown here is dismissed by DEJA_HIDE_PROGRESS from either reply path for
   * type 73.
   */
  public final void uploadCover(String path)
  {
    new CallbackTask(this, DEJA_SHOW_UPDATE_MSG).post(TranslationManager.translate("\u4e0a\u4f20\u4e2d..."));

    // upload the cover to server
    new UploadProfileCoverRequest(this, path).startTimer(20 * 1000L);
  }

  @Override
  public final View createTabContent(String tag)
  {
    bindViews();
    return contentView;
  }

  /**
   * With no profile it retries the contact lookup and, if still missing, asks ContactsManager to
   * load the own contact; with a profile it resets the cover zoom to the rest value. Either way
   * the views are then refreshed.
   */
  @Override
  public final void refreshTabs()
  {
    if (profile == null)
    {
      profile = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
      if (profile == null)
      {
        ContactsManager.getInstance().loadSelfContact();
      }
    }
    else
    {
      // update cover scale
      if (this.coverImage != null)
      {
        float scale = computeScale(0);
        this.coverImage.setScale(scale);
      }
    }
    bindViews();
  }

  @Override
  public final void clearTabs()
  {
  }

  /**
   * Counterpart of the constructor's subscriptions; without it the dispatcher keeps this tab
   * registered.
   */
  public final void unregisterListeners()
  {
    MessageDispatcherFactory.getInstance().unsubscribe(20, this);
    MessageDispatcherFactory.getInstance().unsubscribe(33, this);
  }

  /**
   * Handles taps on the views registered in bindViews, matched by view id; rows that open editors
   * first check for a network and otherwise show a toast.
   */
  @Override
  public final void onClick(View v)
  {
    int id = v.getId();
    if (id == ViewIds.header_layout)
    {
      // The header lies over the cover: a new cover comes from the camera or the gallery, cropped.
      new ChoiceDialog(this, null).show(activity, null,
          new String[] { TranslationManager.translate("\u62cd\u7167"), TranslationManager.translate("\u9009\u62e9\u7167\u7247") },
          new int[] { DEJA_CROP_CAPTURE_PHOTO, DEJA_CROP_SELECT_PHOTO });
    }
    else if (id == ViewIds.avatar)
    {
      // An avatar upload is running, so the tap is ignored to keep a second upload from starting.
      if (uploadProgress.getVisibility() == View.VISIBLE)
      {
        return;
      }
      else
      {
        // log avatar click
        StatLoggers.getLoginLog().log(new StatEvent(21114));
      }
      // The three choices map in order to DEJA_TAKE_PHOTO, DEJA_SELECT_PHOTO and DEJA_OPEN_ALBUM,
      // which the dialog reports back through onResult(int, Object).
      if (StringUtil.isNetworkAvailable())// 判断是否有网络
      {
        new ChoiceDialog(this, null).show(activity, TranslationManager.translate("\u8bbe\u7f6e\u5934\u50cf"),
            new String[] { TranslationManager.translate("\u62cd\u7167"),
                           TranslationManager.translate("\u9009\u62e9\u7167\u7247"),
                           TranslationManager.translate("\u7167\u7247") },
            new int[] { DEJA_TAKE_PHOTO, DEJA_SELECT_PHOTO, DEJA_OPEN_ALBUM });// 拍照功能，或者选择功能，或者相册
      }
      else
      {
        ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
      }
    }
    else if (id == ViewIds.status)
    {
      if (StringUtil.isNetworkAvailable())
      {
        Intent intent = new Intent(activity, EditStatus.class);
        // The current tagline is sent so the editor opens prefilled; request code 3085 marks the
        // reply for the hosting activity.
        intent.putExtra("EXT_TEXT", profile.tagline);
        activity.startActivityForResult(intent, 3085);
      }
      else
        ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));

    }
    else if (id == ViewIds.edit_profile)
    {
      // log edit profile
      StatLoggers.getLoginLog().log(new StatEvent(21116));
      if (StringUtil.isNetworkAvailable())
      {
        // The profile is handed over through a static field on EditProfileActivity, not through
        // the intent, so it must be set before the activity starts.
        EditProfileActivity.editingProfile = profile;
        Intent intent = new Intent(activity, EditProfileActivity.class);
        activity.startActivity(intent);
      }
      else
        ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
    }

    else if (id == ViewIds.invite_user)
    {
      // log share pk
      StatLoggers.getLoginLog().log(new StatEvent(21119));
      UserInfo myInfo = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
      // Re-reads the own contact rather than using profile, and fills its pin into the invite
      // template.
      String message = String.format(ServerConfig.ApiUrls.inviteSmsText, myInfo.pin);

      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      // The text goes in both the "sms_body" extra and EXTRA_TEXT, so SMS apps and other share
      // targets both receive it.
      intent.putExtra("sms_body", message);
      intent.putExtra(Intent.EXTRA_TEXT, message);
      activity.startActivity(Intent.createChooser(intent, TranslationManager.translate("\u9080\u8bf7\u670b\u53cb\u73a9PK")));
    }
    
    else if (id == ViewIds.account)
    {
    }
    
    else if (id == ViewIds.right_button)
    {
      Intent intent = new Intent(activity, BindAccountActivity.class);
      // Same target and request code 6542 as the hint link and the bind choice in the logout
      // alert.
      activity.startActivityForResult(intent, 6542);
      // log in bind/login pk
      StatLoggers.getLoginLog().log(new StatEvent(21068));
    }
    else if (id == ViewIds.bind_account_hint_delete)
    {
      // set timestamp SharedPreferance
      PreferenceUtil.putString(activity, "KEY_HINT_BIND_TIMESTAMP", "" + System.currentTimeMillis());
      // hide hint layout
      contentView.findViewById(ViewIds.top_bind_hint_layout).setVisibility(View.GONE);
    }
    else if (id == ViewIds.bind_account_hint_text)
    {
      Intent intent = new Intent(activity, BindAccountActivity.class);
      activity.startActivityForResult(intent, 6542);
      // log in bind/login pk
      StatLoggers.getLoginLog().log(new StatEvent(21068));
    }
    else if (id == ViewIds.pg_logout)
    {
        // An unbound user first gets an alert whose two choices post DEJA_BIND_ACCOUNT_BUTTON or
        // DEJA_LOGOUT_BUTTON; the latter opens the regular logout confirmation, so logging out
        // takes two confirmations.
        if (!AppConfig.isLoginByAccount())
          new AlertHelper(this, DEJA_BIND_ACCOUNT_BUTTON, DEJA_LOGOUT_BUTTON, 0, 0, null)
        .showAlert(activity, TranslationManager.translate("\u7ed1\u5b9a\u8d26\u53f7"),
           TranslationManager.translate("\u4f60\u8fd8\u6ca1\u6709\u7ed1\u5b9a\u4f60\u7684\u8d26\u53f7\uff0c\u9000\u51fa\u767b\u5f55\u4f1a\u5bfc\u81f4\u6b64\u8d26\u53f7\u4fe1\u606f\u96be\u4ee5\u627e\u56de\u3002\u8981\u73b0\u5728\u7ed1\u5b9a\u5417\uff1f"),
         TranslationManager.translate("\u7ed1\u5b9a"),
         TranslationManager.translate("\u4e0d\u7ed1\u5b9a"));
      
      else
      {
        showLogoutDialog();
      }
    }
  }

}
