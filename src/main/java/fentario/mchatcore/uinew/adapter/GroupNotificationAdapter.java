/*
 * Lists group notifications and picks each row's form from its record. A ChatMessage becomes an
 * invitation with two buttons. A GroupChatInfo becomes a rejection at level 2, an acceptance at
 * level 1, or an application with two buttons at any other level. All four bind methods inflate
 * the same layout under a NotificationViewHolder tag, so a recycled row of any kind fits any
 * other. Each method therefore sets the visibility of the subtext and buttons itself. Buttons
 * carry their record as a tag for their click listeners, and removeItem drops an application once
 * it is handled.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.BaseRecord;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public class GroupNotificationAdapter extends BaseAdapter {

    /**
     * Mixes ChatMessage and GroupChatInfo records, each a BaseRecord, kept in the order setItems
     * sorts them into.
     */
    protected ArrayList items;
    protected ListView listView;
    /**
     * Read by the button click listeners; while it is null, a click does not reach any listener.
     */
    protected GameItemListener listener;
    /**
     * Used only to look up the row background colours.
     */
    protected Context context;

    public GroupNotificationAdapter(ListView listView, Context context) {
        this.listView = listView;
        this.items = new ArrayList();
        this.context = context;
    }

    /**
     * Builds a row saying the group named by groupChatName turned down the request. The row has no
     * subtext or buttons.
     */
    protected View bindRejectedItem(View convertView, GroupChatInfo item) {
        NotificationViewHolder viewHolder;
        // A fresh row finds its child views once and keeps them in the holder, while a recycled
        // row reuses its holder from the tag.
        if (convertView == null) {
            viewHolder = new NotificationViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_li_group_notification);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(ViewIds.avatar);
            viewHolder.timeText = (TextView) convertView.findViewById(ViewIds.time);
            viewHolder.mainText = (TextView) convertView.findViewById(ViewIds.text_main);
            viewHolder.subText = (TextView) convertView.findViewById(ViewIds.text_sub);
            viewHolder.yesButton = (Button) convertView.findViewById(ViewIds.button_yes);
            viewHolder.noButton = (Button) convertView.findViewById(ViewIds.button_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }

        // A game unknown to GameManager falls back to the default avatar.
        GameInfo game = GameManager.getInstance().getGame(item.gameId);
        if (game == null) {
            viewHolder.avatarImage.setImageBitmap(ImageLoader.getDefaultAvatar());
        } else {
            viewHolder.avatarImage.setImageDrawable(game.getIcon());
        }
        viewHolder.timeText.setText(ChatTimeFormatter.formatDayLabelWithTime(item.timestamp));
        viewHolder.mainText.setText(String.format(TranslationManager.translate("%s拒绝了你的申请"), new Object[]{item.groupChatName}));
        // Hiding these three views keeps a row recycled from an invitation or an application from
        // still showing its subtext and buttons.
        viewHolder.subText.setVisibility(View.GONE);
        viewHolder.yesButton.setVisibility(View.GONE);
        viewHolder.noButton.setVisibility(View.GONE);
        // Unselected records get the unread background and selected ones the gray one, set on the
        // avatar's parent layout.
        if (!item.isSelected()) {
            ((ViewGroup) viewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color));
        } else {
            ((ViewGroup) viewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_gray_backgroup_color));
        }
        return convertView;
    }

    /**
     * Builds an invitation row with two buttons. The main text is filled from item.text, and the
     * subtext from item.imageUrl and item.status.
     */
    protected View bindInviteItem(View convertView, ChatMessage item) {
        NotificationViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NotificationViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_li_group_notification);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(ViewIds.avatar);
            viewHolder.timeText = (TextView) convertView.findViewById(ViewIds.time);
            viewHolder.mainText = (TextView) convertView.findViewById(ViewIds.text_main);
            viewHolder.subText = (TextView) convertView.findViewById(ViewIds.text_sub);
            viewHolder.yesButton = (Button) convertView.findViewById(ViewIds.button_yes);
            viewHolder.noButton = (Button) convertView.findViewById(ViewIds.button_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }

        viewHolder.timeText.setText(ChatTimeFormatter.formatDayLabelWithTime(item.timestamp));
        // The game for an invitation is looked up by item.groupKey, not by a game id.
        GameInfo game = GameManager.getInstance().getGame(item.groupKey);
        viewHolder.mainText.setText(String.format(TranslationManager.translate("%s邀请你加入团"), new Object[]{item.text}));
        // If translation keeps the pattern unchanged, imageUrl "abc" and status 3 give "abc(3)".
        viewHolder.subText.setText(String.format(TranslationManager.translate("%s(%s)"), new Object[]{item.imageUrl, Integer.valueOf(item.status)}));
        viewHolder.subText.setVisibility(View.VISIBLE);
        viewHolder.yesButton.setText(TranslationManager.translate("同意"));
        viewHolder.yesButton.setVisibility(View.VISIBLE);
        viewHolder.noButton.setText(TranslationManager.translate("拒绝"));
        viewHolder.noButton.setVisibility(View.VISIBLE);
        // Each button gets the record as its tag and a new listener on every bind, so a recycled
        // row acts on the record it now shows.
        viewHolder.yesButton.setTag(item);
        viewHolder.yesButton.setOnClickListener(new InviteAcceptListener(this));
        viewHolder.noButton.setTag(item);
        viewHolder.noButton.setOnClickListener(new InviteRejectListener(this));
        // Unlike the rejection and acceptance rows, this row also falls back to the default avatar
        // when the game exists but has no icon.
        if (game == null || game.getIcon() == null) {
            viewHolder.avatarImage.setImageBitmap(ImageLoader.getDefaultAvatar());
        } else {
            viewHolder.avatarImage.setImageDrawable(game.getIcon());
        }
        if (!item.isSelected()) {
            ((ViewGroup) viewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color));
        } else {
            ((ViewGroup) viewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_gray_backgroup_color));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Counts every record, of any type.
        return this.items.size();
    }

    /**
     * Hands back no record; getView reads the list directly.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The row form depends first on the record's class, and for a GroupChatInfo also on its level.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Every entry must be a BaseRecord, or this cast throws.
        BaseRecord base = (BaseRecord) this.items.get(position);
        if (base instanceof ChatMessage) {
            return bindInviteItem(convertView, (ChatMessage) base);
        }
        if (base instanceof GroupChatInfo) {
            GroupChatInfo info = (GroupChatInfo) base;
            if (info.level == 2) {
                return bindRejectedItem(convertView, info);
            }
            if (info.level == 1) {
                return bindAcceptedItem(convertView, info);
            }
            // Any level other than 1 or 2, such as 0, is shown as an application.
            return bindApplicationItem(convertView, (GroupChatInfo) base);
        }
        // A record of any other type gets convertView back as it was passed in.
        return convertView;
    }

    /**
     * No row can be selected or clicked as a list item; only the buttons inside a row respond.
     */
    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    /**
     * Removes the first GroupChatInfo whose groupChatId and memberCount both match. ChatMessage
     * records are never removed here. When nothing matches, the list and screen stay as they were.
     */
    public final void removeItem(long groupChatId, int memberCount) {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            BaseRecord item = (BaseRecord) iterator.next();
            if (item instanceof GroupChatInfo) {
                GroupChatInfo info = (GroupChatInfo) item;
                if (info.memberCount == memberCount && groupChatId == info.groupChatId) {
                    // Returning right after removing through the list keeps the iterator from
                    // being used on a changed list, which would throw
                    // ConcurrentModificationException.
                    this.items.remove(item);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Replaces the whole list with the given records and sorts them with NotificationComparator
     * before the redraw. The records are copied into the adapter's own list, so later changes to
     * arrayList do not show.
     */
    public final void setItems(ArrayList arrayList) {
        this.items.clear();
        this.items.addAll(arrayList);
        Collections.sort(this.items, new NotificationComparator(this));
        notifyDataSetChanged();
    }

    /**
     * The listener replaces any earlier one; null turns button actions off.
     */
    public final void setListener(GameItemListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a row saying the group accepted the request. The main text shows groupChatName
     * followed by groupChatPin in brackets, and the subtext and buttons are hidden.
     */
    protected View bindAcceptedItem(View view, GroupChatInfo item) {
        NotificationViewHolder notificationViewHolder;
        if (view == null) {
            notificationViewHolder = new NotificationViewHolder(this);
            view = ShellApp.inflateLayout(LayoutRes.pk_li_group_notification);
            notificationViewHolder.avatarImage = (ImageView) view.findViewById(ViewIds.avatar);
            notificationViewHolder.timeText = (TextView) view.findViewById(ViewIds.time);
            notificationViewHolder.mainText = (TextView) view.findViewById(ViewIds.text_main);
            notificationViewHolder.subText = (TextView) view.findViewById(ViewIds.text_sub);
            notificationViewHolder.yesButton = (Button) view.findViewById(ViewIds.button_yes);
            notificationViewHolder.noButton = (Button) view.findViewById(ViewIds.button_no);
            view.setTag(notificationViewHolder);
        } else {
            notificationViewHolder = (NotificationViewHolder) view.getTag();
        }

        GameInfo game = GameManager.getInstance().getGame(item.gameId);
        // A game unknown to GameManager falls back to the default avatar.
        if (game == null) {
            notificationViewHolder.avatarImage.setImageBitmap(ImageLoader.getDefaultAvatar());
        } else {
            notificationViewHolder.avatarImage.setImageDrawable(game.getIcon());
        }
        notificationViewHolder.timeText.setText(ChatTimeFormatter.formatDayLabelWithTime(item.timestamp));
        notificationViewHolder.mainText.setText(String.format(TranslationManager.translate("%s(%s)接受了你的申请"), new Object[]{item.groupChatName, item.groupChatPin}));
        notificationViewHolder.subText.setVisibility(View.GONE);
        notificationViewHolder.yesButton.setVisibility(View.GONE);
        notificationViewHolder.noButton.setVisibility(View.GONE);
        if (!item.isSelected()) {
            ((ViewGroup) notificationViewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color));
        } else {
            ((ViewGroup) notificationViewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_gray_backgroup_color));
        }
        return view;
    }

    /**
     * Builds an application row with approve and reject buttons. The avatar comes from
     * item.iconUrl rather than from a game icon.
     */
    protected View bindApplicationItem(View convertView, GroupChatInfo item) {
        NotificationViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NotificationViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_li_group_notification);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(ViewIds.avatar);
            viewHolder.timeText = (TextView) convertView.findViewById(ViewIds.time);
            viewHolder.mainText = (TextView) convertView.findViewById(ViewIds.text_main);
            viewHolder.subText = (TextView) convertView.findViewById(ViewIds.text_sub);
            viewHolder.yesButton = (Button) convertView.findViewById(ViewIds.button_yes);
            viewHolder.noButton = (Button) convertView.findViewById(ViewIds.button_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }

        // The group must be known to ChatManager, since its name and pin fill the subtext below.
        GroupChat groupChat = ChatManager.getInstance().getGroup(item.groupChatId);
        viewHolder.timeText.setText(ChatTimeFormatter.formatDayLabelWithTime(item.timestamp));
        viewHolder.mainText.setText(String.format(TranslationManager.translate("%s申请加入你的团"), new Object[]{item.title}));
        // If translation keeps the pattern unchanged, a group named "Alpha" with pin 88 gives
        // "Alpha(88)".
        viewHolder.subText.setText(String.format(TranslationManager.translate("%s(%s)"), new Object[]{groupChat.name, groupChat.pin}));
        viewHolder.subText.setVisibility(View.VISIBLE);
        viewHolder.yesButton.setText(TranslationManager.translate("批准"));
        viewHolder.yesButton.setVisibility(View.VISIBLE);
        viewHolder.noButton.setText(TranslationManager.translate("拒绝"));
        viewHolder.noButton.setVisibility(View.VISIBLE);

        // The tag lets the async avatar callback check that the view still shows this item.
        String iconUrl = "" + item.groupChatId + "_" + item.memberCount;
        // The long and the int are joined with a separator, so groupChatId 12 and memberCount 34
        // give "12_34".
        viewHolder.avatarImage.setTag(iconUrl);
        // Shows the bitmap at once when loadWeakBitmap returns one. Otherwise the default avatar
        // shows, and AvatarLoadCallback is given the same key that was set as the tag.
        Bitmap iconBitmap = ImageLoader.loadWeakBitmap(1, item.iconUrl, new AvatarLoadCallback(this, iconUrl));
        if (iconBitmap == null) {
            iconBitmap = ImageLoader.getDefaultAvatar();
        }
        viewHolder.avatarImage.setImageBitmap(iconBitmap);

        // The record rides on each button so RequestAcceptListener and RequestRejectListener know
        // which application was answered.
        viewHolder.yesButton.setTag(item);
        viewHolder.yesButton.setOnClickListener(new RequestAcceptListener(this));
        viewHolder.noButton.setTag(item);
        viewHolder.noButton.setOnClickListener(new RequestRejectListener(this));

        if (!item.isSelected()) {
            ((ViewGroup) viewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_unread_backgroup_color));
        } else {
            ((ViewGroup) viewHolder.avatarImage.getParent()).setBackgroundColor(this.context.getResources().getColor(ColorIds.pk_gray_backgroup_color));
        }
        return convertView;
    }
}
