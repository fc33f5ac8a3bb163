/*
 * On a dialog click, opens SearchByWebview for the game given at construction, passing its name
 * under the _key extra.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.content.Intent;

import fentario.pk.logic.report2.GameInfo;

final class ProfileSearchWebviewClickListener implements DialogInterface.OnClickListener {
    
    final ProfileAcitivity activity;
    final GameInfo info;
    
    ProfileSearchWebviewClickListener(ProfileAcitivity activity, GameInfo info) {
        super();
        this.activity = activity;
        this.info = info;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button index is ignored, so any button wired to this listener starts the
        // search.
        Intent intent = new Intent(activity, SearchByWebview.class);
        intent.putExtra("_key", info.name);
        activity.startActivity(intent);
    }
}
