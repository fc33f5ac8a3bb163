/*
 * Called with the video whose share button was clicked in a YoutubeAdapter row.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.feed.VideoInfo;

public interface VideoShareListener {
    void onShare(VideoInfo videoInfo);
}
