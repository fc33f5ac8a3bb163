/*
 * On a long press over a search result, opens a ChoiceDialog bound to that video. It offers two
 * translated options, paired in order with codes 1002 and 1001; unlike the recents list, code 1000
 * is not offered.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class YoutubeSearchLongClickListener implements AdapterView.OnItemLongClickListener {

    final SearchYoutubeActivity activity;

    YoutubeSearchLongClickListener(SearchYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        VideoInfo info = (VideoInfo)activity.searchAdapter.getItem(position - 1);
        new ChoiceDialog(activity, info).show(activity, TranslationManager.translate("选择操作"),
                new String[]{TranslationManager.translate("分享"), TranslationManager.translate("开始游戏")}, new int[]{1002, 1001});
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
