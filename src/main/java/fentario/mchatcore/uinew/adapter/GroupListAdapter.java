/*
 * Shows a game's groups in one list: an optional header row for invite notices, then the primary
 * items, then the secondary ones. getItem maps a list position onto those parts, returning null
 * for the header, and getView picks row content by the item's type, GroupChat as a joined group
 * and GroupChatInfo as a pending one. setSubtitle turns the header on or off and setItems supplies
 * both lists; the game in session provides the avatar for every group row.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class GroupListAdapter extends BaseAdapter {
    /**
     * True exactly when subtitle is non-empty; it adds one row at position 0.
     */
    private boolean     showHeader = false;
    private String      subtitle;
    private List        primaryItems, secondaryItems;
    private GameInfo    session;
    WeakReference       listRef;

    public GroupListAdapter(ListView aList, GameInfo aSession) {
        session = aSession;
        listRef = new WeakReference(aList);
    }
    
    public final void setSubtitle(String aText) {
        subtitle = aText;
        if (StringUtil.isEmpty(subtitle)) {
            showHeader = false;
        } else {
            showHeader = true;
        }
        notifyDataSetChanged();
    }
    
    /**
     * getCount and getItem use both lists without null checks, so this must run before the list is
     * first drawn.
     */
    public final void setItems(List aList1, List aList2) {
        primaryItems = aList1;
        secondaryItems = aList2;
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        // Example: header shown, 2 primary and 3 secondary items give 1 + 2 + 3 = 6 rows.
        return (showHeader ? 1 : 0) + primaryItems.size() + secondaryItems.size();
    }

    @Override
    public final Object getItem(int position) {
        Object item;
        if (showHeader) {
            if (position == 0) {
                return null;
            } else {
                // Shift past the header so the rest indexes from the first primary item.
                position--;
            }
        }
        
        // Example with the header and 2 primary items: position 3 became 2 above, is not below 2,
        // and so maps to secondary index 0.
        if (position < primaryItems.size()) {
            item = primaryItems.get(position);
        } else {
            position -= primaryItems.size();
            item = secondaryItems.get(position);
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        GroupViewHolder holder;

        // reuse the recycled view's holder
        if (convertView == null) {
            holder = new GroupViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_my_group_item);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.avatarImage);
            holder.badge = (ImageView) convertView.findViewById(ViewIds.subImage);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.nameText);
            holder.subView = (TextView) convertView.findViewById(ViewIds.subText);
            holder.rightView = (TextView) convertView.findViewById(ViewIds.rightText);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Rows of all three kinds share one layout and are recycled into each other, so every
        // branch sets visibility, text colour and avatar again.
        if (item == null) { // invite message
            holder.nameView.setText(TranslationManager.translate("游戏团通知"));

            // Red text and the unread icon flag a pending invite; the other branches reset the
            // colour because a recycled header row may still be red.
            if (session.hasInviteMessage()) {
                holder.subView.setTextColor(Color.RED);
                holder.avatar.setImageResource(DrawableResources.ic_titlebar_invite_unread);
            } else {
                holder.subView.setTextColor(ShellApp.getInstance().getResources().getColor(ColorIds.text_color_item_sub));
                holder.avatar.setImageResource(DrawableResources.ic_titlebar_invite);
            }
            holder.subView.setVisibility(View.VISIBLE);
            holder.subView.setText(subtitle);
            holder.rightView.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
        } else if (item instanceof GroupChat) {
            GroupChat group = (GroupChat) item;
            // An icon, when present, wins; otherwise the avatar is tagged with gameId for the
            // callback, with the default image until the bitmap arrives.
            if (session.getIcon() != null) {
                holder.avatar.setImageDrawable(session.getIcon());
            } else {
                Bitmap avatar;
                holder.avatar.setTag(session.gameId);
                avatar = ImageLoader.loadWeakBitmap(1, session.avatar, new GroupAvatarCallback(this, session.gameId));
                if (avatar == null) {
                    avatar = ImageLoader.getDefaultAvatar();
                }
                holder.avatar.setImageBitmap(avatar);
            }
            
            // joined group chat
            holder.badge.setImageResource(DrawableResources.ic_chatlist_groupchat);
            holder.badge.setVisibility(View.VISIBLE);

            holder.nameView.setText(group.name);
            holder.rightView.setVisibility(View.GONE);
            holder.subView.setVisibility(View.VISIBLE);
            holder.subView.setTextColor(ShellApp.getInstance().getResources().getColor(ColorIds.text_color_item_sub));
            // The pattern is filled with the owner's name, looked up from ownerId among the
            // members, and the member count.
            holder.subView.setText(String.format(TranslationManager.translate("团长：%s，%d人"), group.getMemberName(group.ownerId), group.getMemberCount()));
        } else if (item instanceof GroupChatInfo) {
            GroupChatInfo memberInfo = (GroupChatInfo) item;
            if (session.getIcon() != null) {
                holder.avatar.setImageDrawable(session.getIcon());
            } else {
                Bitmap avatar;
                holder.avatar.setTag(session.gameId);
                avatar = ImageLoader.loadWeakBitmap(1, session.avatar, new GroupAvatarCallback(this, session.gameId));
                if (avatar == null) {
                    avatar = ImageLoader.getDefaultAvatar();
                }
                holder.avatar.setImageBitmap(avatar);
            }
            
            // group chat not joined yet
            holder.badge.setImageResource(DrawableResources.ic_chatlist_groupchat);
            holder.badge.setVisibility(View.VISIBLE);
            
            holder.nameView.setText(memberInfo.groupChatName);
            // Pending groups show no subtitle but a status text on the right instead.
            holder.subView.setVisibility(View.GONE);
            holder.subView.setTextColor(ShellApp.getInstance().getResources().getColor(ColorIds.text_color_item_sub));
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightView.setText(TranslationManager.translate("申请验证中"));
        }
        return convertView;
    }
}
