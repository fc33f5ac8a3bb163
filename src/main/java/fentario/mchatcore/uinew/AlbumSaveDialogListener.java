/*
 * On a dialog click, sends a SetAvatarRequest for the activity's newAccountAvatar and posts a
 * callback task to the activity, but only when that value is not empty.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import fentario.mchatcore.request.SetAvatarRequest;
import fentario.mchatcore.image.CallbackTask;

final class AlbumSaveDialogListener implements DialogInterface.OnClickListener {

    final AlbumActivity activity;

    AlbumSaveDialogListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty newAccountAvatar means no request and no task; a null value throws here.
        if (!activity.newAccountAvatar.equals("")) {
            SetAvatarRequest req = new SetAvatarRequest(activity, activity.newAccountAvatar);
            req.send();

            CallbackTask task = new CallbackTask(activity, 2007);
            task.post(1);
        }
    }

}
