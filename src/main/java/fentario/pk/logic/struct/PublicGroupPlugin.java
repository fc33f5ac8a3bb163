/*
 * Shows a paged, pull-to-refresh list of one game's public groups, sorted by "hottest" or
 * "createTime", and lets the user open a group or ask to join it. loadGroups sends a
 * PublicGroupChatListRequest for the current filter and page. The network onResult overloads map
 * each reply to a CallbackTask code, and onResult(int, Object) handles those codes by filling the
 * adapter and setting the footer and blank view. loading, page, filter and hasMore carry state
 * between these steps and GroupRefreshListener: page is reset to 0 before a fresh load and
 * advanced after each successful page. Join requests report back as codes 3008 or 3010.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.PublicGroupChatListRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.GroupInviteAdapter;
import fentario.mchatcore.uinew.adapter.InviteListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class PublicGroupPlugin extends BasePkSettingView
    implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PullToRefreshBase.OnLastItemVisibleListener, ResponseCallback, InviteListener
{

    /**
     * Builds the views, picks the sort control and starts the first load; the list stays in its
     * refreshing state until a result code ends it.
     */
    public PublicGroupPlugin(PanelHost panelhost, Context context, GameInfo gameinfo)
    {
        super(panelhost, context, 1288, gameinfo);
        page = 0;
        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_public);
        View actionBar = rootView.findViewById(ViewIds.actionbar);
        ((TextView)actionBar.findViewById(ViewIds.title)).setText(TranslationManager.translate("\u516C\u5F00\u56E2"));
        actionBar.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        actionBar.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
        actionBar.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        listView = (PullToRefreshListView)rootView.findViewById(ViewIds.grouplist);
        listView.getFootLayout().setPullLabel(TranslationManager.translate("\u4E0A\u62C9\u52A0\u8F7D\u66F4\u591A"));
        listView.getFootLayout().setReleaseLabel(TranslationManager.translate("\u677E\u5F00\u53EF\u4EE5\u52A0\u8F7D"));
        listView.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("\u52A0\u8F7D\u4E2D\u2026"));
        listView.getHeadLayout().setPullLabel(TranslationManager.translate("\u4E0B\u62C9\u5237\u65B0"));
        listView.getHeadLayout().setReleaseLabel(TranslationManager.translate("\u677E\u5F00\u53EF\u4EE5\u5237\u65B0"));
        listView.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("\u52A0\u8F7D\u4E2D\u2026"));
        // The adapter gets this object as its InviteListener, so its invite actions arrive in
        // onInvite.
        adapter = new GroupInviteAdapter((ListView)listView.getRefreshableView(), gameInfo, this);
        ((ListView)listView.getRefreshableView()).setAdapter(adapter);
        listView.setOnLastItemVisibleListener(this);
        // Codes 5120 to 5124 each end this refreshing state with onRefreshComplete.
        listView.setRefreshing();
        // Restores the filter saved after the last successful load, defaulting to "hottest" when
        // none is saved.
        filter = PreferenceUtil.getString(this.context, "KEY_PUBLIC_GROUP_FILTER", "hottest");
        listView.setOnRefreshListener(new GroupRefreshListener(this));
        // One blank view serves the no-network, empty-result and failed-load cases; it is added
        // hidden beside the list and becomes the list's empty view only when the adapter has no
        // rows.
        noNetworkView = StringUtil.createEmptyView(DrawableResources.ic_plugin_blank_nointernet, TranslationManager.translate("\u6CA1\u6709\u7F51\u7EDC"));
        ((ViewGroup)listView.getParent()).addView(noNetworkView);
        noNetworkView.setVisibility(View.INVISIBLE);
        ((ListView)listView.getRefreshableView()).setOnItemClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(this.context, AnimRes.pk_refresh_rotate);
        animation.setInterpolator(new LinearInterpolator());
        footerView = ShellApp.inflateLayout(LayoutRes.pk_public_session_plugin_footer);
        ((TextView)footerView.findViewById(ViewIds.nameText)).setText(TranslationManager.translate("\u52A0\u8F7D\u66F4\u591A"));
        ((ImageView)footerView.findViewById(ViewIds.progressImage)).startAnimation(animation);
        ((ListView)listView.getRefreshableView()).addFooterView(footerView, null, false);
        // Added as a non-selectable footer and kept hidden until hasMore or a next-page load shows
        // it.
        footerView.setVisibility(View.GONE);
        // With hasApi14 the sort choice is a spinner in the action bar, otherwise a tappable text
        // label; only one of sortSpinner and sortText is ever assigned, which updateSortLabel
        // relies on.
        if(hasApi14)
        {
            sortSpinner = (Spinner)actionBar.findViewById(ViewIds.action_spinner);
            sortSpinner.setVisibility(View.VISIBLE);
            // Position 0 maps to the "hottest" filter and position 1 to "createTime", the same
            // order onItemSelected and updateSortLabel use.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hottestItem = new HashMap<String, String>();
            hottestItem.put("KEY", TranslationManager.translate("\u6309\u4EBA\u6C14\u6392\u5E8F"));
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("KEY", TranslationManager.translate("\u6309\u521B\u5EFA\u65F6\u95F4\u6392\u5E8F"));
            list.add(hottestItem);
            list.add(hashmap);
            sortSpinner.setAdapter(new SimpleAdapter(this.context, list, LayoutRes.pk_floating_spinner, new String[] {
                "KEY"
            }, new int[] {
                ViewIds.spinner_text
            }));
            // Position 1 is set before the listener is attached; the posted SortLabelRunnable
            // later moves the selection to match the restored filter.
            sortSpinner.setSelection(1);
            sortSpinner.setOnItemSelectedListener(this);
            sortSpinner.post(new SortLabelRunnable(this));
        } else
        {
            sortText = (TextView)actionBar.findViewById(ViewIds.action_text);
            sortText.setVisibility(View.VISIBLE);
            updateSortLabel();
            // Tapping the label opens the host's sort chooser through onClick's action_text
            // branch.
            sortText.setOnClickListener(this);
        }
        loadGroups();
    }

    // 0 when the group is already joined, 2 when it is not
    private static int joinStatus(GroupChat groupchat)
    {
        if(ChatManager.getInstance().getGroup(groupchat.getGroupId()) == null)
        {
            return 2;
        } else
        {
            return 0;
        }
    }

    /**
     * Requests the current page with the current filter unless a load is already running; without
     * network it posts 5120 and leaves loading false. loading is cleared by the integer onResult
     * for 88 or 89 and by the 5121/5122 handler.
     */
    final void loadGroups()
    {
        if(!loading)
        {
            if(!StringUtil.isNetworkAvailable())
            {
                showNoNetwork();
                return;
            }
            loading = true;
            // Clears the previous blank view so a stale message does not show while the request
            // runs.
            listView.setEmptyView(null);
            noNetworkView.setVisibility(View.INVISIBLE);
            (new PublicGroupChatListRequest(this, gameInfo.gameId, filter, page)).startTimer(20000L);
        }
    }

    /**
     * Dispatches by view id; only the groupfilter branch checks host for null.
     */
    @Override
    public final void onClick(View view)
    {
        if(view.getId() == ViewIds.groupfilter)
        {
            if(host != null)
            {
                // Each option pairs a label with a result code and a filter value; the choice
                // comes back to onResult as 5125 or 5126, with that value as obj.
                host.showMessage(1287, this, new String[] {
                    TranslationManager.translate("\u6309\u4EBA\u6C14\u6392\u5E8F"), TranslationManager.translate("\u6309\u521B\u5EFA\u65F6\u95F4\u6392\u5E8F")
                }, new int[] {
                    5125, 5126
                }, new Object[] {
                    "hottest", "createTime"
                });
            }
            return;
        }
        if(view.getId() == ViewIds.searchgroup)
        {
            host.showMessage(1292, new Object[0]);
            StatLoggers.getLoginLog().log(new StatEvent(21544).addString("game_id", gameInfo.gameId));
            return;
        }
        if(view.getId() == ViewIds.titlelayout)
        {
            host.onBack();
            return;
        }
        if(view.getId() == ViewIds.action_text)
        {
            host.showMessage(1287, this, new String[] {
                TranslationManager.translate("\u4EBA\u6C14"), TranslationManager.translate("\u521B\u5EFA\u65F6\u95F4")
            }, new int[] {
                5125, 5126
            }, new Object[] {
                "hottest", "createTime"
            }, TranslationManager.translate("\u9009\u62E9\u64CD\u4F5C"));
        }
    }

    @Override
    public final void onEvent(Object obj, int i, Object aobj[])
    {
    }

    /**
     * With network, a group that is not yet joined gets a join request and a joined one opens its
     * chat panel; the stat event at the end is logged in every case, even offline.
     */
    @Override
    public final void onInvite(GroupChat groupchat)
    {
        if(StringUtil.isNetworkAvailable())
        {
            if(joinStatus(groupchat) == 2)
            {
                // The per-game cap is AppConfig.getUserType(): e.g. with a cap of 3, counts 0 to 2
                // send the request, while a count of 3 shows the limit alert with 3 filled into
                // its %d.
                if(GameManager.getInstance().countRequests(gameInfo.gameId) < AppConfig.getUserType())
                {
                    host.showLoading(TranslationManager.translate("\u6B63\u5728\u5904\u7406..."));
                    ChatManager.getInstance().sendGroupInvite(groupchat.pin, groupchat.gameId, this);
                } else
                {
                    host.showAlert(String.format(TranslationManager.translate("\u4F60\u5728\u4E00\u4E2A\u6E38\u620F\u5185\u6700\u591A\u52A0\u5165%d\u4E2A\u56E2\u3002\u8BF7\u5148\u9000\u51FA\u4E00\u4E2A\u56E2\u518D\u8FDB\u884C\u64CD\u4F5C\u3002"), new Object[] {
                        Integer.valueOf(AppConfig.getUserType())
                    }), null, new String[] {
                        TranslationManager.translate("\u786E\u5B9A")
                    }, null, null, new Object[0]);
                }
            } else
            {
                Bundle bundle = new Bundle();
                bundle.putLong("EXT_CHATROOM_ID", groupchat.getGroupId());
                // Opens panel 2 with the group id, the same panel that case 3008 opens after a
                // successful join.
                host.getRootPanel().openPanel(2, bundle);
            }
        } else
        {
            host.showAlert(TranslationManager.translate("\u6CA1\u6709\u7F51\u7EDC"), null, new String[] {
                TranslationManager.translate("\u786E\u5B9A")
            }, null, null, new Object[0]);
        }
        StatLoggers.getLoginLog().log(new StatEvent(21605).addString("game_id", groupchat.gameId).addLong("group_id", groupchat.getGroupId()));
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The click position counts the list's header views; e.g. with one header, position 1 is
        // adapter item 0.
        int position = i - ((ListView)listView.getRefreshableView()).getHeaderViewsCount();
        GroupChat groupchat = (GroupChat)adapter.getItem(position);
        int status = joinStatus(groupchat);
        Bundle bundle = new Bundle();
        // The join status goes into the bundle; a joined group is passed by id, and any other is
        // handed over as GameManager's current room.
        bundle.putInt("EXT_TYPE_FROM", status);
        if(status == 0)
        {
            bundle.putLong("EXT_ID", groupchat.getGroupId());
        } else
        {
            GameManager.getInstance().setCurrentRoom(groupchat);
        }
        host.getRootPanel().openPanel(5, bundle);
        StatLoggers.getLoginLog().log(new StatEvent(21604).addString("game_id", gameInfo.gameId).addLong("group_id", groupchat.getGroupId()));
    }

    /**
     * While a load runs, the spinner is set back to the current filter. Otherwise positions 0 and
     * 1 set the filter, reset page to 0 and reload, even when the filter is unchanged, unlike the
     * 5125/5126 path.
     */
    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if(loading)
        {
            updateSortLabel();
        } else
        if(i == 0)
        {
            filter = "hottest";
            listView.setRefreshing();
            page = 0;
            loadGroups();
            StatLoggers.getLoginLog().log(new StatEvent(21602).addString("game_id", gameInfo.gameId));
        } else
        if(i == 1)
        {
            filter = "createTime";
            listView.setRefreshing();
            page = 0;
            loadGroups();
            StatLoggers.getLoginLog().log(new StatEvent(21603).addString("game_id", gameInfo.gameId));
            return;
        }
    }

    /**
     * Loads the next page when the list is scrolled to its end; page already points past the last
     * loaded page, because the success handler incremented it.
     */
    @Override
    public final void onLastItemVisible()
    {
        if(StringUtil.isNetworkAvailable())
        {
            // With a load running or no more pages, code 5124 is posted, and its handler only ends
            // the refresh state.
            if(!loading && hasMore)
            {
                footerView.setVisibility(View.VISIBLE);
                loadGroups();
                return;
            } else
            {
                (new CallbackTask(this, 5124)).post(null);
                return;
            }
        } else
        {
            showNoNetwork();
            return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    /**
     * For request kinds 88 and 89, loading is cleared at once and 5123 is posted; that handler
     * restores the saved filter and shows the blank view or a toast.
     */
    @Override
    public final void onResult(int i, int j, int k, TimedRequest timedrequest)
    {
        if(j == 88 || j == 89)
        {
            loading = false;
            (new CallbackTask(this, 5123)).post(null);
        }
    }

    /**
     * Kind 88 posts the list as 5121 and kind 89 as 5122; loading is cleared only when the posted
     * code is handled.
     */
    @Override
    public final void onResult(int i, int j, Object obj, TimedRequest timedrequest)
    {
        if(j == 88)
        {
            (new CallbackTask(this, 5121)).post(obj);
            return;
        }
        if(j == 89)
        {
            (new CallbackTask(this, 5122)).post(obj);
        }
    }

    /**
     * Handles join results 3008 and 3010, codes 5120 to 5124 posted by this class and
     * GroupRefreshListener, and 5125/5126 from the sort chooser.
     */
    @Override
    public final void onResult(int i, Object obj)
    {
        switch(i)
        {
        case 3008:
        {
            host.refresh();
            GroupChat groupchat = (GroupChat)obj;
            Bundle bundle = new Bundle();
            bundle.putLong("EXT_CHATROOM_ID", groupchat.getGroupId());
            // With more than one group session in the game (e.g. two), the bundle asks for switch
            // notice 2; with one or none, the group becomes GameManager's call group.
            if(ChatManager.getInstance().getGroupSessions(gameInfo.gameId).size() > 1)
            {
                bundle.putInt("EXT_SHOW_SWITCH_NOTICE", 2);
            } else
            {
                GameManager.getInstance().setCallGroup(groupchat.getGroupId());
            }
            host.getRootPanel().openPanel(2, bundle);
            break;
        }
        case 3010:
        {
            // joining failed, obj holds the server's error code
            int code = ((Integer)obj).intValue();
            String s;
            // Codes 807, 850, 852, 853 and 855 each get their own translated text, and 855 reuses
            // the limit message from onInvite; any other code is filled into a generic message,
            // e.g. 905 appears as [905].
            switch(code)
            {
            case 807:
                s = TranslationManager.translate("\u4F60\u88AB\u62D2\u7EDD\u52A0\u5165\u6E38\u620F\u56E2\u3002");
                break;
            case 850:
                s = TranslationManager.translate("\u56E2\u5DF2\u4E0D\u5B58\u5728\uff0C\u8BF7\u5237\u65B0\u91CD\u8BD5\u3002");
                break;
            case 852:
                s = TranslationManager.translate("\u6E38\u620F\u56E2\u5DF2\u6EE1\uff0C\u65E0\u6CD5\u52A0\u5165\u3002");
                break;
            case 853:
                s = TranslationManager.translate("\u4F60\u5DF2\u7ECF\u662F\u6B64\u6E38\u620F\u56E2\u7684\u56E2\u5458\u3002");
                break;
            case 855:
                s = String.format(TranslationManager.translate("\u4F60\u5728\u4E00\u4E2A\u6E38\u620F\u5185\u6700\u591A\u52A0\u5165%d\u4E2A\u56E2\u3002\u8BF7\u5148\u9000\u51FA\u4E00\u4E2A\u56E2\u518D\u8FDB\u884C\u64CD\u4F5C\u3002"), new Object[] {
                    Integer.valueOf(AppConfig.getUserType())
                });
                break;
            default:
                s = String.format(TranslationManager.translate("\u52A0\u5165\u6E38\u620F\u56E2\u5931\u8D25\uff0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002[%d]"), new Object[] {
                    Integer.valueOf(code)
                });
                break;
            }
            host.showAlert(s, null, new String[] {
                TranslationManager.translate("\u786E\u5B9A")
            }, null, null, new Object[0]);
            break;
        }
        // Existing rows stay visible, and only an empty list gets the blank view as its empty
        // view; the footer is hidden either way.
        case 5120:
            listView.onRefreshComplete();
            if(adapter.getCount() == 0)
            {
                StringUtil.showBlankView(noNetworkView, TranslationManager.translate("\u6CA1\u6709\u7F51\u7EDC"), DrawableResources.ic_plugin_blank_nointernet);
                listView.setEmptyView(noNetworkView);
            }
            footerView.setVisibility(View.GONE);
            break;
        case 5121:
        case 5122:
        {
            // page advances for both codes, so after a fresh load from page 0 the next load asks
            // for page 1.
            page++;
            // The filter is saved only after a successful page, which lets case 5123 fall back to
            // it.
            PreferenceUtil.putString(context, "KEY_PUBLIC_GROUP_FILTER", filter);
            ArrayList list = (ArrayList)obj;
            loading = false;
            // A full page means more may follow: 20 or more items set hasMore, while e.g. 7 items
            // end paging and hide the footer.
            hasMore = list.size() >= 20;
            // 5121 is a fresh first page, 5122 appends to what is shown
            if(i == 5121)
            {
                adapter.clear();
            }
            adapter.addItems(list);
            listView.onRefreshComplete();
            if(adapter.getCount() == 0)
            {
                StringUtil.showBlankView(noNetworkView, TranslationManager.translate("\u5F53\u524D\u6CA1\u6709\u53EF\u52A0\u5165\u7684\u56E2\n\u8BF7\u5C1D\u8BD5\u4E0B\u62C9\u5237\u65B0"), DrawableResources.ic_plugin_blank_nogroup);
                listView.setEmptyView(noNetworkView);
            }
            if(hasMore)
            {
                footerView.setVisibility(View.VISIBLE);
                break;
            }
            footerView.setVisibility(View.GONE);
            break;
        }
        // Rows already shown stay and only a toast appears; the blank view is used only when
        // nothing is listed. The filter then reverts to the last saved one, and the sort control
        // follows it.
        case 5123:
            listView.onRefreshComplete();
            if(adapter.getCount() == 0)
            {
                StringUtil.showBlankView(noNetworkView, TranslationManager.translate("\u52A0\u8F7D\u5931\u8D25\n\u8BF7\u5C1D\u8BD5\u4E0B\u62C9\u5237\u65B0"), DrawableResources.ic_plugin_blank_nogroup);
                listView.setEmptyView(noNetworkView);
            } else
            {
                Toast.makeText(context, TranslationManager.translate("\u5931\u8d25"), Toast.LENGTH_SHORT).show();
            }
            filter = PreferenceUtil.getString(context, "KEY_PUBLIC_GROUP_FILTER", "hottest");
            updateSortLabel();
            footerView.setVisibility(View.GONE);
            break;
        // Only ends the refresh state; it is posted when a pull or scroll arrives while a load is
        // running or when there is nothing more to fetch.
        case 5124:
            listView.onRefreshComplete();
            break;
        case 5125:
        case 5126:
        {
            String s1 = (String)obj;
            // A choice is ignored while loading or when it equals the current filter; the stat
            // event below is logged either way.
            if(!loading && !filter.equals(s1))
            {
                filter = s1;
                listView.setRefreshing();
                page = 0;
                updateSortLabel();
                loadGroups();
            }
            if(i == 5125)
            {
                StatLoggers.getLoginLog().log(new StatEvent(21602).addString("game_id", gameInfo.gameId));
                break;
            }
            if(i == 5126)
            {
                StatLoggers.getLoginLog().log(new StatEvent(21603).addString("game_id", gameInfo.gameId));
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public final void refreshSettings()
    {
    }

    @Override
    public final void releaseAudio()
    {
    }

    /**
     * Posts 5120; GroupRefreshListener calls this too, so every no-network path shares one
     * handler.
     */
    final void showNoNetwork()
    {
        (new CallbackTask(this, 5120)).post(null);
    }

    /**
     * Copies filter into whichever sort control exists, as the spinner position or the label text;
     * any value other than "hottest" maps to position 1 or the second label.
     */
    final void updateSortLabel()
    {
        if(filter.equals("hottest"))
        {
            if(sortSpinner != null)
            {
                sortSpinner.setSelection(0);
            } else
            {
                sortText.setText(TranslationManager.translate("\u6309\u4EBA\u6C14\u6392\u5E8F"));
            }
        } else
        if(sortSpinner != null)
        {
            sortSpinner.setSelection(1);
        } else
        {
            sortText.setText(TranslationManager.translate("\u6309\u521B\u5EFA\u65F6\u95F4\u6392\u5E8F"));
        }
    }

    private GroupInviteAdapter adapter;
    /**
     * Sort key sent with each request ("hottest" or "createTime" from the choosers), saved to
     * preferences after a successful page.
     */
    private String filter;
    private View footerView;
    /**
     * True when the last page had 20 or more items; gates next-page loads in onLastItemVisible.
     */
    private boolean hasMore;
    /**
     * Package-visible so GroupRefreshListener can skip a pull-down while a request is running.
     */
    boolean loading;
    private PullToRefreshListView listView;
    private View noNetworkView;
    int page;
    private Spinner sortSpinner;
    private TextView sortText;
}
