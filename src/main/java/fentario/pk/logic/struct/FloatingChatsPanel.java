/*
 * Shows the active chat sessions in a list panel with an add button in its action bar. The
 * constructor inflates the layout and wires up the action bar. The adapter, swipe-to-dismiss
 * handling and item click listener are attached only in onShow. Until the panel is first shown the
 * list has no adapter, and each show builds a fresh adapter from ChatManager's active sessions.
 * Clicking the add button logs a stat event and asks the host to show message 1297.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.widget.SwipeDismissTouchListener;
import fentario.mchatcore.uinew.adapter.ActiveSessionListAdapter;
import fentario.mchatcore.uinew.adapter.SessionRefreshListener;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class FloatingChatsPanel extends BasePkSettingView {
    ListView chatsList;
    ActiveSessionListAdapter adapter;

    public FloatingChatsPanel(PanelHost host, Context context, GameInfo plugin) {
        super(host, context, 1296, plugin);
        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_chats_list);

        View actionbarView = rootView.findViewById(ViewIds.actionbar);
        ((TextView)actionbarView.findViewById(ViewIds.title)).setText(TranslationManager.translate("\u5BF9\u8BDD"));
        // INVISIBLE rather than GONE, so the arrow still takes its space in the action bar layout.
        actionbarView.findViewById(ViewIds.arrowimage).setVisibility(View.INVISIBLE);
        ImageView addButton = (ImageView)actionbarView.findViewById(ViewIds.rightimage);
        addButton.setImageResource(DrawableResources.ic_addchat);
        // The panel is its own click listener, and onClick acts only on the rightimage id.
        addButton.setOnClickListener(this);

        chatsList = (ListView)rootView.findViewById(ViewIds.chats_list);
    }

    /**
     * Although declared after the constructor, this initializer runs after the super call and
     * before the constructor body, so the listener exists before onShow passes it to the adapter.
     */
    private SessionRefreshListener adapterListener = new DialogRefreshCallback(this);

    @Override
    public final void onResult(int responseCode, Object data) {
        // Does not need to handle responses
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ViewIds.rightimage) {
            StatLoggers.getLoginLog().log(new StatEvent(21589)
                    .addString("game_id", gameInfo.gameId));
            host.showMessage(1297, new Object[0]);
        }
    }

    @Override
    public final void onEvent(Object observable, int eventCode, Object... args) {
        // Does not need to handle events
    }

    @Override
    public final void releaseAudio() {

    }

    @Override
    public final void onShow() {
        super.onShow();

        // A new adapter is built on every show, so the list holds the sessions active at that
        // moment.
        adapter = new ActiveSessionListAdapter(context, ChatManager.getInstance().getActiveSessions(), adapterListener, chatsList);
        adapter.enablePluginMode();
        chatsList.setAdapter(adapter);

        // One swipe handler supplies both the touch listener and its scroll listener, so the same
        // object sees touches and scrolling; swipe results reach this panel through
        // ResultCallbackRelay.
        SwipeDismissTouchListener swipeHandler = new SwipeDismissTouchListener(chatsList, new ResultCallbackRelay(this));
        chatsList.setOnTouchListener(swipeHandler);
        chatsList.setOnScrollListener(swipeHandler.getScrollListener());

        chatsList.setOnItemClickListener(new SessionItemClickListener(this));
    }

    @Override
    public final void refreshSettings() {
    }
}
