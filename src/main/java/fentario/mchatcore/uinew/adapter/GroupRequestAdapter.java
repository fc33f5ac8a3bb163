/*
 * Binds four row kinds (a rejected application, an invitation, an accepted application and an
 * incoming application) into one request layout cached in a GroupRequestViewHolder. Because one
 * layout serves every kind, each bind method sets the sub line and button visibility, the avatar
 * tag and the background, so a recycled row carries no state from another kind. Avatars come from
 * the game's preloaded icon if present, else from ImageLoader with an AvatarLoadCallback matched
 * by the avatar's tag, else the default avatar. Button taps go to listener objects that read the
 * record back from the button's tag.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class GroupRequestAdapter extends GroupNotificationAdapter {
    public GroupRequestAdapter(ListView listView, Context context) {
        super(listView, context);
    }

    /**
     * Rejected-application row: the main line names the group that turned the application down,
     * and no buttons are shown.
     */
    @Override
    protected final View bindRejectedItem(View convertView, GroupChatInfo item) {
        GroupRequestViewHolder holder;
        // Only a fresh row is inflated; a recycled row must come from this adapter, or the cast of
        // its tag to GroupRequestViewHolder fails.
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_group_request_plugin);
            holder = new GroupRequestViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.subView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.acceptButton = (Button) convertView.findViewById(ViewIds.accept);
            holder.refuseButton = (Button) convertView.findViewById(ViewIds.refuse);
            convertView.setTag(holder);
        } else {
            holder = (GroupRequestViewHolder) convertView.getTag();
        }
        holder.nameView.setText(String.format(TranslationManager.translate("%s拒绝了你的申请"), new Object[]{item.groupChatName}));
        // The game is looked up by the record's gameId; no match yields the default avatar.
        GameInfo game = GameManager.getInstance().getGame(item.gameId);
        // Without a preloaded game icon, the avatar of a known game is fetched through the image loader.
        if (game == null) {
            // Clearing the tag keeps a pending AvatarLoadCallback from an earlier bind of this
            // view from matching it and overwriting the image.
            holder.avatar.setTag(null);
            holder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
        } else if (game.getIcon() == null) {
            // The GameInfo is both the view tag and the callback key, and findViewWithTag compares
            // tags with equals.
            holder.avatar.setTag(game);
            Bitmap avatarImage = ImageLoader.loadWeakBitmap(1, game.avatar, new AvatarLoadCallback(this, game));
            if (avatarImage == null) {
                avatarImage = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(avatarImage);
        } else {
            holder.avatar.setTag(null);
            holder.avatar.setImageDrawable(game.getIcon());
        }
        // GONE hides the extra line and both buttons, which a recycled invite or
        // application row may have left visible.
        holder.subView.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        // Selected items get background color 0, which is fully transparent; the others get the
        // unread color.
        if (item.isSelected()) {
            convertView.setBackgroundColor(0);
        } else {
            convertView.setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color_plugin));
        }
        return convertView;
    }

    /**
     * Invitation row: the inviter text in the main line, a sub line and agree and refuse buttons.
     */
    @Override
    protected final View bindInviteItem(View convertView, ChatMessage item) {
        GroupRequestViewHolder holder;
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_group_request_plugin);
            holder = new GroupRequestViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.subView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.acceptButton = (Button) convertView.findViewById(ViewIds.accept);
            holder.refuseButton = (Button) convertView.findViewById(ViewIds.refuse);
            convertView.setTag(holder);
        } else {
            holder = (GroupRequestViewHolder) convertView.getTag();
        }
        holder.nameView.setText(String.format(TranslationManager.translate("%s邀请你加入团"), new Object[]{item.text}));
        // Fills "%s(%s)" with imageUrl and status; for "Alpha" and 3 it shows "Alpha(3)".
        holder.subView.setText(String.format(TranslationManager.translate("%s(%s)"), new Object[]{item.imageUrl, Integer.valueOf(item.status)}));
        // Looked up by groupKey rather than gameId; without a game icon the avatar is loaded from
        // senderName, with the ChatMessage itself as tag and key.
        GameInfo game = GameManager.getInstance().getGame(item.groupKey);
        if (game == null || game.getIcon() == null) {
            holder.avatar.setTag(item);
            Bitmap avatarImage = ImageLoader.loadWeakBitmap(1, item.senderName, new AvatarLoadCallback(this, item));
            if (avatarImage == null) {
                avatarImage = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(avatarImage);
        } else {
            holder.avatar.setTag(null);
            holder.avatar.setImageDrawable(game.getIcon());
        }
        holder.acceptButton.setText(TranslationManager.translate("同意"));
        holder.refuseButton.setText(TranslationManager.translate("拒绝"));
        // Both buttons carry the message so their listeners can read it back from the clicked
        // view.
        holder.acceptButton.setTag(item);
        holder.refuseButton.setTag(item);
        // Listeners are created anew on every bind and replace whatever a recycled row held.
        holder.acceptButton.setOnClickListener(new PluginInviteAcceptListener(this));
        holder.refuseButton.setOnClickListener(new InviteRefuseListener(this));
        // VISIBLE restores views that another row kind may have hidden.
        holder.subView.setVisibility(View.VISIBLE);
        holder.acceptButton.setVisibility(View.VISIBLE);
        holder.refuseButton.setVisibility(View.VISIBLE);
        if (item.isSelected()) {
            convertView.setBackgroundColor(0);
        } else {
            convertView.setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color_plugin));
        }
        return convertView;
    }

    /**
     * Accepted-application row: group name and pin in the main line, the same avatar choice as the
     * rejected row, and no buttons.
     */
    @Override
    protected final View bindAcceptedItem(View convertView, GroupChatInfo item) {
        GroupRequestViewHolder holder;
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_group_request_plugin);
            holder = new GroupRequestViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.subView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.acceptButton = (Button) convertView.findViewById(ViewIds.accept);
            holder.refuseButton = (Button) convertView.findViewById(ViewIds.refuse);
            convertView.setTag(holder);
        } else {
            holder = (GroupRequestViewHolder) convertView.getTag();
        }
        // For name "Crew" and pin "42" the "%s(%s)" part of the text reads "Crew(42)".
        holder.nameView.setText(String.format(TranslationManager.translate("%s(%s)接受了你的申请"), new Object[]{item.groupChatName, item.groupChatPin}));
        GameInfo game = GameManager.getInstance().getGame(item.gameId);
        if (game == null) {
            holder.avatar.setTag(null);
            holder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
        } else if (game.getIcon() == null) {
            holder.avatar.setTag(game);
            Bitmap avatarImage = ImageLoader.loadWeakBitmap(1, game.avatar, new AvatarLoadCallback(this, game));
            if (avatarImage == null) {
                avatarImage = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(avatarImage);
        } else {
            holder.avatar.setTag(null);
            holder.avatar.setImageDrawable(game.getIcon());
        }
        holder.subView.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        if (item.isSelected()) {
            convertView.setBackgroundColor(0);
        } else {
            convertView.setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color_plugin));
        }
        return convertView;
    }

    /**
     * Incoming-application row: the applicant's title in the main line, the group's name and pin
     * in the sub line, and approve and refuse buttons.
     */
    @Override
    protected final View bindApplicationItem(View convertView, GroupChatInfo item) {
        GroupRequestViewHolder holder;
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_group_request_plugin);
            holder = new GroupRequestViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.subView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.acceptButton = (Button) convertView.findViewById(ViewIds.accept);
            holder.refuseButton = (Button) convertView.findViewById(ViewIds.refuse);
            convertView.setTag(holder);
        } else {
            holder = (GroupRequestViewHolder) convertView.getTag();
        }
        // The group must be known to ChatManager under this id, since its name and pin are read
        // without a null check.
        GroupChat group = ChatManager.getInstance().getGroup(item.groupChatId);
        holder.nameView.setText(String.format(TranslationManager.translate("%s申请加入你的团"), new Object[]{item.title}));
        holder.subView.setText(String.format(TranslationManager.translate("%s(%s)"), new Object[]{group.name, group.pin}));
        holder.acceptButton.setText(TranslationManager.translate("批准"));
        holder.refuseButton.setText(TranslationManager.translate("拒绝"));
        holder.acceptButton.setTag(item);
        holder.refuseButton.setTag(item);
        // The avatar view is found again by this tag once the image has loaded.
        String tag = new StringBuilder().append(item.groupChatId).append(item.memberCount).toString();
        // For groupChatId 105 and memberCount 7 the tag is "1057", a new String that
        // findViewWithTag matches by equals.
        holder.avatar.setTag(tag);
        Bitmap avatarImage = ImageLoader.loadWeakBitmap(1, item.iconUrl, new AvatarLoadCallback(this, tag));
        if (avatarImage == null) {
            avatarImage = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatarImage);
        // Request listeners replace any invite listeners a recycled row still held.
        holder.acceptButton.setOnClickListener(new PluginRequestAcceptListener(this));
        holder.refuseButton.setOnClickListener(new RequestRefuseListener(this));
        holder.subView.setVisibility(View.VISIBLE);
        holder.acceptButton.setVisibility(View.VISIBLE);
        holder.refuseButton.setVisibility(View.VISIBLE);
        if (item.isSelected()) {
            convertView.setBackgroundColor(0);
        } else {
            convertView.setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color_plugin));
        }
        return convertView;
    }

    /**
     * Every position is disabled, so the list does not treat whole rows as clickable; only the
     * buttons respond.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }
}
