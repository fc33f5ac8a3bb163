/*
 * Opens the picture viewer when a story photo is tapped. It hands the viewer the URL and the
 * cached thumbnail bytes, read at the adapter's static thumbnail size, as intent extras.
 */
package fentario.mchatcore.ui.story;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.uinew.SinglePictureViewActivity;

final class PhotoClickListener implements View.OnClickListener {
	final StoryDetailAdapter adapter;
	final String photoUrl;

	PhotoClickListener(StoryDetailAdapter adapter, String photoUrl) {
		this.adapter = adapter;
		this.photoUrl = photoUrl;
	}

	@Override
	public final void onClick(View v) {
		short[] thumbDimension = new short[2];
		thumbDimension[0] = (short) StoryDetailAdapter.thumbWidth;
		thumbDimension[1] = (short) StoryDetailAdapter.thumbHeight;
		// The array can be null when nothing is cached at that size; it is passed as the extra
		// either way.
		byte[] imagebuf = CacheFiles.loadImage(this.photoUrl, thumbDimension);
		Intent intent = new Intent(this.adapter.context, SinglePictureViewActivity.class);
		intent.putExtra("EXT_THUMBNAIL_PHOTO_DATA", imagebuf);
		intent.putExtra("EXT_PHOTO_URL", this.photoUrl);
		this.adapter.context.startActivity(intent);
	}
}
