/*
 * Handles pull gestures on PublicGroupPlugin's group list: pulling down reloads from the first
 * page, and pulling up does nothing.
 */
package fentario.pk.logic.struct;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

final class GroupRefreshListener
    implements PullToRefreshBase.OnRefreshListener2<ListView>
{

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if(StringUtil.isNetworkAvailable())
        {
            // When no load is running, page goes back to 0 before loadGroups; otherwise code 5124
            // is posted, and its handler only ends the refresh state.
            if(!plugin.loading)
            {
                plugin.page = 0;
                plugin.loadGroups();
                return;
            } else
            {
                (new CallbackTask(plugin, 5124)).post(null);
                return;
            }
        } else
        {
            // Posts code 5120, which shows the blank view only if the list is empty.
            plugin.showNoNetwork();
            return;
        }
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
    }

    final PublicGroupPlugin plugin;

    GroupRefreshListener(PublicGroupPlugin publicgroupplugin)
    {
        plugin = publicgroupplugin;
    }
}
