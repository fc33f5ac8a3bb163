/*
 * Dialog click listener for the album screen that keeps a reference to the activity; its click
 * handler takes no action.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class AlbumDialogCancelListener implements DialogInterface.OnClickListener {

    final AlbumActivity activity;

    AlbumDialogCancelListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
