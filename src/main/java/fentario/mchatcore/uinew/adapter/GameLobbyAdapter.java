/*
 * Lists the group chats of one game for joining: each row shows the group name, a member count
 * against the server's limit with the bulletin, the game's icon or avatar, and a join button whose
 * tag carries the GroupChat for the click listener. Every row uses the game held in session, so
 * the avatar is the same on each.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class GameLobbyAdapter extends BaseAdapter {
    private GameInfo session;
    private List items = new ArrayList();
    private OnClickListener clickListener;
    WeakReference listRef;

    public GameLobbyAdapter(GameInfo aSession, ListView aListView, OnClickListener aListener) {
        session = aSession;
        clickListener = aListener;
        listRef = new WeakReference(aListView);
    }
    
    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public final void addItems(List aList) {
        items.addAll(aList);
        notifyDataSetChanged();
    }
    
    /**
     * Does not notify the list, so rows already drawn keep the old game's avatar until they are
     * bound again.
     */
    public final void setSession(GameInfo aSession) {
        session = aSession;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupChat group = (GroupChat) getItem(position);
        GameLobbyViewHolder holder;

        // reuse the recycled view's holder
        if (convertView == null) {
            holder = new GameLobbyViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_item);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.avatarImage);
            // Every row shows the same group badge, so it is set once when the row is inflated,
            // not on each bind.
            ImageView badge = (ImageView) convertView.findViewById(ViewIds.subImage);
            badge.setImageResource(DrawableResources.ic_chatlist_groupchat);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.nameText);
            holder.subView = (TextView) convertView.findViewById(ViewIds.subText);
            // Nothing hides this view later, so making it visible at inflation is enough.
            holder.subView.setVisibility(View.VISIBLE);
            holder.button = (TextView) convertView.findViewById(ViewIds.buttonAddChat);
            convertView.setTag(holder);
        } else {
            holder = (GameLobbyViewHolder) convertView.getTag();
        }

        holder.nameView.setText(group.name);
        
        // Example: 5 members, a limit of 100 and bulletin "hi" give "(5/100) hi" when the
        // translated pattern keeps its two %d and one %s.
        String subtitle = String.format(TranslationManager.translate("(%d/%d) %s"), group.getMemberCount(), ServerConfig.instance.groupMemberUpperLimit, group.bulletin);
        holder.subView.setText(subtitle);

        // A game icon, when present, wins over the downloaded avatar; otherwise the view is tagged
        // with gameId, the tag the callback looks for, and the default avatar shows until the
        // bitmap arrives.
        if (session.getIcon() != null) {
            holder.avatar.setImageDrawable(session.getIcon());
        } else {
            Bitmap avatar;
            holder.avatar.setTag(session.gameId);
            avatar = ImageLoader.loadWeakBitmap(1, session.avatar, new GameLobbyAvatarCallback(this, session.gameId));
            if (avatar == null) {
                avatar = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(avatar);
        }

        // join button
        holder.button.setText(TranslationManager.translate("加入"));
        // The click listener reads the GroupChat to join from this tag.
        holder.button.setTag(group);
        holder.button.setOnClickListener(clickListener);
        return convertView;
    }
}
