/*
 * Receives ForegroundMonitor's delayed pause message. When its activity name is non-empty and
 * still equals the monitor's last resumed name, it calls handlePauseTimeout; other message codes
 * are ignored.
 */
package fentario.mchatcore;

import android.os.Handler;
import android.os.Message;

import fentario.mchatcore.util.StringUtil;

final class PauseTimeoutHandler extends Handler {
  final ForegroundMonitor monitor;

  PauseTimeoutHandler(ForegroundMonitor foregroundMonitor) {
    super();
    monitor = foregroundMonitor;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 8192:
        if (!StringUtil.isEmpty((String) msg.obj) && msg.obj
            .equals(monitor.resumedName)) {
          ForegroundMonitor.handlePauseTimeout(monitor);
        }
        break;
      default:
        break;
    }
  }
}
