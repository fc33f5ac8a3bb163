/*
 * Handles one row's share button, passing the item at its stored position to the adapter's
 * shareListener.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.VideoInfo;

final class YoutubeShareClickListener implements View.OnClickListener {
    final YoutubeAdapter owner;
    final int position;

    YoutubeShareClickListener(YoutubeAdapter youtubeAdapter, int i) {
        this.owner = youtubeAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The item is looked up at click time, so the video passed is whatever the list holds at
        // that index then.
        this.owner.shareListener.onShare((VideoInfo) this.owner.getItem(this.position));
    }
}
