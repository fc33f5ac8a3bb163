/*
 * Groups one row's title and subtitle text views and its three image views with the
 * OtherUserStoryAdapter that owns them.
 */
package fentario.mchatcore.ui.story;

import android.widget.ImageView;
import android.widget.TextView;

final class StoryViewHolder {
   final OtherUserStoryAdapter adapter;
   TextView titleView;
   ImageView avatarView;
   ImageView coverView;
   TextView subtitleView;
   ImageView badgeView;

   private StoryViewHolder(OtherUserStoryAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * The byte parameter is ignored; this constructor only delegates to the private one.
    */
   StoryViewHolder(OtherUserStoryAdapter adapter, byte ignored) {
      this(adapter);
   }
}
