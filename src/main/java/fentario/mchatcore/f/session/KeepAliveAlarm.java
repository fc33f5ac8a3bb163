/*
 * Keeps one keep-alive broadcast alarm with action fentario.pk.keep.alive, aimed at
 * FentarioReceiver, and reschedules or cancels it as events arrive. Each branch that touches the
 * alarm cancels it before any scheduling, so at most one is pending. When one is scheduled, it
 * fires 30 minutes later.
 */
package fentario.mchatcore.f.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ForegroundMonitor;
import fentario.mchatcore.FentarioReceiver;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.util.event.EventHandler;

public final class KeepAliveAlarm implements EventHandler {
  public static KeepAliveAlarm instance;

  @Override
  public final void onEvent(final Object sender, final int eventId, final Object... param) {
    // Event 1 reschedules only while the app is not on top, and event 38 only while ShellApp
    // reports a login. Event 37 only cancels.
    switch (eventId) {
      case 1:
        cancelAlarm("fentario.pk.keep.alive");
        if (!ForegroundMonitor.getInstance().isAppOnTop()) {
          scheduleAlarm("fentario.pk.keep.alive");
          AppConfig.isTestMode();
        }
        else {
          AppConfig.isTestMode();
        }
        break;
      case 38:
        cancelAlarm("fentario.pk.keep.alive");
        if (ShellApp.isLoggedIn()) {
          scheduleAlarm("fentario.pk.keep.alive");
          AppConfig.isTestMode();
        }
        else {
          AppConfig.isTestMode();
        }
        break;
      case 37:
        cancelAlarm("fentario.pk.keep.alive");
        AppConfig.isTestMode();
        break;
      case 2:
        // Event 2 carries the Integer flags, as LoginManager.onAccountFlagsChanged dispatches
        // them. The alarm is cancelled when bit 0x2000 or bit 0x1000 is set. It is also cancelled
        // when neither login check is true and the account id is nonzero. For example, flags 0
        // with account id 0 leave the alarm in place.
        int flags = (Integer) param[0];
        if (((flags & 0x2000) != 8192) && ((flags & 0x1000) != 4096)
            && (ShellApp.isLoggedIn() || AppConfig.isLoggedIn() || (AppConfig.getAccountId() == 0)))
          break ;
        cancelAlarm("fentario.pk.keep.alive");
        AppConfig.isTestMode();
        break;
      default:
        break;
    }
  }

  public final synchronized void scheduleAlarm(final String action) {
    final PendingIntent intent = createAlarmIntent(action);
    final AlarmManager mgr = (AlarmManager)ShellApp.getInstance().getSystemService(
        Context.ALARM_SERVICE);
    // 30 分钟后触发
    mgr.set(0, System.currentTimeMillis() + 1800000L, intent);
  }

  public static void cancelAlarm(final String action) {
    final AlarmManager mgr = (AlarmManager)ShellApp.getInstance().getSystemService(
        Context.ALARM_SERVICE);
    mgr.cancel(createAlarmIntent(action));
  }

  /**
   * cancelAlarm can match the scheduled alarm because this builds an equal Intent: same receiver
   * class, same action, request code 0. FLAG_CANCEL_CURRENT drops any earlier PendingIntent for
   * that Intent before making a new one.
   */
  private static PendingIntent createAlarmIntent(final String action) {
    final Intent intent = new Intent(ShellApp.getInstance(), FentarioReceiver.class);
    intent.setAction(action);
    return PendingIntent.getBroadcast(ShellApp.getInstance(), 0, intent,
        PendingIntent.FLAG_CANCEL_CURRENT);
  }
}
