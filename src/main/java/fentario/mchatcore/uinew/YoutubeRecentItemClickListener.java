/*
 * Plays the recent video behind a tapped row by looking it up in the recents adapter and passing
 * its video id to VideoPlayer.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.videoplay.VideoPlayer;

final class YoutubeRecentItemClickListener implements AdapterView.OnItemClickListener {

    final SearchYoutubeActivity activity;

    YoutubeRecentItemClickListener(SearchYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list position runs one ahead of the adapter index, so tapping position 3 plays
        // adapter item 2.
        VideoInfo info = (VideoInfo)activity.recentsAdapter.getItem(position - 1);
        VideoPlayer.play(activity, info.getVideoId());
    }
}
