/*
 * Opens SinglePictureViewActivity when an updated avatar is clicked. The cached thumbnail bytes
 * and the entry's content go in as the photo URL.
 */
package fentario.mchatcore.ui.activities;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.feed.ActivityInfo;
import fentario.mchatcore.uinew.SinglePictureViewActivity;

final class AvatarClickListener implements android.view.View.OnClickListener {

    final ActivitiesAdapter adapter;
    final ActivityInfo activity;

    AvatarClickListener(ActivitiesAdapter activitiesadapter, ActivityInfo activityinfo) {
        adapter = activitiesadapter;
        activity = activityinfo;
    }

    @Override
    public final void onClick(View view) {
        short thumbnailSize[] = new short[2];
        // The static dimensions of ActivitiesAdapter are cast to short for the size argument, so
        // values above 32767 would wrap.
        thumbnailSize[0] = (short) ActivitiesAdapter.avatarWidth;
        thumbnailSize[1] = (short) ActivitiesAdapter.avatarHeight;
        
        byte thumbnailData[] = CacheFiles.loadImage(activity.content, thumbnailSize);
        // The adapter's context starts the activity, so this runs with whatever context the
        // adapter was built with.
        Intent intent = new Intent(adapter.context, SinglePictureViewActivity.class);
        intent.putExtra("EXT_THUMBNAIL_PHOTO_DATA", thumbnailData);
        intent.putExtra("EXT_PHOTO_URL", activity.content);
        adapter.context.startActivity(intent);
    }
}
