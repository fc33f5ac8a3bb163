/*
 * Holds the thumbnail, title, description, duration and share button views of one video row for
 * YoutubeAdapter to rebind.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class YoutubeViewHolder {
    final YoutubeAdapter owner;
    ImageView thumbnail;
    TextView title;
    TextView subTitle;
    TextView duration;
    TextView shareButton;

    YoutubeViewHolder(YoutubeAdapter youtubeAdapter) {
        this.owner = youtubeAdapter;
    }
}
