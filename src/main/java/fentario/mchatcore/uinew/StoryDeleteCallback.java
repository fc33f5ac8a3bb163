/*
 * Handles the outcome of deleting one story on another user's story screen. Both handled result
 * codes close the progress dialog and show a toast. One of them also removes the story from the
 * adapter and refreshes the list.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.Story;

final class StoryDeleteCallback implements ResultCallback {

    final StoryOtherUserActivity act;
    final Story story;

    StoryDeleteCallback(StoryOtherUserActivity act, Story story) {
        this.act = act;
        this.story = story;
    }

    @Override
    public void onResult(int code, Object arg) {
        // Any other code is ignored and leaves the progress dialog showing.
        switch (code) {
            case 36887:
                act.dismissProgressDialog();
                act.adapter.removeItem(story);
                act.adapter.notifyDataSetChanged();
                ShellApp.showLongToast("删除story成功");
                break;
            case 36888:
                act.dismissProgressDialog();
                ShellApp.showLongToast("删除story失败");
                break;
        }
    }
}
