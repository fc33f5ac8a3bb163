/*
 * Dialog click listener for the album screen that holds the activity; its click handler has an
 * empty body and takes no action.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class AlbumDialogDismissListener implements DialogInterface.OnClickListener {

    final AlbumActivity activity;

    AlbumDialogDismissListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


    }
}
