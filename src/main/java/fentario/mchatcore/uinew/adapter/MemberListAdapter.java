package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

/**
 * Member list for a group dialog, with optional online status and a click action per row.
 */
public final class MemberListAdapter extends ChannelAdapter {
    private boolean showOnlineStatus = false;

    public MemberListAdapter(ListView listView, List items, GroupChat group, GameInfo gameBase, ChannelActionListener listener, boolean showTips) {
        super(listView, items, group, gameBase, listener);
        this.showOnlineStatus = showTips;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        UserInfo item = (UserInfo) getItem(position);
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_dialog_group_info_item);
            // Passing this works because ChannelAdapter is a BaseListAdapter, which is the type
            // the holder needs.
            holder = new ItemViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.statusIcon = (ImageView) convertView.findViewById(ViewIds.online_status);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.nameSubView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.rightText = (TextView) convertView.findViewById(ViewIds.right_text);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.nameView.setText(ContactsManager.getInstance().getDisplayName(item.userId, item.name));
        // Only the owner gets the sub line; others have it hidden so recycled rows do not keep it.
        if (item.userId == this.group.ownerId) {
            holder.nameSubView.setText(TranslationManager.translate("团长"));
            holder.nameSubView.setVisibility(View.VISIBLE);
        } else {
            holder.nameSubView.setVisibility(View.GONE);
        }
        // The tag must equal the callback's lookup key, which is the user id as an Integer.
        holder.avatar.setTag(Integer.valueOf(item.userId));
        Bitmap avatar = ImageLoader.loadWeakBitmap(item.userId, item.avatar, this.imageCallback);
        if (avatar == null) {
            avatar = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatar);
        // In status mode the right text and icon are always visible, even if the text is empty.
        if (this.showOnlineStatus) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            String rightText = "";
            // The current account is always shown online.
            int status = DrawableResources.ic_plugin_offline;
            if (item.userId == AppConfig.getAccountId()) {
                status = DrawableResources.ic_plugin_online;
            } else if (!StringUtil.isEmpty(item.lastEventName)) {
                rightText = item.lastEventName;
                status = DrawableResources.ic_plugin_online;
            } else if (item.isMuted) {
                status = DrawableResources.ic_plugin_online;
            }
            // For hidden members the waiting label replaces any event name, but the status icon is
            // kept.
            if (this.group.isHidden(item.userId)) {
                rightText = TranslationManager.translate("等待加入...");
            }
            holder.statusIcon.setImageResource(status);
            holder.rightText.setText(rightText);
        } else {
            // INVISIBLE hides the icon but keeps its space, so the row layout does
            // not shift.
            holder.statusIcon.setVisibility(View.INVISIBLE);
            if (this.group.isHidden(item.userId)) {
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(TranslationManager.translate("等待加入..."));
            } else {
                holder.rightText.setVisibility(View.INVISIBLE);
            }
        }
        // A new listener on every bind captures the row's current item, so recycled views report
        // the right member.
        convertView.setOnClickListener(new GroupItemClickListener(this, item));
        return convertView;
    }
}
