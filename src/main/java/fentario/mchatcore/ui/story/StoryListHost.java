/*
 * Contract for a screen that exposes its story ListView and can reload what it shows.
 */
package fentario.mchatcore.ui.story;

import android.widget.ListView;

public interface StoryListHost {
   ListView getListView();

   void reload();
}
