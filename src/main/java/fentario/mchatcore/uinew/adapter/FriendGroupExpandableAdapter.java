/*
 * Renders an expandable list of contacts and group chats, built on SessionExpandableAdapter. Both
 * kinds of child share one row layout. Contacts show a name, an optional description and a cached
 * or default avatar. Group chats show a name, an owner-and-member-count line, a group chat badge,
 * and either the game's icon or a loaded group avatar. Each group header shows a translated
 * section title with the size of the matching list.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class FriendGroupExpandableAdapter extends SessionExpandableAdapter {

	public FriendGroupExpandableAdapter(List list, List list1, ExpandableListView expandablelistview) {
        super(list, list1, expandablelistview);
    }

    @Override
    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup) {
        // The child is read before the holder so that the fresh and the recycled paths bind the
        // same object.
        Object obj = getChild(i, j);
        ExpandableViewHolder expandableviewholder;
        if (view == null) {
            expandableviewholder = new ExpandableViewHolder(this);
            view = ShellApp.inflateLayout(LayoutRes.pk_public_session_plugin);
            expandableviewholder.avatarImage = (ImageView) view.findViewById(ViewIds.Image);
            expandableviewholder.subImage = (ImageView) view.findViewById(ViewIds.SubImage);
            expandableviewholder.nameView = (TextView) view.findViewById(ViewIds.Name);
            expandableviewholder.subView = (TextView) view.findViewById(ViewIds.NameSub);
            // The accept control is hidden only when a row is first inflated; recycled rows keep
            // that state.
            view.findViewById(ViewIds.accept).setVisibility(View.INVISIBLE);
            view.setTag(expandableviewholder);
        } else {
            expandableviewholder = (ExpandableViewHolder) view.getTag();
        }
        if (obj instanceof ContactEntry) {
            ContactEntry contactentry = (ContactEntry) obj;
            // Each branch sets every visibility it relies on, since a recycled row may last have
            // shown the other kind of child.
            expandableviewholder.subImage.setVisibility(View.GONE);
            expandableviewholder.nameView.setText(contactentry.getDisplayName());
            if (StringUtil.isEmpty(contactentry.contact.description)) {
                expandableviewholder.subView.setVisibility(View.GONE);
            } else {
                expandableviewholder.subView.setVisibility(View.VISIBLE);
                expandableviewholder.subView.setText(contactentry.contact.description);
            }
            // The user id tag lets imageCallback locate this avatar view when the bitmap finishes
            // loading.
            expandableviewholder.avatarImage.setTag(Integer.valueOf(contactentry.contact.userId));
            Bitmap bitmap = ImageLoader.loadWeakBitmap(contactentry.contact.userId, contactentry.contact.avatar, imageCallback);
            if (bitmap == null) {
                bitmap = ImageLoader.getDefaultAvatar();
            }
            expandableviewholder.avatarImage.setImageBitmap(bitmap);
        } else if (obj instanceof ChatListItem) {
            GroupChat groupchat = (GroupChat) obj;
            expandableviewholder.subImage.setVisibility(View.VISIBLE);
            expandableviewholder.nameView.setText(groupchat.name);
            expandableviewholder.subImage.setVisibility(View.VISIBLE);
            expandableviewholder.subImage.setImageResource(DrawableResources.ic_chatlist_groupchat);
            expandableviewholder.subView.setVisibility(View.VISIBLE);
            // The format is filled with the owner's member name, then the member count; a group of
            // 5 owned by "Lee" fills the two slots with "Lee" and 5.
            expandableviewholder.subView.setText(String.format(TranslationManager.translate("团长：%s，%d人"), new Object[] { groupchat.getMemberName(groupchat.ownerId), Integer.valueOf(groupchat.getMemberCount()) }));
            GameInfo gameinfo = GameManager.getInstance().getGame(groupchat.gameId);
            // With no game, or a game without an icon, the group avatar is loaded; otherwise the
            // game icon is shown directly.
            if (gameinfo == null || (gameinfo.getIcon() == null)) {
                // no game icon available: load the group avatar, tagged with the group itself
                expandableviewholder.avatarImage.setTag(groupchat);
                // The callback carries the same group that was set as the view's tag.
                Bitmap bitmap1 = ImageLoader.loadWeakBitmap(1, groupchat.avatar, new ExpandableTagCallback(this, groupchat));
                if (bitmap1 == null) {
                    bitmap1 = ImageLoader.getDefaultAvatar();
                }
                expandableviewholder.avatarImage.setImageBitmap(bitmap1);
            } else {
                // The tag is cleared because no avatar load is started for this row.
                expandableviewholder.avatarImage.setTag(null);
                expandableviewholder.avatarImage.setImageDrawable(gameinfo.getIcon());
            }
        }
        return view;
    }

    @Override
    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = ShellApp.inflateLayout(LayoutRes.pk_create_group_group_plugin);
        }
        String s;
        int j;
        // Group value 0 is the friends section; any other value is taken as the game group
        // section.
        if (((Integer) getGroup(i)).intValue() == 0) {
            s = TranslationManager.translate("好友");
            j = friends.size();
        } else {
            s = TranslationManager.translate("游戏团");
            j = games.size();
        }
        ((TextView) view.findViewById(ViewIds.groupName)).setText(s + "(" + j + ")");
        return view;
    }
}
