package fentario.mchatcore.ui.story;

import android.widget.ListView;

/**
 * Host of a story detail adapter: the list it fills, told when a comments or likes load ends.
 */
public interface StoryCommentListener {
    public ListView getListView();

    public void onLoadFinished();
}
