/*
 * Opens the member detail panel, type 3, when a member row is acted on, telling the panel how the
 * user is identified. For the group's owner it also sets a kick flag. The panel's result goes back
 * through the dialog's groupListener.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.uinew.adapter.ChannelActionListener;

final class MemberClickHandler implements ChannelActionListener {
   final GroupSettingsDialog dialog;

   MemberClickHandler(GroupSettingsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onChannelAction(UserInfo user) {
      // prefer the cached contact over the member entry
      UserInfo hdr = ContactsManager.getInstance().getContact(user.userId);
      if (hdr == null) {
         hdr = user;
      }
      Bundle data = new Bundle();
      data.putBoolean("NEED_BACK", true);
      // When friendship is 0, the contact is stored in ContactCache and the returned key is passed
      // with EXT_FROM 2. Otherwise EXT_FROM is 1 and the user id is passed.
      if (hdr.friendship == 0) {
         data.putInt("EXT_FROM", 2);
         data.putInt("EXT_HOLD_ID",
               ContactCache.cacheContact(hdr));
      } else {
         data.putInt("EXT_FROM", 1);
         data.putInt("EXT_HOLD_ID", hdr.userId);
      }
      if (dialog.group != null
            && dialog.group.ownerId == AppConfig
                  .getAccountId()) {
         data.putBoolean("EXT_GROUP_KICK", true);
      }
      dialog.dialogHost.openPanel(3, data, dialog.groupListener);
   }
}
