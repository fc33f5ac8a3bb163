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
   * Toggles the row's selection and makes the mentions match it: a selected row adds its mention
   * and an unselected row removes it.
   */
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int paramInt, long paramLong)
  {
    boolean bool = activity.multiAdapter.toggleSelection(paramInt);
    ContactEntry localObject = (ContactEntry)activity.multiAdapter.getItem(paramInt);
    if (bool) {
      activity.inputEditText.addItem(localObject.contact.userId, 
        localObject.getDisplayName());
    } else {
      activity.inputEditText.removeItem(localObject.contact.userId);
    }
    	
    // Runs on both paths, so the input state always reflects the change.
    activity.updateInputState();
  }
}
