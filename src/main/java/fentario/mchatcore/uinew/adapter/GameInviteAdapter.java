/*
 * Lists pending group invites from GameManager, sorted by ScoreDescComparator, and renders each
 * with accept and refuse buttons. The constructor loads the list and subscribes to dispatcher
 * events 49 and 46. Either event posts a CallbackTask with id 4352, which returns through onResult
 * and reloads the list. unregisterListeners undoes both subscriptions and is the only place that
 * does. Button taps reach the ItemSelectListener through AcceptInviteClickListener and
 * RefuseInviteClickListener.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameManager;

public final class GameInviteAdapter extends BaseAdapter implements ResultCallback, EventHandler
{
    private List items;
    private Context context;
    private Comparator comparator;
    /**
     * Held weakly so that the adapter does not keep the ListView alive.
     */
    WeakReference listView;
    /**
     * Package-visible so that the accept and refuse click listeners can call it directly.
     */
    ItemSelectListener listener;

    public GameInviteAdapter(ListView listView, ItemSelectListener listener, Context context)
    {
        this.items = new ArrayList();
        this.comparator = new ScoreDescComparator(this);
        this.listView = new WeakReference(listView);
        this.listener = listener;
        this.context = context;
        this.refresh();
        MessageDispatcherFactory.getInstance().subscribe(49, this);
        MessageDispatcherFactory.getInstance().subscribe(46, this);
    }

    public final void refresh()
    {
        // The list is rebuilt from scratch: it is cleared, refilled from the pending groups in
        // enumeration order and then sorted. An empty source therefore yields an empty list.
        this.items.clear();

        Enumeration e = GameManager.getInstance().getPendingGroups().elements();
        while(e.hasMoreElements())
        {
            ChatSession session = (ChatSession)e.nextElement();
            this.items.add(session);
        }

        Collections.sort(this.items, comparator);
        this.notifyDataSetChanged();
    }

    @Override
    public final void onResult(int callbackId, Object data)
    {
        // Only the id 4352 posted by onEvent triggers a reload; any other callback id is ignored.
        if (callbackId == 4352)
        {
            this.refresh();
        }
    }

    @Override
    public final void onEvent(Object trigger, int eventId, Object... args)
    {
        // both events schedule a refresh through the callback id 4352
        if (eventId == 49)
        {
            CallbackTask task = new CallbackTask(this, 4352);
            task.post(null);
        }
        else if (eventId == 46)
        {
            CallbackTask task = new CallbackTask(this, 4352);
            task.post(null);
        }
    }

    public final void unregisterListeners()
    {
        MessageDispatcherFactory.getInstance().unsubscribe(49, this);
        MessageDispatcherFactory.getInstance().unsubscribe(46, this);
    }

    /**
     * Returning false for every position keeps the rows themselves from being selectable, so only
     * the accept and refuse buttons react to taps.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        final ChatSession invite = (ChatSession)getItem(position);
        final GameInviteViewHolder holder;

        // Fixed texts and the visibility of the fixed child views are set only on inflation;
        // per-invite content is set below on every bind.
        if(convertView == null)
        {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_item);
            holder = new GameInviteViewHolder(this);
            holder.avatar = (ImageView)convertView.findViewById(ViewIds.avatarImage);
            convertView.findViewById(ViewIds.subImage).setVisibility(View.GONE);

            holder.name = (TextView)convertView.findViewById(ViewIds.nameText);
            holder.nameSub = (TextView)convertView.findViewById(ViewIds.subText);
            holder.nameSub.setVisibility(View.VISIBLE);

            holder.rightText = (TextView)convertView.findViewById(ViewIds.buttonAccept);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(TranslationManager.translate("下载"));

            holder.statusText = (TextView)convertView.findViewById(ViewIds.buttonRefuse);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(TranslationManager.translate("拒绝"));

            convertView.findViewById(ViewIds.buttonAddChat).setVisibility(View.GONE);

            convertView.setTag(holder);
        }
        else
        {
            holder = (GameInviteViewHolder)convertView.getTag();
        }

        holder.name.setText(invite.extraInfo);
        // With unsent messages, the first one's text fills the %s; if unsentMessages is empty the
        // content is null and String.format prints "null". Without unsent messages, the size of
        // invite.messages fills the %d, so 3 messages gives 3.
        if(invite.hasUnsent() == true)
        {
            String content = invite.unsentMessages.isEmpty() ? null : ((ChatMessage)invite.unsentMessages.getFirst()).text;
            holder.nameSub.setText(String.format(TranslationManager.translate("%s邀请你加入团"), content));
        }
        else
        {
            holder.nameSub.setText(String.format(TranslationManager.translate("你有%d条未处理团邀请。"), invite.messages.size()));
        }

        // The avatar view is tagged with invite.key, the same key handed to ImageTagCallback. The
        // default avatar stands in while no bitmap is returned.
        holder.avatar.setTag(invite.key);

        Bitmap avatar = ImageLoader.loadWeakBitmap(1, invite.senderName, new ImageTagCallback(this, invite.key));
        if(avatar == null)
        {
            avatar = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatar);

        // Both listeners are recreated on each bind, so a recycled row acts on the invite it now
        // shows.
        holder.rightText.setOnClickListener(new AcceptInviteClickListener(this, invite));
        holder.statusText.setOnClickListener(new RefuseInviteClickListener(this, invite));

        // The background is set in both branches, because a recycled row would otherwise keep the
        // previous invite's unread highlight.
        if(invite.hasUnsent() == true)
        {
            convertView.setBackgroundColor(context.getResources().getColor(ColorIds.pk_unread_backgroup_color));
        }
        else
        {
            convertView.setBackgroundColor(context.getResources().getColor(ColorIds.dj_page_bg_color));
        }

        return convertView;
    }
}
