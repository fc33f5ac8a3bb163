/*
 * On a dialog click, compares the file-name tail of the account's current full avatar URL with the
 * tail of the photo URL at the activity's current index. Only when newAccountAvatar is not empty
 * and the two tails differ does it send a DeletePhotoRequest for newAccountAvatar and post a
 * callback task to the activity.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.DeletePhotoRequest;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.QualityUrls;
import fentario.mchatcore.image.CallbackTask;

final class AlbumSetAvatarListener implements DialogInterface.OnClickListener {

    final AlbumActivity activity;

    AlbumSetAvatarListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfo ui = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
        // Compares the text from the last '/' onward: "a/b/x.jpg" gives "/x.jpg". A URL without
        // '/' is compared whole for the current avatar. A null contact throws.
        String old_avatar_name = ui.getFullAvatar().substring(Math.max(0, ui.getFullAvatar().lastIndexOf("/")));
        // This substring has no lower bound. For a photo URL with no '/', lastIndexOf returns -1
        // and substring throws.
        String new_avatar_name = ((QualityUrls) activity.photoItems.get(activity.currentIndex)).getFullUrl()
                .substring(((QualityUrls) activity.photoItems.get(activity.currentIndex)).getFullUrl().lastIndexOf("/"));
        // Example: a current tail of "/a.jpg" and a photo tail of "/b.jpg" differ, so with a
        // non-empty newAccountAvatar the delete is sent; equal tails skip it.
        if (!activity.newAccountAvatar.equals("") && !old_avatar_name.equals(new_avatar_name)) {
            DeletePhotoRequest req = new DeletePhotoRequest(activity, activity.newAccountAvatar);
            req.send();
            CallbackTask task = new CallbackTask(activity, 2007);
            task.post(1);
        }
    }
}
