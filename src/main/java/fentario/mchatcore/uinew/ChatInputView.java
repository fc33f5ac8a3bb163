/*
 * Builds and drives a chat composer: a vertical layout holding a text input bar with a
 * push-to-talk mode, a paged emoji panel, a paged attachment action panel and an attach popup.
 * init must run before anything else, because it inflates every child view and stores the
 * ChatOperations callback that most paths send their results to. User events reach onClick,
 * onTouch and afterTextChanged on this view. Deferred steps go through CallbackTask or the choice
 * dialog back into onResult by action id. Activity results take two calls: handleActivityResult
 * stores the data, and dispatchPendingResult later passes it to the callback and resets every
 * pending field.
 */
package fentario.mchatcore.uinew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.ui.DejaSmileyBtnLayout;
import fentario.mchatcore.ui.HorizontalPager;
import fentario.mchatcore.ui.HorizontalPagerIndicator;
import fentario.mchatcore.ui.PhotoActions;
import fentario.mchatcore.ui.OnPageChangeListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.videotranslate.VideoMetadata;
import fentario.mchatcore.videotranslate.VideoTranslateManager;
import fentario.mchatcore.videotranslate.VideoUtils;

/**
 * The view is itself the listener for its buttons, input box and talk button, and the
 * ResultCallback target of CallbackTask and the choice dialog, so many unrelated inputs meet in
 * onClick, onTouch and onResult.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatInputView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, TextWatcher,
                                TextView.OnEditorActionListener, ResultCallback {
  /**
   * Emoji cells per row. With NUM_SMILEY_ROWS at 4, a page has 32 cells. The last one is the
   * delete key, so a page shows 31 emojis.
   */
  private static int smileyColumns = 8;
  private static int smileyHpadding = 4;
  /**
   * These statics are shared by every instance. init overwrites this one and the bar sizes below
   * with pixel values from dimension resources, so the initial numbers only hold until the first
   * init.
   */
  private static int smileyVMargin = 5;
  /**
   * The action panel grid is 3 columns by 2 rows, so 6 cells per page. The five items built in
   * setActionVisible fit on one page.
   */
  private static int NUM_ACTION_PANEL_COLUMNS = 3;
  private static int NUM_ACTION_PANEL_ROWS = 2;
  /**
   * When this is 0, action cells use MATCH_PARENT height. init sets it from a dimension resource.
   */
  private static int actionPanelHeight = 0;
  /**
   * 48 scaled-density units, computed once when the class loads.
   */
  private static int BUTTON_HEIGHT = (int) (48 * AppConfig.getScaledDensity());
  private static int INPUT_BAR_PADDING = 4;
  /**
   * Used in the voice-mode animations to find the voice button's horizontal position.
   */
  private static int INPUT_BAR_MARGIN = 4;
  private static int SEND_BUTTON_PADDING = 8;

  private static final int NUM_SMILEY_ROWS = 4;
  /**
   * Typing notifications are sent at most once per this many time units from
   * StringUtil.currentTime, and are cleared when the timer of the same length fires.
   */
  private static final long TYPING_SEND_INTERVAL = 15000L;
  /**
   * dispatchPendingResult raises the cut-and-send dialog when a chosen video's duration is at or
   * above this value. handleActivityResult rejects a system-captured video only when the duration
   * is strictly above it.
   */
  private static final long VIDEO_MAX_LENGTH = 61000L;
  /**
   * Tag of emojiButton. selectTab uses it to recognise the emoji tab, and onClick passes it back
   * through the ImageButton branch.
   */
  private static final String TAG_BT_EMOJI = "TAG_BT_EMOJI";

  // tag actions of the emoticon panel cells.
  private static final byte ACTION_USER_CLICK_EMOTION = 1;
  /**
   * A cell tagged with this action empties the input box in onClick.
   */
  private static final byte ACTION_USER_CLICK_STICKER = 2;
  /**
   * Emoji cells carry this action with their unicode string as data. Clicking one inserts that
   * string at the caret.
   */
  private static final byte ACTION_INSERT_STRING = 8;
  /**
   * Tag action of the delete cell, the last cell of each emoji page.
   */
  private static final byte ACTION_EMOTION_BACK = 9;

  /**
   * Tag object of emoji and delete cells. onClick casts the tag of any clicked plain ImageView to
   * this type, so any ImageView that uses this view as click listener and is not matched earlier
   * by id must carry one.
   */
  private static class ChatInputMessage {
    public byte action;
    public Object data;
    ChatInputMessage(byte action, Object data) {
      this.action = action;
      this.data = data;
    }
  }
  private RelativeLayout mInputBar;
  private RelativeLayout bottomBar;
  ImageView voiceButton;
  View inputLayout;
  private EditText inputBox;
  /**
   * Null until the emoji or action panel is first opened. The panel views are built once, cached
   * here, and dropped by clear.
   */
  private ArrayList mStickerBtnList = null;
  private ArrayList mEmoticonViews = null;
  private ArrayList mActionPanelViews = null;
  private DejaSmileyBtnLayout mSmileyBtnLayout;
  /**
   * Tab buttons of the smiley bottom bar. init adds emojiButton, which makes it the first entry
   * when the list starts out empty, and onResult selects entry 0 when no tab is selected.
   */
  private ArrayList<ImageButton> mEmoticonsBtnList = new ArrayList<ImageButton>();
  private String mSelectedTag = "";

  ImageView sendButton;

  /**
   * Receives every outgoing action: text, files, location, typing state and recording state. It is
   * set in init and set to null in clear, and several paths dereference it without a check.
   */
  ChatOperations callback = null;
  BaseActivityNew activity = null;

  /**
   * Set to true around programmatic edits so that afterTextChanged skips typing notification and
   * emoji span insertion. Without it, editing the Editable inside afterTextChanged would re-enter
   * the watcher.
   */
  private boolean mIgnoreTextChange = false;
  ImageView smileyButton;
  private LinearLayout acitonPanelIndicator;
  /**
   * Time of the last typing notification, or 0 after a reset. It is read and written under the
   * monitor of this view, because the Timer thread clears it too.
   */
  long mTypingSentTime = 0L;
  private Timer typingNotifyTimer = null;
  /**
   * Kept across results. A system video result with no data Uri reuses the Uri stored here by an
   * earlier result.
   */
  public Uri videoUri = null;
  Context mContext;
  private boolean mInputBoxTouched = false;
  AtomicBoolean mBusy = new AtomicBoolean(false);
  /**
   * None of the constructors builds any child views; init does all of that, so the view is empty
   * until it is called.
   */
  public ChatInputView(Context context) {
    super(context);
  }
  public ChatInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  enum State {
    EShowTextInput, EShowVoiceInput
  }
  /**
   * Tracks text mode versus push-to-talk mode. The animated hide only switches it back to text
   * when the animation ends.
   */
  State mCurrentState = State.EShowTextInput;

  /**
   * Switches to push-to-talk. The animated path hides the other widgets and grows talkButton from
   * the voice button's size and position to its own. ChatInputShowAnimListener then restores the
   * rest. The non-animated path sets the final state directly.
   */
  private void showVoiceInput(boolean isAnimated) {
    mCurrentState = State.EShowVoiceInput;

    voiceButton.setImageResource(DrawableResources.dj_ic_chat_keyboard);

    voiceButton.setImageResource(DrawableResources.dj_ic_chat_keyboard);

    if (isAnimated) {
      voiceButton.setVisibility(View.INVISIBLE);

      smileyButton.setClickable(false);

      talkButton.setVisibility(View.INVISIBLE);
      talkHint.setVisibility(View.INVISIBLE);
      inputLayout.setVisibility(View.INVISIBLE);
      sendButton.setVisibility(View.INVISIBLE);

      talkLayout.setVisibility(View.VISIBLE);

      // Before layout a width is 0, so fixed sizes in scaled-density units stand in for the ratio.
      float fromWidth = 34 * AppConfig.getScaledDensity();
      if (voiceButton.getWidth() != 0)
        fromWidth = voiceButton.getWidth();
      float toWidth = 56 * AppConfig.getScaledDensity();
      if (talkButton.getWidth() != 0)
        toWidth = talkButton.getWidth();

      // Start scale of talkButton. For example, 34 over 56 gives about 0.607, so the button starts
      // at the voice button's size.
      float scale = fromWidth / toWidth;

      // Offset from the centre of this view to the voice button's centre. For example, with a
      // width of 1080, a voice button 102 wide and a margin of 12, it is 24 + 51 - 540 = -465,
      // which starts the talk button far to the left. The divisions here are integer divisions.
      float fromX = INPUT_BAR_MARGIN * 2 + voiceButton.getWidth() / 2 - getWidth() / 2;
      float fromY = 14 * AppConfig.getScaledDensity() + (toWidth - voiceButton.getHeight()) / 2.0f;

      // animation action
      AnimationSet actionSet = new AnimationSet(true);
      ScaleAnimation animScaleAction = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                              Animation.RELATIVE_TO_SELF, 0.5f);
      actionSet.addAnimation(animScaleAction);
      TranslateAnimation animTranslateAction = new TranslateAnimation(fromX, 0.0f, fromY, 0.0f);
      actionSet.addAnimation(animTranslateAction);
      // Fill-after keeps the final transform, so talkButton stays at full size in place once the
      // animation ends.
      actionSet.setFillAfter(true);
      actionSet.setDuration(300);
      // smileyButton stays unclickable until this listener runs, so the panels cannot be toggled
      // halfway through the animation.
      ChatInputShowAnimListener showAnimListener = new ChatInputShowAnimListener();
      actionSet.setAnimationListener(showAnimListener);
      talkButton.setVisibility(View.VISIBLE);
      talkButton.startAnimation(actionSet);
    } else {
      inputLayout.setVisibility(View.INVISIBLE);
      sendButton.setVisibility(View.INVISIBLE);
      talkLayout.setVisibility(View.VISIBLE);
      smileyButton.setClickable(true);
      voiceButton.setVisibility(View.VISIBLE);
      talkButton.setVisibility(View.VISIBLE);
      talkHint.setVisibility(View.VISIBLE);
      // setFlag is false here, so keyboardShown keeps its previous value even though the keyboard
      // is hidden.
      setKeyboardState(false, false);
      setActionVisible(false);
      setEmoticonsVisable(false);
    }
  }

  /**
   * Finishes the show animation. It reveals the voice button and hint, re-enables the smiley
   * button, and closes the keyboard, action panel and emoji panel. This hide goes through
   * setKeyboardVisible, so it also records keyboardShown as false.
   */
  class ChatInputShowAnimListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
      voiceButton.setVisibility(View.VISIBLE);
      talkHint.setVisibility(View.VISIBLE);

      smileyButton.setClickable(true);
      setKeyboardVisible(false);
      setActionVisible(false);
      setEmoticonsVisable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
  }

  /**
   * Finishes the hide animation by restoring text mode. talkButton is re-enabled here because
   * hideVoiceInput disabled it for the animation's duration.
   */
  class ChatInputHideAnimListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
      voiceButton.setVisibility(View.VISIBLE);
      talkLayout.setVisibility(View.GONE);
      inputLayout.setVisibility(View.VISIBLE);
      sendButton.setVisibility(View.VISIBLE);
      talkButton.setEnabled(true);
      smileyButton.setClickable(true);

      mCurrentState = State.EShowTextInput;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
  }

  /**
   * y is the touch position relative to the talk button's top. Only more than 50 pixels above the
   * top counts as a swipe up: -51 gives true, while -50 and anything lower on the screen give
   * false.
   */
  private static boolean isSwipeUp(float y) {
    float maxAllowDiff = -50.0f;
    if (y < maxAllowDiff)
      return true;
    return false;
  }

  /**
   * Inserts at the caret when the caret lies inside the text, and otherwise appends. For example,
   * with "ab" and the caret at 1, inserting "X" gives "aXb" with the caret at 2. setEmojiText
   * replaces the whole text, so the caret is set again afterwards. The guard flag keeps
   * afterTextChanged from reprocessing the edit.
   */
  void insertText(String text) {
    int position = inputBox.getSelectionStart();
    String inputString = inputBox.getText().toString();
    int len = inputBox.getText().length();

    // A position of -1 (no selection) or equal to the length takes the append branch.
    if (position >= 0 && position != len) {
      // Insert the character at the position
      mIgnoreTextChange = true;
      String str = inputBox.getText().insert(position, text).toString();
      AppConfig.setEmojiText(getContext(), inputBox, str);
      position += text.length();
      inputBox.setSelection(position);
      mIgnoreTextChange = false;
    } else {
      mIgnoreTextChange = true;
      inputString += text;
      AppConfig.setEmojiText(getContext(), inputBox, inputString);
      len += text.length();
      inputBox.setSelection(len);
      mIgnoreTextChange = false;
    }
  }

  /**
   * Reverses showVoiceInput. The animated path shrinks talkButton back toward the voice button,
   * and ChatInputHideAnimListener then brings back the text input. There is no fill-after, and the
   * listener hides talkLayout at the end.
   */
  private void hideVoiceInput(boolean isAnimated) {
    voiceButton.setImageResource(DrawableResources.dj_ic_chat_voice);
    if (isAnimated) {
      // Change the button layout.
      voiceButton.setVisibility(View.INVISIBLE);
      talkHint.setVisibility(View.INVISIBLE);

      smileyButton.setClickable(false);

      float fromWidth = 34 * AppConfig.getScaledDensity();
      if (voiceButton.getWidth() != 0)
        fromWidth = voiceButton.getWidth();
      float toWidth = 56 * AppConfig.getScaledDensity();
      if (talkButton.getWidth() != 0)
        toWidth = talkButton.getWidth();
      float scale = fromWidth / toWidth;

      // Get x , y offset of the end position.
      float toX = INPUT_BAR_MARGIN * 2 + voiceButton.getWidth() / 2 - getWidth() / 2;
      // The height difference is an integer division. The show animation divides a float instead,
      // so the two offsets can differ by a fraction of a pixel.
      float toY = 14 * AppConfig.getScaledDensity() + (talkButton.getHeight() - voiceButton.getHeight()) / 2;
      // Disabled so that a touch during the animation cannot start a recording.
      // ChatInputHideAnimListener re-enables it.
      talkButton.setEnabled(false);

      AnimationSet actionSet = new AnimationSet(true);
      ScaleAnimation animScaleAction = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                              Animation.RELATIVE_TO_SELF, 0.5f);
      actionSet.addAnimation(animScaleAction);
      TranslateAnimation animTranslateAction = new TranslateAnimation(0, toX, 0, toY);
      actionSet.addAnimation(animTranslateAction);
      actionSet.setDuration(300);
      ChatInputHideAnimListener hideAnimListener = new ChatInputHideAnimListener();
      actionSet.setAnimationListener(hideAnimListener);
      talkButton.startAnimation(actionSet);
    } else {
      voiceButton.setVisibility(View.VISIBLE);
      talkLayout.setVisibility(View.GONE);
      inputLayout.setVisibility(View.VISIBLE);
      sendButton.setVisibility(View.VISIBLE);
      // The immediate path changes the state at once. Unlike showVoiceInput's immediate path, it
      // touches neither the keyboard nor the panels.
      mCurrentState = State.EShowTextInput;
    }
  }

  /**
   * Marks the tab whose tag matches as selected and clears the others. Every tab button needs a
   * non-null tag, because equals is called on it. Selecting the emoji tab also refreshes the send
   * button and refills the emoji pager.
   */
  private void selectTab(String tag) {
    // tab selected.
    int count = mEmoticonsBtnList.size();
    for (int i = 0; i < count; i++) {
      ImageButton tmpButton = (ImageButton) mEmoticonsBtnList.get(i);
      if (tmpButton.getTag().equals(tag) == true) {
        mSelectedTag = tag;
        // Refills the pager from the pages setEmoticonsVisable cached. When none are built, it
        // shows the loading layout with a spinning animation and a one-page indicator. Either way
        // the indicator returns to page 0.
        if (tag.equals(TAG_BT_EMOJI) == true) {
          // Enable or disable the send button.
          if (StringUtil.isEmpty(inputBox.getText().toString())) {
            sendButton.setEnabled(false);
          } else {
            sendButton.setEnabled(true);
          }
          // Show emoticon screen.
          {
            // Update views for screen.
            final ArrayList local_emoticonViews = mEmoticonViews;
            emoticonPager.removeAllViews();
            emoticonPager.firstLayout = false;

            int size = local_emoticonViews.size();
            if (size > 0) {
              emoticonPager.resetScreen();
              for (int j = 0; j < size; j++) {
                emoticonPager.addView((View) local_emoticonViews.get(j));
              }
              emoticonPageIndicator.setNumPages(size);
            } else {
              emoticonPager.resetScreen();
              emoticonPager.addView(loadingLayout);
              final View loadingView = loadingLayout.findViewById(ViewIds.emptyLoading);
              final Animation anim = AnimationUtils.loadAnimation(mContext, AnimRes.dj_round_loading);
              loadingView.startAnimation(anim);
              emoticonPageIndicator.setNumPages(1);
            }
            emoticonPageIndicator.setCurrentPage(0);
          }
        }
        tmpButton.setSelected(true);
      } else {
        tmpButton.setSelected(false);
      }
    }
  }

  /**
   * Maps the gesture outcome to the recorder's argument in inverted form: a successful release
   * passes false to stopRecording, while a swipe-up or a cancel passes true.
   */
  private void setTalkRecording(boolean isRecording) {
    if (isRecording == false) {
      pttManager.stopRecording(true);
    } else {
      pttManager.stopRecording(false);
    }
  }

  /**
   * Works on the shared VoiceRecorder singleton, so it needs no instance. It passes false, the
   * same argument setTalkRecording uses for a successful release.
   */
  public static void stopRecordingIfActive() {
    if (VoiceRecorder.getInstance().isRecording() == true)
      VoiceRecorder.getInstance().stopRecording(false);
  }

  /**
   * Any earlier dialog is dismissed first, so only one is referenced at a time. The dialog cannot
   * be cancelled, and its key listener swallows Back. It goes away only through the
   * CHAT_VIDEO_VIDEO_COMPRESSED action in onResult.
   */
  void showCompressDialog() {
    if (compressProgressDialog != null) {
      compressProgressDialog.dismiss();
      compressProgressDialog = null;
    }
    compressProgressDialog = new ProgressDialog(mContext);
    compressProgressDialog.setCancelable(false);
    compressProgressDialog.setTitle(String.format(TranslationManager.translate("Compressing video... %s"), ""));
    compressProgressDialog.show();
    compressProgressDialog.setOnKeyListener(new CompressDialogKeyListener());
  }

  class CompressDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Returning true consumes Back, so the non-cancelable dialog also survives the Back key.
      return keyCode == KeyEvent.KEYCODE_BACK;
    }
  }

  // smiley panel related.
  private ImageButton emojiButton;
  private LinearLayout loadingLayout;

  /**
   * Attachment grid pager. Its pages are built by setActionVisible and attached in onResult.
   */
  private HorizontalPager actionPanelPage;
  HorizontalPagerIndicator actionPagerIndicator;
  /**
   * Created on the first showAttachMenu call and reused after that.
   */
  PopupWindow mPickerPopup;
  /**
   * Showing this panel first hides the emoji panel, and setEmoticonsVisable does the reverse. Each
   * one calls the other only with false, so the two never recurse. The pages are built once into
   * mActionPanelViews but are not attached to the pager here; onResult attaches them.
   */
  final void setActionVisible(boolean visible) {
    if (visible == true) {
      setEmoticonsVisable(false);
      mInputBoxTouched = false;
      if (actionPanelPage.getVisibility() != View.VISIBLE) {
        actionPanelPage.setVisibility(View.VISIBLE);
        acitonPanelIndicator.setVisibility(View.VISIBLE);
      }
      // Build the action panel pages once.
      if (mActionPanelViews == null) {
        List<ActionItem> mActionPanelItems = new ArrayList<ActionItem>();

        mActionPanelItems.add(new ActionItem(TAKE_PHOTO, DrawableResources.dj_attach_menu_button_icon_takephoto_selector,
                                TranslationManager.translate("拍照")));
        mActionPanelItems.add(new ActionItem(CHOOSE_PHOTO, DrawableResources.dj_attach_menu_button_icon_pickphoto_selector,
                                TranslationManager.translate("图片")));
        mActionPanelItems.add(new ActionItem(CHAT_VIDEO, DrawableResources.dj_attach_menu_button_icon_pickphoto_selector,
                                TranslationManager.translate("Video")));
        mActionPanelItems.add(new ActionItem(CHAT_SHARE_YOUTUBE, DrawableResources.dj_attach_menu_button_icon_youtube_selector,
                                TranslationManager.translate("YouTube")));
        mActionPanelItems.add(new ActionItem(SHARE_LOCATION, DrawableResources.dj_attach_menu_button_icon_location_selector,
                                TranslationManager.translate("地址")));

        Context context = getContext();
        final ArrayList local_emoticonViews = new ArrayList();

        // Pages needed for the items. For example, 5 / 3 / 2 = 0.83, which rounds up to 1 page.
        int numPagers = (int) Math.ceil(((float) mActionPanelItems.size()) / NUM_ACTION_PANEL_COLUMNS / NUM_ACTION_PANEL_ROWS);
        int index = 0;
        for (int i = 0; i < numPagers; i++) {
          TableLayout tableLayout = new TableLayout(activity);
          LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
          tableLayout.setLayoutParams(layoutParams);
          tableLayout.setGravity(Gravity.CENTER_VERTICAL);
          tableLayout.setStretchAllColumns(true);

          for (int j = 0; j < NUM_ACTION_PANEL_ROWS; j++) {
            TableRow rowLayout = new TableRow(context);
            for (int k = 0; k < NUM_ACTION_PANEL_COLUMNS; k++) {
              LinearLayout itemLayout = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_action_menu_item);
              // With stretchAllColumns, the width of 1 is only a starting weight, and the columns
              // share the row equally.
              android.widget.TableRow.LayoutParams cellLayoutParmas = new TableRow.LayoutParams(1, actionPanelHeight > 0 ? actionPanelHeight
                                      : LayoutParams.MATCH_PARENT);
              // Cells past the last item are left blank so that every row keeps the same number of
              // columns.
              if (index >= mActionPanelItems.size()) {
                rowLayout.addView(itemLayout, cellLayoutParmas);
                index++;
              } else {
                // The item id becomes the view id, which is how menuClickListener tells the cells
                // apart.
                itemLayout.setId(((ActionItem) mActionPanelItems.get(index)).id);
                itemLayout.setOnClickListener(menuClickListener);
                ImageView imageView = (ImageView) itemLayout.findViewById(ViewIds.actionMenuImage);
                imageView.setBackgroundResource(((ActionItem) mActionPanelItems.get(index)).imageRes);
                TextView textView = (TextView) itemLayout.findViewById(ViewIds.actionMenuText);
                textView.setText(((ActionItem) mActionPanelItems.get(index)).text);
                rowLayout.addView(itemLayout, cellLayoutParmas);
                index++;
              }
            }
            tableLayout.addView(rowLayout);
          }
          local_emoticonViews.add(tableLayout);
        }

        mActionPanelViews = local_emoticonViews;
      }
    } else {
      if (actionPanelPage.getVisibility() != View.GONE) {
        actionPanelPage.setVisibility(View.GONE);
        acitonPanelIndicator.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Despite its name, init registers this listener on the action panel pager, and it moves the
   * action panel indicator.
   */
  class ChatInputEmojiPageListener implements OnPageChangeListener {
    @Override
    public void onPageSelected(int newPageIndex) {
      actionPagerIndicator.setCurrentPage(newPageIndex);
    }
  }

  /**
   * Builds the emoji pages once, then shows or hides the panel. Each page is 4 rows by 8 columns,
   * with the last cell as delete, so it holds 31 emojis. For example, 100 emojis give ceil(100 /
   * 31) = 4 pages, and the last page holds 7 emojis and 24 empty cells. The pages are attached to
   * the pager by selectTab, not here.
   */
  final void setEmoticonsVisable(boolean visable) {
    if (visable == true) {
      setActionVisible(false);
      mInputBoxTouched = false;
      // Build the emoticon pages once.
      if (mEmoticonViews == null) {
        // Unicode strings and bitmaps are read in parallel by index, so the string array needs at
        // least as many entries as the bitmap array.
        String[] emojiArray = AppConfig.getEmojiUnicodes();
        Bitmap[] emojiBitmapArray = AppConfig.getEmojiBitmaps();
        AppConfig.getStickerCount();

        Context context = getContext();
        final ArrayList local_emoticonViews = new ArrayList();

        int numSticker = smileyColumns;
        // The cell size comes from the current width. Before layout the width is 0 and the cells
        // get no size, so the panel should first be built after this view has been measured.
        int buttonWidth = getWidth() / numSticker;
        int numPagers = (int) Math.ceil(((float) emojiBitmapArray.length) / (numSticker * NUM_SMILEY_ROWS - 1));
        int index = 0;
        for (int i = 0; i < numPagers; i++) {
          TableLayout tableLayout = new TableLayout(context);
          tableLayout.setGravity(Gravity.CENTER_VERTICAL);

          for (int j = 0; j < NUM_SMILEY_ROWS; j++) {
            TableRow rowLayout = new TableRow(context);
            for (int k = 0; k < numSticker; k++) {
              ImageView Emoticon = new ImageView(context);
              TableRow.LayoutParams p = new TableRow.LayoutParams(buttonWidth, buttonWidth);
              // the last cell of the last row is the delete button
              if ((j + 1) == NUM_SMILEY_ROWS && (k + 1) == numSticker) {
                Emoticon.setImageResource(DrawableResources.dj_ic_smiley_delete);
                Emoticon.setBackgroundResource(DrawableResources.dj_action_bg);
                Emoticon.setTag(new ChatInputMessage(ACTION_EMOTION_BACK, ""));
                Emoticon.setOnClickListener(this);
                Emoticon.setScaleType(ImageView.ScaleType.CENTER);
                rowLayout.addView(Emoticon, p);
                continue;
              }
              if (index < emojiBitmapArray.length) {
                Emoticon.setImageBitmap(emojiBitmapArray[index]);
                Emoticon.setBackgroundResource(DrawableResources.dj_action_bg);
                Emoticon.setTag(new ChatInputMessage(ACTION_INSERT_STRING, (emojiArray)[index]));
                Emoticon.setOnClickListener(this);
                Emoticon.setScaleType(ImageView.ScaleType.CENTER);

                rowLayout.addView(Emoticon, p);
                index++;
              } else {
                rowLayout.addView(Emoticon, p);
              }
            }
            tableLayout.addView(rowLayout);
          }
          local_emoticonViews.add(tableLayout);
        }

        mEmoticonViews = local_emoticonViews;
      }
      // Showing the panel hides the bottom bar and turns the smiley icon into a keyboard icon,
      // which onClick treats as a toggle back to the keyboard.
      if (emoticonPanel.getVisibility() != View.VISIBLE) {
        emoticonPanel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        smileyButton.setImageResource(DrawableResources.dj_ic_chat_keyboard);
      }
    } else {
      if (emoticonPanel.getVisibility() != View.GONE) {
        // keepScreen is called before the panel hides, so that reopening it can return to the same
        // page.
        emoticonPager.keepScreen();
        emoticonPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        smileyButton.setImageResource(DrawableResources.dj_ic_chat_smiley_selector);
      }
    }
  }

  /**
   * Unlike setKeyboardState with setFlag false, this records the new state in keyboardShown.
   */
  private void setKeyboardVisible(boolean isVisible) {
    setKeyboardState(isVisible, true);
  }

  /**
   * Tears the view down. It hands the current input text to callback.setAvatar, then drops the
   * callback, the child views and the cached panel pages. Many methods dereference these fields,
   * so init has to run again before the view is reused.
   */
  public final void clear() {
    this.removeAllViews();
    if (callback != null) {
      // The input text is read before inputBox is set to null below, so this call has to come
      // first.
      callback.setAvatar(inputBox.getText().toString());
      callback = null;
    }
    inputBox = null;
    if (emoticonPager != null) {
      emoticonPager.removeAllViews();
      emoticonPager = null;

    }
    emoticonPageIndicator = null;
    if (mStickerBtnList != null) {
      mStickerBtnList.clear();
      mStickerBtnList = null;
    }
    if (mEmoticonViews != null) {
      mEmoticonViews.clear();
      mEmoticonViews = null;
    }
    if (mActionPanelViews != null) {
      mActionPanelViews.clear();
      mActionPanelViews = null;
    }

    if (bottomBar != null) {
      bottomBar.removeAllViews();
      bottomBar = null;
    }
    if (sendButton != null) {
      sendButton.setOnClickListener(null);
      sendButton = null;
    }
    mEmoticonsBtnList.clear();
    emojiButton = null;
    voiceButton = null;
    loadingLayout = null;
  }

  /**
   * The second half of handleActivityResult. When nothing is pending (code -1), it does nothing.
   * Otherwise it passes the stored data to the callback, which must not be null, and then resets
   * the code and every stored field, so each result is delivered at most once.
   */
  protected final void dispatchPendingResult() {
    if (pendingRequestCode >= 0) {
      ChatOperations operations = callback;
      switch (pendingRequestCode) {
        case REQUEST_CODE_SHARE_LOCATION: {
          // locationImageKey is read here, but only the location and the address are sent.
          Location mlocation = this.location;
          long imageKey = this.locationImageKey;
          String address = this.locationAddress;
          operations.sendLocation(mlocation, address);
          break;
        }
        case REQUEST_CODE_SHARE_YOUTUBE: {
          operations.onMessageReceived(youtubeVideo);
          break;
        }

        case REQUEST_CODE_VIDEO_THROUGH_SYSTEM: {
          // handleActivityResult leaves an empty path when the system capture could not be
          // resolved or was too long, and then nothing is sent.
          if (!StringUtil.isEmpty(videoPath)) {
            operations.sendFile(videoPath, videoThumbPath, videoDuration, VideoSource.ETakeVideoBySystem);
          }
          break;
        }

        case REQUEST_CODE_CAPTURE_VIDEO: {
          // The recorder activity's path, thumbnail and duration are sent without checks.
          operations.sendFile(videoPath, videoThumbPath, videoDuration, VideoSource.ETakeVideoByCode);
          break;
        }

        case REQUEST_CODE_CHOOSE_FILE: {
          String sourceVideoWay = this.sourceVideoPath;
          Log.d("ChatInputView", "sourceVideoWay = " + sourceVideoWay);
          // An empty path means the content query in handleActivityResult returned no row or
          // the data column was null.
          if (StringUtil.isEmpty(sourceVideoWay)) {
            ShellApp.showLongToast(TranslationManager.translate("Failed to access this file."));
            break;
          }
          // A size that is not positive rejects the file before its metadata is read.
          long fileLen = CacheFiles.getFileSize(sourceVideoWay);
          if (fileLen <= 0) {
            ShellApp.showLongToast(TranslationManager.translate("Video is too short!"));
            break;
          }
          VideoMetadata videoInfo = VideoTranslateManager.getVideoInfo(sourceVideoWay);
          long videoDuration = videoInfo.duration;

          // Either resolution branch raises the alert when the duration is at or above
          // VIDEO_MAX_LENGTH.
          boolean needShowAlert = false;
          if (videoInfo.width > 720 || videoInfo.height > 720) {
            if (videoDuration >= VIDEO_MAX_LENGTH) {
              needShowAlert = true;
            }
          } else {
            if (videoDuration >= VIDEO_MAX_LENGTH) {
              needShowAlert = true;
            }
          }

          if (!needShowAlert) {
            // The thumbnail is written into the chat head image cache, named from the video's base
            // name, using the frame at position 0.
            String thumbnailFileWay = CacheFiles.getChatHeadImagePath(CacheFiles.getBaseName(sourceVideoWay));
            VideoUtils.saveThumbnail(sourceVideoWay, thumbnailFileWay, 0.0f);

            Log.d("ChatInputView", "videoFile = " + sourceVideoWay + "; thumbnail = " + thumbnailFileWay);
            Log.d("ChatInputView", "videoFile len = " + CacheFiles.getFileSize(sourceVideoWay) + "; thumbnail len = "
                                    + CacheFiles.getFileSize(thumbnailFileWay) + "; videoDuration = " + videoDuration);

            videoPath = sourceVideoWay;
            videoThumbPath = thumbnailFileWay;
            this.videoDuration = videoDuration;
            operations.sendFile(videoPath, videoThumbPath, this.videoDuration, VideoSource.EChooseVideoFromSystem_NoTrans);
          } else {
            String title = TranslationManager.translate("Video Length Exceeded");
            String msg = TranslationManager.translate("Cut and send the first 60 seconds of your video?");
            DialogInterface.OnClickListener listener1 = new VideoTranscodeClickListener(this, sourceVideoWay);
            DialogInterface.OnClickListener listener2 = new NoOpDialogClickListener();
            String label1 = TranslationManager.translate("是");
            String label2 = TranslationManager.translate("否");
            // On the positive label, VideoTranscodeClickListener receives the source path, while
            // the negative label's listener does nothing.
            ShellApp.showConfirmDialogWithLabels(activity, title, msg, listener1, listener2, label1, label2);
          }
          break;
        }

        case REQUEST_CODE_PHOTO_PICKED: {
          // The picked photo path is handed to the callback's setTitle.
          String filename = photoPath;
          operations.setTitle(filename);
          break;
        }
        default:
          break;
      }
      // The reset runs after every case, including the ones with a dialog or an early break, so
      // the fields are empty once this method returns.
      pendingRequestCode = -1;
      photoPath = null;
      location = null;
      locationImageKey = 0L;
      locationAddress = null;
      youtubeVideo = null;
      videoPath = null;
      videoThumbPath = null;
      videoDuration = 0;
      sourceVideoPath = null;
    }
  }

  // ids of the action panel items.
  private static final int CHOOSE_PHOTO = 8192;
  /**
   * View ids of the action items. They share values with the onResult action ids below, but each
   * set is only compared within its own dispatch: these in ChatInputClickListener, the others in
   * onResult.
   */
  private static final int SHARE_LOCATION = 8193;
  private static final int TAKE_PHOTO = 8194;
  private static final int CHAT_SHARE_YOUTUBE = 8195;
  private static final int CHAT_VIDEO = 8196;

  // action ids delivered to onResult.
  private static final int CHAT_INPUT_SHOW_ACTION_PANEL = 8192;
  private static final int CHAT_INPUT_CLICK_SMILEY_BUTTON = 8193;
  private static final int CHAT_INPUT_RECORD_VIDEO = 8194;
  private static final int CHAT_INPUT_CHOOSE_VIDEO = 8195;
  private static final int CHAT_VIDEO_VIDEO_COMPRESSED = 8196;
  private static final int CHAT_VIDEO_PROGRESS_CHANGED = 8197;
  private static final int CHAT_VIDEO_COMPRESSED = 8198;

  /**
   * Compared against clicked view ids in onClick, not passed to onResult.
   */
  private static final int CHAT_LOAD_STICKERS = 8193;

  // activity request codes.
  private static final int REQUEST_CODE_SHARE_LOCATION = 10;
  /**
   * Request codes passed to startActivityForResult by this view and matched in
   * handleActivityResult and dispatchPendingResult.
   */
  private static final int REQUEST_CODE_SHARE_YOUTUBE = 11;
  private static final int REQUEST_CODE_CHOOSE_FILE = 12;
  private static final int REQUEST_CODE_CAPTURE_VIDEO = 13;
  private static final int REQUEST_CODE_VIDEO_THROUGH_SYSTEM = 14;
  private static final int REQUEST_CODE_PHOTO_PICKED = 8192;

  /**
   * -1 means no result is waiting for dispatchPendingResult.
   */
  private int pendingRequestCode = -1;
  private String photoPath = null;
  private Location location = null;
  private long locationImageKey = 0;
  private String locationAddress = null;
  private VideoInfo youtubeVideo = null;
  /**
   * Package-visible and shared between the capture, the system capture and the chosen-video paths.
   * dispatchPendingResult resets these to null and 0.
   */
  String videoPath = null;
  String videoThumbPath = null;
  long videoDuration = 0;
  private String sourceVideoPath = null;

  /**
   * One action panel entry. The id becomes the cell's view id, the image is used as a background
   * resource, and the text is the label.
   */
  static class ActionItem {
    public int id;
    public int imageRes;
    public String text;
    public ActionItem(int id, int imageRes, String text) {
      this.id = id;
      this.imageRes = imageRes;
      this.text = text;
    }
  }

  /**
   * Receives the action ids posted through CallbackTask and the choices of the video dialog. The
   * ids in the switch are the CHAT_INPUT_ and CHAT_VIDEO_ constants.
   */
  @Override
  public final void onResult(int actionId, Object result) {
    switch (actionId) {
      // Builds the pages if needed, then re-attaches them to the pager. keepScreen is used when
      // there are at least as many pages as the pager had children; otherwise resetScreen is used.
      // On the first show, 0 children and 1 page gives keepScreen.
      case CHAT_INPUT_SHOW_ACTION_PANEL: {
        this.setActionVisible(true);
        // Update views for screen.
        final ArrayList local_emoticonViews = mActionPanelViews;

        int childCount = actionPanelPage.getChildCount();
        actionPanelPage.removeAllViews();

        int size = local_emoticonViews.size();
        if (size > 0) {
          boolean allCreated = size >= childCount;
          if (allCreated == true)
            actionPanelPage.keepScreen();
          else
            actionPanelPage.resetScreen();
          for (int i = 0; i < size; i++) {
            actionPanelPage.addView((View) local_emoticonViews.get(i));
          }
          actionPagerIndicator.setNumPages(size);
        } else {
          actionPanelPage.resetScreen();
          actionPanelPage.addView(loadingLayout);
          final View loadingView = loadingLayout.findViewById(ViewIds.emptyLoading);
          final Animation anim = AnimationUtils.loadAnimation(mContext, AnimRes.dj_round_loading);
          loadingView.startAnimation(anim);
          actionPagerIndicator.setNumPages(1);
          actionPagerIndicator.setCurrentPage(0);
        }
        if (callback != null) {
        }
        break;
      }
      // Opens the emoji panel and, when no tab is selected yet, selects the first tab so the pager
      // gets filled.
      case CHAT_INPUT_CLICK_SMILEY_BUTTON: {
        this.setEmoticonsVisable(true);
        boolean flag = false;
        for (ImageButton v : mEmoticonsBtnList) {
          boolean isSelected = v.isSelected();
          if (isSelected) {
            flag = true;
            break;
          }
        }
        if (!flag && !(emojiButton.isSelected())) {
          selectTab((String) (mEmoticonsBtnList.get(0).getTag()));
        }

        if (callback != null) {
        }
        break;
      }

      // The recorder's result arrives as REQUEST_CODE_CAPTURE_VIDEO, with the path, thumbnail and
      // duration extras read in handleActivityResult.
      case CHAT_INPUT_RECORD_VIDEO: {
        setKeyboardState(false, true);
        Intent intent = new Intent(mContext, VideoRecordActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE_VIDEO);
        break;
      }

      // Any content picker that handles video can answer. The returned Uri is resolved to a file
      // path in handleActivityResult.
      case CHAT_INPUT_CHOOSE_VIDEO: {
        setKeyboardVisible(false);
        Intent intentChoseFile = new Intent(Intent.ACTION_GET_CONTENT);
        intentChoseFile.setType("video/*");
        Intent chooser = Intent.createChooser(intentChoseFile, null);
        activity.startActivityForResult(chooser, REQUEST_CODE_CHOOSE_FILE);
        break;
      }

      case CHAT_VIDEO_VIDEO_COMPRESSED: {
        if (compressProgressDialog != null) {
          compressProgressDialog.dismiss();
          compressProgressDialog = null;
        }
        break;
      }

      // The title is rebuilt with an empty suffix, so the displayed text does not change from call
      // to call.
      case CHAT_VIDEO_PROGRESS_CHANGED: {
        if (compressProgressDialog != null) {
          String resFormat = TranslationManager.translate("Compressing video... %s");
          String addonText = "";
          compressProgressDialog.setTitle(String.format(resFormat, addonText));
        }
        break;
      }

      // Sends whatever the shared video fields hold at this moment, marked as transcoded.
      case CHAT_VIDEO_COMPRESSED: {
        callback.sendFile(videoPath, videoThumbPath, videoDuration, VideoSource.EChooseVideoFromSystem_WithTrans);
        break;
      }

      default:
        break;
    }
  }

  ProgressDialog compressProgressDialog = null;

  /**
   * Posts CHAT_INPUT_SHOW_ACTION_PANEL so the action panel opens through onResult. It also builds
   * the photo picker popup once and shows it under the given anchor.
   */
  public final void showAttachMenu(View view) {
    new CallbackTask(this, CHAT_INPUT_SHOW_ACTION_PANEL).post(null);
    if (mPickerPopup == null) {
      mPickerPopup = new PopupWindow(activity);
      mPickerPopup.setTouchInterceptor(new PopupDismissTouchListener());

      FrameLayout linear = new FrameLayout(activity);
      FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      linear.setLayoutParams(llParams);

      LayoutInflater inflater = activity.getLayoutInflater();
      inflater.inflate(LayoutRes.dj_action_picker, linear, true);

      View menu = linear.getChildAt(0);
      menu.setVisibility(View.VISIBLE);

      mPickerPopup.setContentView(linear);

      TextView takePhotoText = (TextView) linear.findViewById(ViewIds.take_photo_text);
      takePhotoText.setText(TranslationManager.translate("拍照"));

      TextView choosePhotoText = (TextView) linear.findViewById(ViewIds.choose_photo_text);
      choosePhotoText.setText(TranslationManager.translate("图片"));

      // The inflated items get their ids replaced with TAKE_PHOTO and CHOOSE_PHOTO so that the
      // shared menuClickListener can dispatch them.
      View takePhotoLayout = linear.findViewById(ViewIds.take_photo_layout);
      takePhotoLayout.setOnClickListener(menuClickListener);
      takePhotoLayout.setId(TAKE_PHOTO);
      View choosePhotoLayout = linear.findViewById(ViewIds.choose_photo_layout);
      choosePhotoLayout.setOnClickListener(menuClickListener);
      choosePhotoLayout.setId(CHOOSE_PHOTO);

      // Measured with unspecified specs so the popup can be sized to its content.
      linear.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));

      // On older Android versions a PopupWindow needs a background drawable before outside touches
      // and Back can dismiss it.
      mPickerPopup.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
      mPickerPopup.setWidth(linear.getMeasuredWidth());
      mPickerPopup.setHeight(linear.getMeasuredHeight());
      mPickerPopup.setTouchable(true);
      mPickerPopup.setFocusable(true);
      mPickerPopup.setOutsideTouchable(true);
      mPickerPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

      mPickerPopup.update();
    }

    // Centres the popup under the anchor's left edge. For example, a width of 400 gives x = -200.
    int x = -(mPickerPopup.getWidth() >> 1);
    int y = 0;
    mPickerPopup.showAsDropDown(view, x, y);
  }

  /* let the user click outside the popupMenu to dismiss it */
  class PopupDismissTouchListener implements OnTouchListener {
    /**
     * Consumes touches outside the popup and dismisses it. Other touches pass through to the
     * content.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        mPickerPopup.dismiss();
        return true;
      }
      return false;
    }
  }

  /**
   * Does nothing after clear. Because setText runs with the guard flag off, afterTextChanged may
   * send a typing notification and apply emoji spans.
   */
  public final void appendText(String text) {
    if (inputBox != null) {
      inputBox.setText(inputBox.getText() + text);
      inputBox.setSelection(inputBox.getText().toString().length());
    }
  }

  /**
   * Shared by the action panel cells and the popup items, which are told apart by their view ids.
   */
  View.OnClickListener menuClickListener = new ChatInputClickListener();

  /**
   * Opens the activity or dialog that matches the clicked item's id. Only the photo picker item
   * dismisses the popup first; taking a photo leaves the popup open.
   */
  class ChatInputClickListener implements OnClickListener {
    @Override
    public void onClick(View view) {
      int viewId = view.getId();
      switch (viewId) {
        case TAKE_PHOTO:
          PhotoActions.openPhotoCapture(activity);
          break;
        case CHOOSE_PHOTO: {
          // open local file.
          dismissPicker();
          PhotoActions.openPhotoPicker(activity);
          break;
        }
        // Location, image key and address come back as extras under REQUEST_CODE_SHARE_LOCATION.
        case SHARE_LOCATION: {
          setKeyboardState(false, true);
          Intent shareLocationIntent = new Intent(mContext, fentario.mchatcore.ui.LocationActivity.class);
          activity.startActivityForResult(shareLocationIntent, REQUEST_CODE_SHARE_LOCATION);
          break;
        }
        // The picked video comes back as REQUEST_CODE_SHARE_YOUTUBE.
        case CHAT_SHARE_YOUTUBE: {
          setKeyboardVisible(false);

          Intent intent2 = new Intent(mContext, SearchYoutubeActivity.class);
          activity.startActivityForResult(intent2, REQUEST_CODE_SHARE_YOUTUBE);
          break;
        }

        case CHAT_VIDEO: {
          setKeyboardState(false, true);

          // Taking a video and choosing one come back as CHAT_INPUT_RECORD_VIDEO and CHAT_INPUT_CHOOSE_VIDEO.
          new fentario.mchatcore.ui.dialog.ChoiceDialog(ChatInputView.this, null).show(mContext, TranslationManager.translate("Select an action"),
              new String[] {TranslationManager.translate("Take Video"), TranslationManager.translate("Choose Existing")}, new int[] {CHAT_INPUT_RECORD_VIDEO, CHAT_INPUT_CHOOSE_VIDEO});
          break;
        }

        default:
          break;
      }
    }
  }

  /**
   * Matches camera files whose names start with "VID_". It is used by the fallback scan for
   * system-captured video.
   */
  static class VideoFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
      return name.startsWith("VID_");
    }
  }

  private LinearLayout emoticonPanel;
  private HorizontalPager emoticonPager;
  HorizontalPagerIndicator emoticonPageIndicator;
  private ImageView dejaCenterButton;
  LinearLayout talkLayout;
  ImageView talkButton;
  TextView talkHint;
  /**
   * Set to the VoiceRecorder singleton in init. Its result callback is replaced on every init and
   * on every touch-down.
   */
  private VoiceRecorder pttManager;

  // Animation related parameters.
  private Animation rotateLeftAnim = null;
  private Animation rotateRightAnim = null;
  /**
   * Attached to the two rotate animations loaded in init. Its callbacks do nothing.
   */
  private Animation.AnimationListener animationListener = new ChatInputViewAnimationListener();
  /**
   * The keyboard state last recorded by a call with setFlag true or by a tap in the input box.
   */
  private boolean keyboardShown = false;

  /**
   * Must be called once before any other method. It stores the activity, which also serves as the
   * context, and the callback. It overwrites the static dimensions from resources, inflates and
   * wires the input bar, and builds the emoji panel, bottom bar and action pager. Finally it adds
   * them in vertical order and applies the callback's starting mode.
   */
  public final void init(BaseActivityNew activity, ChatOperations operations) {
    this.activity = activity;
    this.callback = operations;
    this.mContext = activity;
    if (pttManager == null) {
      pttManager = VoiceRecorder.getInstance();
    }
    // The recorder is a singleton, so this replaces any callback an earlier view registered with
    // one bound to these operations.
    pttManager.setResultCallback(new VoiceRecordMessageHandler(operations));
    setOrientation(LinearLayout.VERTICAL);

    Resources resource = mContext.getResources();
    smileyVMargin = resource.getDimensionPixelSize(DimensionIds.dj_smiley_v_margin);
    INPUT_BAR_MARGIN = resource.getDimensionPixelSize(DimensionIds.dj_input_bar_margin);
    INPUT_BAR_PADDING = resource.getDimensionPixelSize(DimensionIds.dj_input_bar_padding);
    SEND_BUTTON_PADDING = resource.getDimensionPixelSize(DimensionIds.dj_input_btn_send_padding);
    actionPanelHeight = resource.getDimensionPixelSize(DimensionIds.dj_action_panel_height);

    // main bar.
    mInputBar = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_page_input_main_bar);
    voiceButton = (ImageView) mInputBar.findViewById(ViewIds.inputBarVoiceBtn);
    inputLayout = mInputBar.findViewById(ViewIds.inputBarInputLayout);
    inputBox = (EditText) mInputBar.findViewById(ViewIds.inputBarInputBox);
    smileyButton = (ImageView) mInputBar.findViewById(ViewIds.inputBarSmeilyBtn);
    talkLayout = (LinearLayout) mInputBar.findViewById(ViewIds.inputBarTalkLayout);
    talkButton = (ImageView) mInputBar.findViewById(ViewIds.inputBarTalkBtn);
    sendButton = (ImageView) mInputBar.findViewById(ViewIds.inputBarSend);
    sendButton.setOnClickListener(this);

    TextView unblockText1 = (TextView) mInputBar.findViewById(ViewIds.unblock_textview_operation);
    unblockText1.getPaint().setFlags(unblockText1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    unblockText1.getPaint().setAntiAlias(true);
    String unblockTitle = TranslationManager.translate("移出黑名单");
    unblockText1.setText(unblockTitle);
    unblockText1.setOnClickListener(this);
    TextView unblockText2 = (TextView) mInputBar.findViewById(ViewIds.unblock_textview_content);
    unblockText2.setText(TranslationManager.translate(" to chat."));
    unblockLayout = (RelativeLayout) mInputBar.findViewById(ViewIds.unblock_operation_relativelayout);
    talkHint = (TextView) mInputBar.findViewById(ViewIds.inputBarTalkHint);
    talkHint.setText(TranslationManager.translate("按住说话"));
    voiceButton.setOnClickListener(this);
    talkButton.setOnTouchListener(this);

    smileyButton.setOnClickListener(this);

    // input box, TextWatcher and listeners.
    inputBox.setOnClickListener(this);
    inputBox.setOnFocusChangeListener(this);
    inputBox.setOnTouchListener(this);
    inputBox.setEllipsize(TextUtils.TruncateAt.END);
    // A multi-line text class with sentence caps and autocorrect. The max-lines setting in
    // afterTextChanged limits the visible height.
    inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                            | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    // Input is capped at 1000 characters, and the filter also truncates pasted or restored text.
    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[0] = new InputFilter.LengthFilter(1000);
    inputBox.setFilters(FilterArray);

    if (AppConfig.isRtl()) {
      inputBox.setGravity(Gravity.RIGHT);
    }
    // The watcher is attached before the draft is restored, so a non-empty title from the callback
    // also goes through afterTextChanged.
    inputBox.addTextChangedListener(this);

    inputBox.setText(callback.getTitle());

    emoticonPanel = new LinearLayout(mContext);
    emoticonPanel.setBackgroundColor(((Activity) mContext).getResources().getColor(ColorIds.dj_input_panel_bg_color));
    emoticonPanel.setOrientation(LinearLayout.VERTICAL);
    emoticonPanel.setGravity(Gravity.CENTER);

    View topLine = new View(mContext);
    topLine.setBackgroundColor(((Activity) mContext).getResources().getColor(ColorIds.dj_input_panel_top_line_color));
    // A divider one scaled-density unit high across the top of the emoji panel.
    topLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) AppConfig.getScaledDensity()));
    emoticonPanel.addView(topLine);

    emoticonPager = new HorizontalPager(mContext);
    emoticonPager.snapEnabled = true;
    emoticonPager.setPageChangeCallback(new ChatInputPageListener());
    LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    emoticonPageIndicator = new HorizontalPagerIndicator(mContext);
    emoticonPageIndicator.setFadeOut(false);
    emoticonPageIndicator.setShowSpace(true);
    emoticonPageIndicator.cornerRadius = 2.0f;
    LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
    int margin = 8;
    indicatorParams.setMargins(margin, 10, margin, 4);
    indicatorParams.gravity = Gravity.CENTER;
    emoticonPageIndicator.setNumPages(1);
    emoticonPageIndicator.setCurrentPage(0);
    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), DrawableResources.ic_chat_panel_point_selected);
    Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), DrawableResources.ic_chat_panel_point_normal);
    emoticonPageIndicator.setDrawables(new BitmapDrawable(getResources(), bitmap1), new BitmapDrawable(getResources(), bitmap2));

    emoticonPanel.addView(emoticonPager, pagerParams);
    emoticonPanel.addView(emoticonPageIndicator, indicatorParams);
    emoticonPanel.setVisibility(View.GONE);

    // bottom bar.
    bottomBar = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_input_bottombar);
    mSmileyBtnLayout = (DejaSmileyBtnLayout) bottomBar.findViewById(ViewIds.smileyBtnLayout);
    // On the first init this list is empty, so only emojiButton ends up in the bar.
    for (ImageButton stickerBtn : mEmoticonsBtnList) {
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      mSmileyBtnLayout.addView(stickerBtn, lp);
    }
    {
      emojiButton = new ImageButton(mContext);
      emojiButton.setTag(TAG_BT_EMOJI);
      emojiButton.setBackgroundResource(DrawableResources.dj_smiley_panel_segment_background_selector);
      // Uses the first emoji bitmap as the tab icon, so at least one emoji bitmap must exist.
      emojiButton.setImageBitmap(AppConfig.getEmojiBitmaps()[0]);
      emojiButton.setOnClickListener(this);
      mEmoticonsBtnList.add(emojiButton);

      LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      mSmileyBtnLayout.addView(emojiButton, layoutParam);
    }
    {
      dejaCenterButton = (ImageView) bottomBar.findViewById(ViewIds.chatInputBottombarToDejaCenter);
      dejaCenterButton.setOnClickListener(this);
    }

    loadingLayout = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_loading_layout);

    actionPanelPage = new HorizontalPager(mContext);
    actionPanelPage.snapEnabled = true;
    actionPanelPage.setVisibility(View.GONE);
    actionPanelPage.setPageChangeCallback(new ChatInputEmojiPageListener());
    LayoutParams actionPageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    {
      acitonPanelIndicator = new LinearLayout(mContext);
      acitonPanelIndicator.setBackgroundResource(DrawableResources.chat_menu_slider_bg);
      acitonPanelIndicator.setGravity(Gravity.CENTER);
      acitonPanelIndicator.setVisibility(View.GONE);

      actionPagerIndicator = new HorizontalPagerIndicator(mContext);
      actionPagerIndicator.setFadeOut(false);
      actionPagerIndicator.setShowSpace(true);
      actionPagerIndicator.cornerRadius = 2.0f;
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(margin, 4, margin, 4);
      lp.gravity = Gravity.CENTER;
      actionPagerIndicator.setNumPages(1);
      actionPagerIndicator.setCurrentPage(0);
      Bitmap sliderActive = BitmapFactory.decodeResource(getResources(), DrawableResources.chat_menu_slider_active);
      Bitmap sliderDim = BitmapFactory.decodeResource(getResources(), DrawableResources.chat_menu_slider_dim);
      actionPagerIndicator.setDrawables(new BitmapDrawable(getResources(), sliderActive), new BitmapDrawable(getResources(), sliderDim));
    }

    // Children stack vertically in this order, so the emoji panel, bottom bar and action pager
    // open below the input bar.
    addView(mInputBar);
    addView(emoticonPanel);
    addView(bottomBar);
    addView(actionPanelPage, actionPageParams);

    {
      rotateLeftAnim = AnimationUtils.loadAnimation(mContext, AnimRes.sat_main_rotate_left);
      rotateLeftAnim.setAnimationListener(animationListener);
      rotateRightAnim = AnimationUtils.loadAnimation(mContext, AnimRes.sat_main_rotate_right);
      rotateRightAnim.setAnimationListener(animationListener);
    }

    // A type of 1 from the callback starts the view in push-to-talk mode, without animation.
    if (callback.getType() == 1) {
      showVoiceInput(false);
    }

  }

  // for page indicator of the emoji panel
  class ChatInputPageListener implements OnPageChangeListener {
    /**
     * Keeps the emoji indicator in step with the emoji pager, on which init registers it.
     */
    @Override
    public void onPageSelected(int newPageIndex) {
      emoticonPageIndicator.setCurrentPage(newPageIndex);
    }
  }

  /**
   * Showing the keyboard happens only while a callback is set, which is between init and clear.
   * Hiding uses this view's window token. setFlag decides whether keyboardShown records the new
   * state: setKeyboardState(false, false) hides the keyboard and leaves the flag unchanged.
   */
  public final void setKeyboardState(boolean visable, boolean setFlag) {
    if (visable == true) {
      // call the activity function to show the soft
      // keyboard.
      if (callback != null) {
        StringUtil.showKeyboard(activity);
        keyboardShown = setFlag ? visable : keyboardShown;
      }
    } else {
      ShellApp.hideKeyboard(this.getWindowToken());
      keyboardShown = setFlag ? visable : keyboardShown;
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // change option buttons shown.
    if (editable.length() > 0) {
      // The content is multi-lined.
      inputBox.setMaxLines(3);
    } else {
      // An empty box shrinks back to one line, and any text allows up to three lines.
      inputBox.setMaxLines(1);
    }
    // Change the button enabled state.
    if (editable.toString().length() > 0) {
      if (sendButton != null) {
        sendButton.setEnabled(true);
      }
    } else {
      if (sendButton != null) {
        sendButton.setEnabled(false);
      }
    }
    // Programmatic edits and a detached callback skip typing notification and emoji spans,
    // although the line and button updates above still run.
    if (!mIgnoreTextChange && callback != null) {
      if (editable.length() > 0) {
        long currentTime = StringUtil.currentTime();
        boolean sendNow = false;
        // Locked on this view because ChatInputTimerTask changes the same fields from the Timer
        // thread.
        synchronized (this) {
          // Sends only when more than the interval has passed since the last send. For example, a
          // first key at 100000 (with the last send at 0) sends. A key at 105000 is only 5000
          // later and does not. The timer fires at 115000 and resets the time to 0, so a key at
          // 116000 sends again.
          if (TYPING_SEND_INTERVAL < currentTime - mTypingSentTime) {
            mTypingSentTime = currentTime;
            sendNow = true;
          }
          if (sendNow) {
            if (typingNotifyTimer != null) {
              typingNotifyTimer.cancel();
            }
            // Each send replaces the timer. The task built next captures this new timer as its
            // owner, so a task from a replaced timer exits without effect.
            typingNotifyTimer = new Timer();
            typingNotifyTimer.schedule(new ChatInputTimerTask(), TYPING_SEND_INTERVAL);
            callback.setNotify(true);
          }
        }

        // Add emoticons to the text.
        mIgnoreTextChange = true;
        // insertEmojiSpans changes the Editable, so the caret is saved and then restored, with the
        // guard flag preventing re-entry.
        int position = inputBox.getSelectionStart();
        AppConfig.insertEmojiSpans(getContext(), editable, editable.toString());
        inputBox.setSelection(position);
        mIgnoreTextChange = false;
      } else {
        // An emptied box resets the throttle, cancels the pending timer and reports not typing at
        // once.
        synchronized (this) {
          mTypingSentTime = 0;
          if (typingNotifyTimer != null) {
            typingNotifyTimer.cancel();
            typingNotifyTimer = null;
          }
          callback.setNotify(false);
        }

        mIgnoreTextChange = true;
        mIgnoreTextChange = false;
      }
    }
  }

  /**
   * Goes through onClick exactly as a real tap would, including the clearHistory call at its end.
   */
  public final void clickSmileyButton() {
    this.onClick(smileyButton);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Hides both panels and the keyboard, and records the keyboard as hidden.
   */
  public final void closeAllPanels() {
    setEmoticonsVisable(false);
    setActionVisible(false);
    setKeyboardState(false, true);
  }

  /**
   * Hides the emoticon panel if it is visible. The return value tells the caller whether anything
   * was closed.
   */
  public final boolean hideEmoticonsIfVisible() {
    boolean flag = false;
    if (emoticonPanel.getVisibility() == View.VISIBLE) {
      setEmoticonsVisable(false);
      flag = true;
    }
    return flag;
  }

  /**
   * Like hideEmoticonsIfVisible, for the action panel.
   */
  public final boolean hideActionMenuIfVisible() {
    boolean flag = false;
    if (actionPanelPage.getVisibility() == View.VISIBLE) {
      setActionVisible(false);
      flag = true;
    }
    return flag;
  }

  /**
   * Leaves the popup in place for the next showAttachMenu call.
   */
  public final void dismissPicker() {
    if (mPickerPopup != null && mPickerPopup.isShowing()) {
      mPickerPopup.dismiss();
    }
  }

  /**
   * isShown also requires every ancestor to be visible, so this is false while this view itself is
   * hidden.
   */
  public final boolean isTalkShown() {
    return talkLayout != null && talkLayout.isShown();
  }

  // return current input box drafts
  public String getInputDrafts() {
    return inputBox == null ? "" : inputBox.getText().toString();
  }

  /**
   * Stores data for dispatchPendingResult and sends nothing itself. pendingRequestCode is
   * set even for codes the switch ignores. Every branch except REQUEST_CODE_VIDEO_THROUGH_SYSTEM
   * dereferences data, so it must be non-null.
   */
  protected final void handleActivityResult(int requestCode, Intent data) {
    // Set before the switch, so any request code becomes pending, even one the switch ignores.
    pendingRequestCode = requestCode;
    switch (requestCode) {

      case REQUEST_CODE_PHOTO_PICKED:
        // getExtras returns null when the intent has no extras.
        photoPath = data.getExtras().getString("EXT_PHOTO_PATH");
        break;

      case REQUEST_CODE_SHARE_LOCATION:
        location = (Location) data.getParcelableExtra("RST_EXT_LOCATION");
        locationImageKey = data.getLongExtra("RST_EXT_IMAGE_KEY", 0L);
        locationAddress = data.getStringExtra("RST_EXT_ADDRESS");
        break;

      case REQUEST_CODE_SHARE_YOUTUBE: {
        youtubeVideo = (VideoInfo) data.getSerializableExtra("RST_EXT_YOUTUBE");
        break;
      }

      case REQUEST_CODE_CAPTURE_VIDEO: {
        videoPath = data.getStringExtra("KEY_DEST_VIDEO_FILE_WAY");
        videoThumbPath = data.getStringExtra("KEY_DEST_VIDEO_THUMB_FILE_WAY");
        // The default of 0 reaches sendFile unchanged when the extra is missing.
        videoDuration = data.getLongExtra("KEY_DEST_VIDEO_TIME_LEN_IN_MICROSEC", 0);
        break;
      }

      // Resolves the system capture to a file. It tries the content row's data column first, then
      // the newest "VID_" file in the camera folder. Then it either stores the path, thumbnail and
      // duration or leaves empty values that dispatchPendingResult skips.
      case REQUEST_CODE_VIDEO_THROUGH_SYSTEM: {
        String videoFileWay = null;
        try {
          // Without a Uri in the result, the one stored by an earlier result is used. If neither
          // exists, the log call below throws and the catch leaves the path null.
          Uri videoUri = null;
          if (data != null) {
            videoUri = data.getData();
          }
          if (videoUri != null) {
            this.videoUri = videoUri;
          }

          Log.d("ChatInputView", "videoUri.getPath() = " + this.videoUri.getPath());
          Cursor cursor = activity.getContentResolver().query(this.videoUri, null, null, null, null);
          if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
              // The DATA column of the content row is read as the file path.
              videoFileWay = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
          }
        } catch (Exception e) {
        }

        // Exceptions in the lookup and in this fallback are caught and ignored, so a failure here
        // falls through to the size check below.
        try {
          Log.d("ChatInputView", "path = " + videoFileWay);
          long fileLen = CacheFiles.getFileSize(videoFileWay);
          if (fileLen <= 0) {
            // fall back to the newest matching video in the camera folder
            File dir = new File(Environment.getExternalStorageDirectory(), "/DCIM/100MEDIA");
            // listFiles returns null when the folder does not exist, and that throws into the
            // catch.
            File[] fileArray = dir.listFiles(new VideoFileFilter());
            String last = "";
            long lastModify = 0;
            // The comparison is less-or-equal, so of files with the same modification time the
            // later one in the array wins. If no file matches, the name stays empty and the path
            // ends at the folder itself.
            for (int i = 0; i < fileArray.length; i++) {
              if (lastModify <= fileArray[i].lastModified()) {
                lastModify = fileArray[i].lastModified();
                last = fileArray[i].getName();
              }
            }

            videoFileWay = dir.getAbsolutePath() + "/" + last;
          }
        } catch (Exception e) {
        }

        Log.d("ChatInputView", "path = " + videoFileWay);
        // The size is checked again on whichever path was finally chosen.
        long fileLen = CacheFiles.getFileSize(videoFileWay);
        // An empty videoPath here makes dispatchPendingResult skip sending.
        if (fileLen <= 0) {
          videoPath = "";
          videoThumbPath = "";
          videoDuration = 0;
          break;
        }
        if (!StringUtil.isEmpty(videoFileWay)) {
          String thumbnailFileWay = CacheFiles.getChatHeadImagePath(CacheFiles.getBaseName(videoFileWay));
          VideoUtils.saveThumbnail(videoFileWay, thumbnailFileWay, 0.0f);

          VideoMetadata videoInfo = VideoTranslateManager.getVideoInfo(videoFileWay);

          Log.d("ChatInputView", "videoFile = " + videoFileWay + "; thumbnail = " + thumbnailFileWay);
          Log.d("ChatInputView", "videoFile len = " + CacheFiles.getFileSize(videoFileWay) + "; thumbnail len = "
                                  + CacheFiles.getFileSize(thumbnailFileWay) + "; videoDuration = " + videoInfo.duration);

          // The limit is strict here: a duration exactly equal to VIDEO_MAX_LENGTH is accepted.
          if (videoInfo.duration > VIDEO_MAX_LENGTH) {
            Toast.makeText(mContext, TranslationManager.translate("You can only send video of up to 60 seconds"), Toast.LENGTH_SHORT).show();
            videoPath = "";
            videoThumbPath = "";
            videoDuration = 0;
            break;
          }

          videoPath = videoFileWay;
          videoThumbPath = thumbnailFileWay;
          videoDuration = videoInfo.duration;
        }

        break;
      }

      case REQUEST_CODE_CHOOSE_FILE: {
        sourceVideoPath = null;
        // Unlike the system capture case, a null intent or a null Uri is not handled here.
        Uri uri = data.getData();
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
          int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
          // Only the first row is read. sourceVideoPath stays null when the query returns no
          // cursor, no row or no data column.
          if (cursor.moveToFirst() && dataIndex >= 0) {
            sourceVideoPath = cursor.getString(dataIndex);
          }
          cursor.close();
        }
        break;
      }

      default:
        break;
    }
  }

  /**
   * Hides the voice button and gives the input layout a left margin of 10 scaled-density units.
   * The cast requires inputLayout to sit in a LinearLayout.
   */
  public final void hideVoiceButton() {
    voiceButton.setVisibility(View.GONE);
    ((LinearLayout.LayoutParams) inputLayout.getLayoutParams()).setMargins((int) (10 * AppConfig.getScaledDensity()), 0, 0, 0);
  }

  /**
   * Disabling also shows the unblock bar, whose link calls callback.markRead through onClick, and
   * hides the keyboard.
   */
  public void setEnabledByBlock(boolean enable) {
    setInputEnable(enable);

    if (enable) {
      unblockLayout.setVisibility(View.GONE);
    } else if (!enable) {
      unblockLayout.setVisibility(View.VISIBLE);
      setKeyboardState(false, true);
    }
  }

  /**
   * Enabling restores the send button from whether the text is empty, and the input background
   * from focus. Disabling returns to text mode without animation, closes both panels and disables
   * every control.
   */
  public void setInputEnable(boolean enable) {
    if (enable) {
      inputBox.setEnabled(true);
      voiceButton.setEnabled(true);
      smileyButton.setEnabled(true);

      if (StringUtil.isEmpty(inputBox.getText().toString())) {
        sendButton.setEnabled(false);
      } else {
        sendButton.setEnabled(true);
      }

      if (inputBox.isFocused()) {
        inputLayout.setBackgroundResource(DrawableResources.bg_text_view_focus);
      } else {
        inputLayout.setBackgroundResource(DrawableResources.bg_text_view_normal);
      }
    } else {
      hideVoiceInput(false);
      sendButton.setEnabled(false);
      setActionVisible(false);
      setEmoticonsVisable(false);
      inputBox.setEnabled(false);
      voiceButton.setEnabled(false);
      smileyButton.setEnabled(false);

      inputLayout.setBackgroundResource(DrawableResources.bg_text_view_disable);
    }
  }

  /**
   * A disabled talk button shows the pressed icon.
   */
  public void setVoiceButtonEnable(boolean enable) {
    talkButton.setEnabled(enable);
    talkButton.setImageResource(enable ? DrawableResources.ic_chat_voice_normal : DrawableResources.ic_chat_voice_pressed);
  }

  class ChatInputTimerTask extends TimerTask {
    /**
     * Captured when the task is built, right after afterTextChanged assigns the new timer, so the
     * task knows which timer it belongs to.
     */
    private final Timer owner = typingNotifyTimer;

    @Override
    public void run() {
      synchronized (ChatInputView.this) {
        // A task whose timer has been replaced or cleared exits here without touching any state.
        if (typingNotifyTimer != owner) {
          return;
        }
        mTypingSentTime = 0L;
        if (typingNotifyTimer != null) {
          typingNotifyTimer.cancel();
        }
        typingNotifyTimer = null;
        if (callback != null) {
          callback.setNotify(false);
        }
      }
    }
  }

  /**
   * Shows the compress progress dialog when clicked.
   */
  class ChatInputClickListener2 implements DialogInterface.OnClickListener {
    private String sourceVideoWay;

    public ChatInputClickListener2(String way) {
      this.sourceVideoWay = way;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      showCompressDialog();
    }
  }

  /**
   * Used for the negative label of the length dialog, so choosing it only closes the dialog.
   */
  class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  }

  /**
   * Treats the IME send action and IME_NULL, which a hardware Enter key reports, as a tap on the
   * send button.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean isConsumed = false;
    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
      this.onClick(sendButton);
      isConsumed = true;
    }
    return isConsumed;
  }

  /**
   * The id checks run first. The ImageButton branch handles tab buttons, and it has to come before
   * the ImageView branch, since ImageButton extends ImageView. The remaining ImageViews are emoji
   * cells with a ChatInputMessage tag. Every click ends with callback.clearHistory.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.unblock_textview_operation) {
      callback.markRead();
    } else if (id == ViewIds.inputBarSmeilyBtn) {
      // From push-to-talk mode, it returns to text mode without animation and opens the emoji
      // panel 200 ms later through onResult.
      if (talkLayout.getVisibility() == View.VISIBLE) {
        hideVoiceInput(false);
        CallbackTask task = new CallbackTask(ChatInputView.this, ChatInputView.CHAT_INPUT_CLICK_SMILEY_BUTTON);
        task.postDelayed(null, 200L);
      } else {
        // A second tap while the panel is open swaps it for the keyboard. Otherwise the keyboard
        // is hidden and the panel opens 200 ms later.
        if (emoticonPanel.getVisibility() == View.VISIBLE) {
          setEmoticonsVisable(false);
          setKeyboardState(true, true);
        } else {
          setKeyboardState(false, true);
          // click smiley button.
          CallbackTask task = new CallbackTask(ChatInputView.this, ChatInputView.CHAT_INPUT_CLICK_SMILEY_BUTTON);
          task.postDelayed(null, 200L);
        }
        if (callback != null) {
        }
      }
    } else if (id == ViewIds.inputBarSend) {
      if (callback != null) {
        callback.sendText(inputBox.getText().toString());
      }
      // Clearing the box runs afterTextChanged with empty text, which cancels the typing timer and
      // reports not typing.
      inputBox.setText("");
    } else if (id == ViewIds.chatInputBottombarToDejaCenter) {
      if (callback != null) {
      }
    } else if (id == ChatInputView.CHAT_LOAD_STICKERS) {
      if (callback != null) {
      }
    } else if (id == ViewIds.inputBarVoiceBtn) {
      // The voice button toggles between modes with animation.
      if (talkLayout.getVisibility() == View.VISIBLE) {
        hideVoiceInput(true);
      } else {
        showVoiceInput(true);
      }
    } else if (id == ViewIds.inputBarInputBox) {
      mInputBoxTouched = true;
    } else if (v instanceof ImageButton) {
      // selected a different emoji button tab.
      String tag = (String) v.getTag();
      selectTab(tag);
    }
    // emoji and sticker related.
    else if (v instanceof ImageView) {
      // Only the action codes are checked here; the cell's data is cast to String only for the
      // emoji and insert actions.
      ChatInputMessage message = (ChatInputMessage) v.getTag();
      if (message.action == ACTION_USER_CLICK_EMOTION) {
        insertText((String) message.data);
      } else if (message.action == ACTION_USER_CLICK_STICKER) {
        inputBox.setText("");
      } else if (message.action == ACTION_INSERT_STRING) {
        String string = (String) message.data;
        insertText(string);
      } else if (message.action == ACTION_EMOTION_BACK) {
        // press delete on input box.
        StringUtil.startBackgroundTask();
      }
    }
    if (callback != null) {
      callback.clearHistory();
    }
  }

  private RelativeLayout unblockLayout;

  /**
   * Gaining focus closes the emoji panel. The input layout background then follows the box: focus,
   * normal or disabled.
   */
  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (view == inputBox) {
      final View ib = inputLayout;
      if (hasFocus) {
        // collapse the button panel.
        this.setEmoticonsVisable(false);
      }
      if (view.isEnabled()) {
        if (hasFocus) {
          ib.setBackgroundResource(DrawableResources.bg_text_view_focus);
        } else {
          ib.setBackgroundResource(DrawableResources.bg_text_view_normal);
        }
      } else if (!view.isEnabled()) {
        ib.setBackgroundResource(DrawableResources.bg_text_view_disable);
      }
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * For the talk button it returns true so the button receives the whole gesture. Down starts
   * recording, move reports whether the finger is still within the cancel threshold, and up or
   * cancel stops. For the input box it returns false so the EditText still handles caret and
   * keyboard.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == ViewIds.inputBarTalkBtn) {
      Rect bounds = new Rect();
      v.getDrawingRect(bounds);
      // Playback stops before recording starts, and the recorder's callback is re-bound to the
      // current operations.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        if (AppConfig.isTestMode()) {
        }
        AudioPlayer.getInstance().stopPlayback();
        try {
          VoiceRecorder.getInstance().setDurations(60000L, 1000L);
          pttManager.setResultCallback(new VoiceRecordMessageHandler(callback));
          pttManager.startRecording(StringUtil.currentTime());
        } catch (Exception e) {
          e.printStackTrace();
          // If recording could not start, the event is consumed but the pressed icon and callback
          // notifications are skipped.
          return true;
        }
        talkButton.setImageResource(DrawableResources.ic_chat_voice_pressed);

        if (callback != null) {
          callback.reset();
          callback.setBlocked(true);
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        if (AppConfig.isTestMode()) {
        }
        // A release more than 50 pixels above the button counts as a cancel, and any other release
        // as success.
        boolean isRecordingSuccessfullyEnded;
        float direction = event.getX();
        // swiping up cancels the recording
        if (isSwipeUp(event.getY())) {
          isRecordingSuccessfullyEnded = false;
        } else {
          isRecordingSuccessfullyEnded = true;
        }
        setTalkRecording(isRecordingSuccessfullyEnded);
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        if (callback != null) {
          // Lets the callback show whether releasing now would keep or cancel the recording.
          float direction = event.getX();
          boolean isActive = !isSwipeUp(event.getY());
          callback.setActive(isActive);
        }
      } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        if (AppConfig.isTestMode()) {
        }
        // A cancelled gesture stops recording with the same argument as a swipe-up.
        setTalkRecording(false);
      }
    } else {
      if (v.getId() == ViewIds.inputBarInputBox) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          setActionVisible(false);
          setEmoticonsVisable(false);

          // A tap in the box closes both panels and records the keyboard as shown.
          keyboardShown = true;
        }
        if (callback != null) {
          callback.clearHistory();
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Listener for the two rotate animations loaded in init. Its callbacks do nothing.
   */
  class ChatInputViewAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }
}
