package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.contacts.ContactEntry;

final class ContactItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChatBroadcastActivity activity;
  
  ContactItemClickListener(ChatBroadcastActivity chatBroadcastActivity)
  {
    activity = chatBroadcastActivity;
  }
  
  /**
   * This handler does not change the selection. It makes the mentions match the row's selection: a
   * selected row adds its mention and an unselected row removes it.
   */
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int paramInt, long paramLong)
  {
    boolean bool = activity.multiAdapter.isSelected(paramInt);
    ContactEntry localObject = (ContactEntry)activity.multiAdapter.getItem(paramInt);
    if (bool) {
      activity.inputEditText.addMention(localObject.contact.id, 
        localObject.getDisplayName());
    } else {
      activity.inputEditText.removeMention(localObject.contact.id);
    }
    	
    // Runs on both paths, so the input state always reflects the change.
    activity.updateInputState();
  }
}
