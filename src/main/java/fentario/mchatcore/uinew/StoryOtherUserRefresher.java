/*
 * Lets the story list code reload and reach the list on the other-user story screen. reload posts
 * a delayed callback task to the activity, and getListView unwraps the refreshable list.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.story.StoryListHost;

final class StoryOtherUserRefresher implements StoryListHost {

    final StoryOtherUserActivity act;

    StoryOtherUserRefresher(StoryOtherUserActivity act) {
        this.act = act;
    }

    @Override
    public void reload() {
        // Reload is skipped while refreshList is null; otherwise the task runs after 100 ms.
        if (act.refreshList != null) {
            CallbackTask task = new CallbackTask(act, 2002);
            task.postDelayed(null, 100L);
        }
    }

    @Override
    public ListView getListView() {
        return (ListView) act.refreshList.getRefreshableView();
    }


}
