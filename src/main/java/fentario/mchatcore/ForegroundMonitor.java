/*
 * Infers foreground and background from activity pause and resume calls and reports the change to
 * the server with switch packets. A pause posts a message (what 8192) to PauseTimeoutHandler with
 * a 5000 ms delay, and any resume removes it. So only a pause with no resume within that time
 * reaches handlePauseTimeout, which dispatches event 38 and sends false. The next resume
 * dispatches 37 and sends true, or marks a pending leave while a game is playing. initHandler must
 * run before pauses are tracked.
 */
package fentario.mchatcore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameManager;

public class ForegroundMonitor extends BaseComponent implements EventHandler {
  private static final String TAG = ForegroundMonitor.class.getSimpleName();
  private static ForegroundMonitor instance = null;
  String resumedName = "";
  private String pausedName = "";
  /**
   * True after a resume has reported the foreground, false after the pause timeout; its value is
   * what switch packets carry. It starts false, so the first resume reports.
   */
  boolean awayFlag = false;
  /**
   * Starts at creation time and is reset on each pause; resume uses it to measure the time away.
   */
  private long pausedAt = System.currentTimeMillis();
  private Handler pauseHandler = null;

  private ForegroundMonitor() {}

  public static ForegroundMonitor getInstance() {
    if (instance == null) {
      instance = new ForegroundMonitor();
    }
    return instance;
  }

  // No other activity resumed within the timeout: the app went to the background.
  static void handlePauseTimeout(ForegroundMonitor monitor) {
    AppConfig.isTestMode();
    monitor.dispatch(monitor, 38);
    monitor.awayFlag = false;
    // While a game is playing no packet is sent, but awayFlag is still cleared, so the next resume
    // reports again.
    if (!GameManager.getInstance().isPlaying()) {
      PacketDispatcher.sendPacket(
          ChatPacketFactory.buildSwitchPacket(monitor.awayFlag));
    }
  }

  /**
   * Compares the package of the top running task's activity with this app's package, and also
   * requires the screen not to be locked.
   */
  public static boolean isAppOnTop() {
    ActivityManager activityManager = (ActivityManager) ShellApp.getInstance()
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
    return (services.get(0).topActivity.getPackageName()
        .equals(ShellApp.getInstance().getPackageName()) && !StringUtil
        .isScreenLocked(ShellApp.getInstance()));
  }

  /**
   * Event 1 comes to onEvent, and event 38 goes to the non-login stat logger.
   */
  public final void register() {
    MessageDispatcherFactory.getInstance()
        .subscribe(1, this);
    MessageDispatcherFactory.getInstance()
        .subscribe(38,
            StatLoggers.getNonLoginLog());
  }

  /**
   * The paused activity's name travels in msg.obj so the handler can compare it with the latest
   * resumed name when the delay ends.
   */
  public final void onActivityPaused(Activity activity) {
    pausedAt = System.currentTimeMillis();
    pausedName = activity.getLocalClassName();
    Message paneMessage = new Message();
    paneMessage.what = 8192;
    paneMessage.obj = pausedName;
    if (pauseHandler != null) {
      pauseHandler.sendMessageDelayed(paneMessage, 5000);
    }
  }

  @Override
  public final void onEvent(Object sender, int eventId, Object... params) {
    switch (eventId) {
      case 1:
        String gameId = PreferenceUtil
            .getString(ShellApp.getInstance(), "KEY_PLAYING_GAME_ID", "");
        if (!StringUtil.isEmpty(gameId)) {
          PreferenceUtil.putString(ShellApp.getInstance(),
              "KEY_PLAYING_GAME_ID", "");
          GameManager.getInstance().notifyGameLeft(gameId);
        }

        CallbackTask task = new CallbackTask(new StateReporter(this), 0);
        task.postToBackgroundDelayed(null, 5000);

        break;
      default:
        break;
    }
  }

  /**
   * Removing the messages cancels any pending pause timeout, whichever activity posted it.
   */
  public final void onActivityResumed(Activity activity) {
    if (pauseHandler != null) {
      pauseHandler.removeMessages(8192);
    }
    resumedName = activity.getLocalClassName();
    // Fires only when the same activity comes back. It dispatches 39 with the time away; for
    // example, a pause at 1000 and a resume at 4000 gives 3000.
    if (resumedName.equals(pausedName)) {
      AppConfig.isTestMode();
      dispatch(this, 39,
          Long.valueOf(System.currentTimeMillis() - pausedAt));
    }
    if (!awayFlag) {
      AppConfig.isTestMode();
      dispatch(this, 37);
      awayFlag = true;
      if (!GameManager.getInstance().isPlaying()) {
        PacketDispatcher.sendPacket(
            ChatPacketFactory.buildSwitchPacket(awayFlag));
      } else {
        GameManager.getInstance().setLeavePending();
      }
    }
  }

  /**
   * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
   * thread that has one.
   */
  public final void initHandler() {
    pauseHandler = new PauseTimeoutHandler(this);
  }
}
