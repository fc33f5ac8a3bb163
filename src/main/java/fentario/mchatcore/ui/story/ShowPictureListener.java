/*
 * Opens SinglePictureViewActivity for a story photo tapped in MineRelatedCommentAdapter. It passes
 * the URL and any cached thumbnail bytes, which may be null. The bytes are read at the adapter's
 * static thumbnail size, the same size getView uses when it loads and requests that photo.
 */
package fentario.mchatcore.ui.story;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.uinew.SinglePictureViewActivity;

final class ShowPictureListener implements View.OnClickListener {
    final MineRelatedCommentAdapter adapter;
    final String photoUrl;

    ShowPictureListener(MineRelatedCommentAdapter adapter2, String photoUrl2) {
        adapter = adapter2;
        photoUrl = photoUrl2;
    }

    @Override
    public final void onClick(View view) {
        short[] dim = new short[2];
        dim[0] = (short) MineRelatedCommentAdapter.avatarWidth;
        dim[1] = (short) MineRelatedCommentAdapter.avatarHeight;
        byte[] imageBytes = CacheFiles.loadImage(photoUrl, dim);
        Intent intent = new Intent(adapter.context, SinglePictureViewActivity.class);
        intent.putExtra("EXT_THUMBNAIL_PHOTO_DATA", imageBytes);
        intent.putExtra("EXT_PHOTO_URL", photoUrl);
        adapter.context.startActivity(intent);
    }
}
