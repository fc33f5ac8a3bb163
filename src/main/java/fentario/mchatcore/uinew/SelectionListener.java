/*
 * Toggles the row selection at the reported position and refreshes the input state; unlike the
 * item click listener, it does not add or remove a mention.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.widget.IndexListener;

final class SelectionListener
  implements IndexListener
{
  final ChatBroadcastActivity activity;
  
  SelectionListener(ChatBroadcastActivity chatBroadcastActivity)
  {
    activity = chatBroadcastActivity;
  }
  
  @Override
  public final void onPositionChanged(int position)
  {
    activity.multiAdapter.toggleSelection(position);
    activity.updateInputState();
  }
}
