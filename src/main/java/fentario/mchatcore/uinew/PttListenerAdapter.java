/*
 * Keeps the broadcast screen awake while isPttModeOn is true and lets it sleep again when it turns
 * false.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ptt.ModeListener;

final class PttListenerAdapter
  implements ModeListener
{
  final ChatBroadcastActivity activity;
  
  PttListenerAdapter(ChatBroadcastActivity chatBroadcastActivity)
  {
    activity = chatBroadcastActivity;
  }
  
  @Override
  public final void onModeChanged(boolean isPttModeOn)
  {
    activity.setKeepScreenOn(isPttModeOn);
  }
}
