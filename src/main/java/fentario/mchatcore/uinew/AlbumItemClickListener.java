/*
 * Opens AlbumActivity on the tapped photo of the album grid. It passes the user id and name, a
 * copy of every photo URL loaded so far, the tapped position, the source type and the photo count,
 * and waits for a result under request code 8208.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumListActivity activity;

    AlbumItemClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int wantedIndex, long l) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // EXT_FROM is left out entirely when fromSource is null or empty.
        if (!(activity.fromSource == null || activity.fromSource.isEmpty())) {
            intent.putExtra("EXT_FROM", activity.fromSource);
        }
        intent.putExtra("EXT_ID", activity.user.userId);
        intent.putExtra("EXT_NAME", activity.user.name);
        intent.putExtra("EXT_FULL_URLS", activity.albumAdapter.getPhotos());
        intent.putExtra("EXT_WANTED_INDEX", wantedIndex);
        intent.putExtra("EXT_FROM_TYPE", activity.fromType);
        intent.putExtra("EXT_PHOTO_COUNT", activity.photoCount);
        activity.startActivityForResult(intent, 8208);
    }
}
