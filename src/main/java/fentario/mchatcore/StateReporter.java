/*
 * Runs after ForegroundMonitor's delayed event-1 check. It sends a switch packet with true only if
 * the app is on top, and ignores errCode and result.
 */
package fentario.mchatcore;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.net.PacketDispatcher;

final class StateReporter implements ResultCallback {
  final ForegroundMonitor monitor;

  StateReporter(ForegroundMonitor foregroundMonitor) {
    monitor = foregroundMonitor;
  }

  @Override
  public final void onResult(int errCode, Object result) {
    boolean onTop = ForegroundMonitor.isAppOnTop();
    if (onTop) {
      PacketDispatcher.sendPacket(ChatPacketFactory.buildSwitchPacket(onTop));
    }
  }
}
