/*
 * On a long press over a recent video, opens a ChoiceDialog bound to that video. It offers three
 * translated options, paired in order with action codes 1002, 1001 and 1000.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class YoutubeRecentLongClickListener implements AdapterView.OnItemLongClickListener {

    final SearchYoutubeActivity activity;

    YoutubeRecentLongClickListener(SearchYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Subtracting one maps the row to its adapter index, as in the recents click listener.
        VideoInfo info = (VideoInfo)activity.recentsAdapter.getItem(position - 1);
        new ChoiceDialog(activity, info).show(activity, TranslationManager.translate("选择操作"),
                new String[]{TranslationManager.translate("分享"), TranslationManager.translate("开始游戏"),TranslationManager.translate("删除")}, new int[]{1002, 1001, 1000});
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
