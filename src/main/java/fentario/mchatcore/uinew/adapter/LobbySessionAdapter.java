/*
 * Shows game sessions in a list kept sorted by SessionComparator. Dispatcher events subscribed in
 * the constructor become CallbackTasks carrying a result code. onResult then reloads, re-sorts or
 * flips the loading state and reports to the LobbyListener. getView binds each GameInfo row and
 * loads a remote icon through LobbyIconCallback when the game has no local icon, and reset drops
 * the eight subscriptions.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fentario.mchatcore.Callback;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class LobbySessionAdapter extends BaseAdapter implements Callback, ResultCallback, EventHandler {
    /**
     * Used for colour lookups in getView and passed to GameLauncher on start clicks.
     */
    Context context;
    private LobbyListener listener;
    /**
     * Weak so the adapter does not keep the ListView alive; LobbyIconCallback reads it and gives
     * up once it is cleared.
     */
    WeakReference listViewRef;
    private SessionComparator sessionComparator;
    /**
     * Backing list, sorted in place; a null constructor list leaves it empty until code 2000
     * reloads it.
     */
    private List sessions = new ArrayList();

    public LobbySessionAdapter(List sessionList, LobbyListener listener, ListView lv, Context context) {
        this.listener = listener;
        this.listViewRef = new WeakReference(lv);
        this.sessionComparator = new SessionComparator(this);
        this.context = context;
        // Sorted once here; later changes are re-sorted only in onResult.
        if (sessionList != null) {
            this.sessions.addAll(sessionList);
            Collections.sort(this.sessions, this.sessionComparator);
        }
        MessageDispatcherFactory.getInstance().subscribe(46, this);
        MessageDispatcherFactory.getInstance().subscribe(45, this);
        MessageDispatcherFactory.getInstance().subscribe(48, this);
        MessageDispatcherFactory.getInstance().subscribe(53, this);
        MessageDispatcherFactory.getInstance().subscribe(49, this);
        MessageDispatcherFactory.getInstance().subscribe(60, this);
        MessageDispatcherFactory.getInstance().subscribe(61, this);
        MessageDispatcherFactory.getInstance().subscribe(50, this);
    }

    @Override
    public final void reset() {
        // Removes the eight subscriptions made in the constructor; both lists must stay in step
        // when an event is added.
        MessageDispatcherFactory.getInstance().unsubscribe(46, this);
        MessageDispatcherFactory.getInstance().unsubscribe(45, this);
        MessageDispatcherFactory.getInstance().unsubscribe(48, this);
        MessageDispatcherFactory.getInstance().unsubscribe(53, this);
        MessageDispatcherFactory.getInstance().unsubscribe(49, this);
        MessageDispatcherFactory.getInstance().unsubscribe(60, this);
        MessageDispatcherFactory.getInstance().unsubscribe(61, this);
        MessageDispatcherFactory.getInstance().unsubscribe(50, this);
    }

    @Override
    public final void onResult(int what, Object result) {
        // 2000 replaces the list with the installed games, sorts it, notifies and ends loading;
        // 2001 only ends loading; 2002 starts loading; 2003 and 2004 re-sort the current list and
        // report a change or a reorder.
        switch (what) {
            case 2000:
                this.sessions.clear();
                this.sessions.addAll(GameManager.getInstance().getInstalledGameList());
                Collections.sort(this.sessions, this.sessionComparator);
                notifyDataSetChanged();
                this.listener.onLoadingChanged(false);
                return;
            case 2001:
                this.listener.onLoadingChanged(false);
                return;
            case 2002:
                this.listener.onLoadingChanged(true);
                return;
            case 2003:
                Collections.sort(this.sessions, this.sessionComparator);
                notifyDataSetChanged();
                this.listener.onListChanged();
                return;
            case 2004:
                Collections.sort(this.sessions, this.sessionComparator);
                notifyDataSetChanged();
                this.listener.onListReordered();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onEvent(Object src, int what, Object... args) {
        // Each event maps to a result code and the work is handed to a CallbackTask instead of
        // being done here: 45 and 46 reload, 48 starts loading, 49 reorders, and 50, 53, 60 and 61
        // re-sort as a change. Other events are ignored.
        switch (what) {
            case 45:
            case 46:
                new CallbackTask(this, 2000).post(null);
                return;
            case 48:
                new CallbackTask(this, 2002).post(null);
                return;
            case 49:
                new CallbackTask(this, 2004).post(null);
                return;
            case 50:
            case 53:
            case 60:
            case 61:
                new CallbackTask(this, 2003).post(null);
                return;
            default:
                return;
        }
    }

    @Override
    public final int getCount() {
        return this.sessions.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.sessions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift when a re-sort moves rows.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LobbyViewHolder holder;
        GameInfo gameSession = (GameInfo) getItem(position);
        // New rows cache their views in a LobbyViewHolder; the start label is the same on every
        // row, so it is set only here.
        if (convertView == null) {
            convertView = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.pk_lobby_session_new);
            holder = new LobbyViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.name = (TextView) convertView.findViewById(ViewIds.Name);
            holder.nameSub = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.startButton = (TextView) convertView.findViewById(ViewIds.start);
            holder.startButton.setText(TranslationManager.translate("启动"));
            convertView.setTag(holder);
        } else {
            holder = (LobbyViewHolder) convertView.getTag();
        }
        holder.name.setText(gameSession.name);
        holder.nameSub.setText(gameSession.getInviteText());
        // Rows with an invite message get the notice colour and others the normal sub-text colour;
        // both branches set it because rows are recycled.
        if (gameSession.hasInviteMessage()) {
            holder.nameSub.setTextColor(this.context.getResources().getColor(ColorIds.pk_application_notice_color));
        } else {
            holder.nameSub.setTextColor(this.context.getResources().getColor(ColorIds.text_color_item_sub_sel));
        }
        // A local icon wins, and clearing the tag keeps a pending LobbyIconCallback for an earlier
        // game from finding this recycled row.
        if (gameSession.getIcon() != null) {
            holder.avatar.setTag(null);
            holder.avatar.setImageDrawable(gameSession.getIcon());
        } else {
            // The tag is the game id that LobbyIconCallback looks up; the default avatar shows
            // until a bitmap arrives.
            holder.avatar.setTag(gameSession.gameId);
            ImageView iv = holder.avatar;
            Bitmap tempBm = ImageLoader.loadWeakBitmap(1, gameSession.avatar, new LobbyIconCallback(this, gameSession.gameId));
            if (tempBm == null) {
                tempBm = ImageLoader.getDefaultAvatar();
            }
            iv.setImageBitmap(tempBm);
        }
        // A new listener on each bind ties a recycled row's button to the game it now shows.
        holder.startButton.setOnClickListener(new LobbyItemClickListener(this, gameSession));
        return convertView;
    }
}
