/*
 * Builds the floating settings panel for one game: the constructor inflates the layout, labels the
 * controls, syncs the volume bar with a system stream and loads the saved toggles. Checkbox
 * changes are saved through PreferenceUtil, logged with the game id and, for silence and
 * do-not-disturb, passed to the FloatingSettingCallback, while seek bar moves set the stream
 * volume directly. Hiding the PK button goes through a host alert whose answer returns in
 * onResult. The constructor registers this view with the audio player, so releaseAudio is needed
 * to drop that listener.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.Callback;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;
import fentario.pk.ui.ConfirmDialog;

public final class PkFloatingSettingView extends BasePkSettingView implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, Callback {
   /**
    * Initializers run after super(...) has stored gameInfo, so this reads the passed game, and a
    * null gameInfo throws here. The id is kept so bindSettings can look the game up again.
    */
   private String gameId = gameInfo.gameId;

   private AudioManager audioManager;

   private SeekBar volumeSeekBar;

   private FloatingSettingCallback callback;

   private CheckBox silenceCheckBox;

   private CheckBox notificationCheckBox;

   private CheckBox preventDisturbCheckBox;

   private CheckBox hideHomeCheckBox;

   private CheckBox notice3gCheckBox;

   private TextView volumeLabel;

   private View notificationDivider;

   public PkFloatingSettingView(PanelHost panelHost, Context context, GameInfo gameInfo,
                                FloatingSettingCallback floatingSettingCallback) {
      super(panelHost, context, 1284, gameInfo);
      callback = floatingSettingCallback;

      audioManager = ShellApp.getAudioManager();
      // Makes this view the audio player's listener, whose onUpdate resyncs the bar; releaseAudio
      // clears it again.
      AudioPlayer.getInstance().setPlaybackListener(this);

      rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_setting);

      TextView title = (TextView) rootView.findViewById(ViewIds.actionbar).findViewById(ViewIds.title);
      title.setText(TranslationManager.translate("设置"));

      rootView.findViewById(ViewIds.actionbar).findViewById(ViewIds.arrowimage).setVisibility(View.INVISIBLE);
      rootView.findViewById(ViewIds.actionbar).findViewById(ViewIds.rightimage).setVisibility(View.GONE);
      // Clicks on the close icon go straight to the panel host, not to this view's empty onClick.
      rootView.findViewById(ViewIds.actionbar).findViewById(ViewIds.cancelimage).setOnClickListener(panelHost);

      volumeSeekBar = (SeekBar) rootView.findViewById(ViewIds.soundseekbar);
      syncVolume();

      silenceCheckBox = (CheckBox) rootView.findViewById(ViewIds.silence);
      notificationCheckBox = (CheckBox) rootView.findViewById(ViewIds.notification);
      notificationDivider = rootView.findViewById(ViewIds.notification_divider);
      preventDisturbCheckBox = (CheckBox) rootView.findViewById(ViewIds.prevent_disturb);
      hideHomeCheckBox = (CheckBox) rootView.findViewById(ViewIds.hide_home_button);
      volumeLabel = (TextView) rootView.findViewById(ViewIds.setting_vol_adjust);

      silenceCheckBox.setText(TranslationManager.translate("静音"));
      notificationCheckBox.setText(TranslationManager.translate("顶部消息预览"));
      preventDisturbCheckBox.setText(TranslationManager.translate("打开免打扰模式"));
      hideHomeCheckBox.setText(TranslationManager.translate("隐藏PK按钮"));
      volumeLabel.setText(TranslationManager.translate("音量"));

      notice3gCheckBox = (CheckBox) rootView.findViewById(ViewIds.notice3g);
      notice3gCheckBox.setText(TranslationManager.translate("3G流量下可使用实时语音"));

      // Must come after every checkbox above is found, since bindSettings dereferences them all.
      bindSettings();
   }

   /**
    * On the first call, listeners are attached only after the boxes are set, so loading does not
    * reach onCheckedChanged. On later calls through refreshSettings they are already attached, so
    * any box whose stored value differs fires the handler.
    */
   private void bindSettings() {
      // Looks the game up by id to read its current pluginOpen. This local hides the
      // gameInfo field.
      GameInfo gameInfo = GameManager.getInstance().getGame(gameId);

      // Unset keys fall back to the defaults given here: silence, do-not-disturb and 3G voice are
      // off, and message preview is on.
      silenceCheckBox.setChecked(PreferenceUtil.getBoolean(context, "KEY_FLOATING_VIEW_SILENCE", false));
      notificationCheckBox.setChecked(PreferenceUtil
            .getBoolean(context, "KEY_OPEN_SYSTEM_MSG_NOTICE", true));
      preventDisturbCheckBox.setChecked(PreferenceUtil.getBoolean(context, "KEY_FLOAT_PREVENT_DISTURB_MODE",
            false));
      // The box shows the hidden state, so it is checked when the game's plugin is not open.
      hideHomeCheckBox.setChecked(!gameInfo.pluginOpen);

      // The preview row and its divider stay hidden while do-not-disturb is on; onCheckedChanged
      // keeps this in step when that box changes.
      notificationCheckBox.setVisibility(preventDisturbCheckBox.isChecked() ? View.GONE : View.VISIBLE);
      notificationDivider.setVisibility(preventDisturbCheckBox.isChecked() ? View.GONE : View.VISIBLE);

      notice3gCheckBox.setChecked(PreferenceUtil.getBoolean(context, "KEY_USE_VOIP_WHILE_3G", false));

      silenceCheckBox.setOnCheckedChangeListener(this);
      notificationCheckBox.setOnCheckedChangeListener(this);
      preventDisturbCheckBox.setOnCheckedChangeListener(this);
      hideHomeCheckBox.setOnCheckedChangeListener(this);
      notice3gCheckBox.setOnCheckedChangeListener(this);
   }

   @Override
   public void refreshSettings() {
      bindSettings();
   }

   @Override
   public void releaseAudio() {
      AudioPlayer.getInstance().clearPlaybackListener();
   }

   /**
    * Uses the voice-call stream when flagged (real-time voice) is set, otherwise the audio player's
    * stream.
    */
   private void syncVolume() {
      // Range and start value come from the same stream the bar will write. For example, max 15
      // and current 7 give a bar from 0 to 15 positioned at 7.
      int max = audioManager.getStreamMaxVolume(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
            : AudioPlayer.getInstance().getStreamType());
      int vol = audioManager.getStreamVolume(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
            : AudioPlayer.getInstance().getStreamType());
      AppConfig.isTestMode();

      volumeSeekBar.setMax(max);
      // The listener is attached before setProgress, so a changed value is written back through
      // onProgressChanged while initialVolumeChange is still true, with flag 0 and no sound.
      volumeSeekBar.setOnSeekBarChangeListener(this);
      volumeSeekBar.setProgress(vol);
   }

   @Override
   public final void onUpdate() {
      // Rereads the maximum and current volume of the chosen stream and sets the bar again.
      syncVolume();
   }

   @Override
   public void onEvent(Object sender, int cmdId, Object... params) {
   }

   /**
    * True until the first onProgressChanged. That first write passes flag 0, so no feedback sound
    * plays, and later writes pass FLAG_PLAY_SOUND.
    */
   boolean initialVolumeChange = true;

   /**
    * Sets the stream volume on every progress change, whether the user or code made it, so a drag
    * adjusts the volume live.
    */
   @Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (Build.MANUFACTURER != null && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0){
         audioManager.setStreamVolume(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
               : AudioPlayer.getInstance().getStreamType(), progress, initialVolumeChange ? 0 : AudioManager.FLAG_PLAY_SOUND);
      }
      else {
         audioManager.setStreamVolume(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
               : AudioPlayer.getInstance().getStreamType(), progress, initialVolumeChange ? 0 : AudioManager.FLAG_PLAY_SOUND);
      }
      new StringBuilder("stream:").append(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
            : AudioPlayer.getInstance().getStreamType()).append(" progress:").append(progress).toString();
      AppConfig.isTestMode();
      initialVolumeChange = false;
   }

   @Override public final void onStartTrackingTouch(SeekBar arg0) {
   }

   // volume is handled here
   @Override public final void onStopTrackingTouch(SeekBar arg0) {
      // Writes the final position again with FLAG_PLAY_SOUND, so releasing the bar always plays
      // the feedback sound.
      int progress = arg0.getProgress();
      if (Build.MANUFACTURER != null && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0){
         audioManager.setStreamVolume(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
               : AudioPlayer.getInstance().getStreamType(), progress, AudioManager.FLAG_PLAY_SOUND);
      }
      else {
         audioManager.setStreamVolume(gameInfo.flagged ? AudioManager.STREAM_VOICE_CALL
               : AudioPlayer.getInstance().getStreamType(), progress, AudioManager.FLAG_PLAY_SOUND);
      }
   }

   @Override public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
      // Dispatches on the id of the box that changed; any other id is ignored.
      int id = view.getId();
      if (id == ViewIds.silence) {
         PreferenceUtil.putBoolean(context, "KEY_FLOATING_VIEW_SILENCE", isChecked);
         if (callback != null) {
            callback.onSilenceToggled();
         }
      }
      else if (id == ViewIds.notification) {
         PreferenceUtil.putBoolean(context, "KEY_OPEN_SYSTEM_MSG_NOTICE", isChecked);
         if (callback != null) {
            FloatingSettingCallback floatingSettingCallback = callback;
         }
         // Logs 21608 when the preview is turned on and 21609 when it is turned off.
         StatLoggers.getLoginLog().log(new StatEvent(isChecked ? 21608 : 21609)
               .addString("game_id", gameInfo.gameId));
      }
      else if (id == ViewIds.prevent_disturb) {
         PreferenceUtil.putBoolean(context, "KEY_FLOAT_PREVENT_DISTURB_MODE", isChecked);
         if (callback != null) {
            callback.onDisturbModeToggled();
         }

         notificationCheckBox.setVisibility(isChecked ? View.GONE : View.VISIBLE);
         notificationDivider.setVisibility(isChecked ? View.GONE : View.VISIBLE);

         // Logs 21549 when do-not-disturb is turned on and 21550 when it is turned off.
         if (isChecked) {
            StatLoggers.getLoginLog()
                  .log(new StatEvent(21549).addString("game_id", gameInfo.gameId));
         }
         else {
            StatLoggers.getLoginLog()
                  .log(new StatEvent(21550).addString("game_id", gameInfo.gameId));
         }
      }
      else if (id == ViewIds.hide_home_button) {
         // Checking asks for confirmation, with result ids 2000 and 2001 routed back to onResult
         // through this. Nothing is saved here, and unchecking only logs.
         if (isChecked) {
            String[] options = new String[2];
            options[0] = TranslationManager.translate("确认");
            options[1] = TranslationManager.translate("取消");
            host.showAlert(TranslationManager.translate("确认隐藏PK话筒吗？"), null, options, new int[] { 2000, 2001 }, this,
                  new Object[0]);
         }
         // Logged in both directions, including the uncheck that onResult makes on the second
         // option.
         StatLoggers.getLoginLog().log(new StatEvent(21551).addString("game_id", gameInfo.gameId));
      }
      else if (id == ViewIds.notice3g) {
         // Only saved; no callback or stat follows.
         PreferenceUtil.putBoolean(context, "KEY_USE_VOIP_WHILE_3G", isChecked);
      }
   }

   @Override public void onClick(View v) {
   }

   /**
    * Handles the hide-button alert: 2000 is its first option and 2001 its second. Any other id
    * does nothing.
    */
   @Override public final void onResult(int resultID, Object params) {
      switch (resultID) {
         case 2000:
            // Shows a notice dialog with this as its callback, then asks the owner to hide the
            // panel and logs 21552.
            ConfirmDialog dialog = new ConfirmDialog(context,
                  TranslationManager.translate("你可以在PK主应用的游戏内PK话筒设置里重新打开。"),
                  TranslationManager.translate("确定"), null, this);
            dialog.show();
            if (callback != null) {
               callback.onHidePanel();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21552)
                  .addString("game_id", gameInfo.gameId));
            break;
         case 2001:
            // Unchecking re-enters onCheckedChanged with isChecked false, which logs 21551 before
            // the 21553 below, so the box ends unchecked as it was before the alert.
            hideHomeCheckBox.setChecked(false);
            StatLoggers.getLoginLog().log(new StatEvent(21553)
                  .addString("game_id", gameInfo.gameId));
            break;
      }
   }
}
