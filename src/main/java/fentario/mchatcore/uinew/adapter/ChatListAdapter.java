/*
 * Feeds a ListView with user rows: addItems appends UserInfo entries and getView binds each to a
 * recycled row with display name, tagline, gender badge, avatar and chat button. Avatars load
 * through ImageLoader with a ChatAvatarCallback that finds the row again by tag through the weak
 * listRef. The listener given to the constructor handles chat button clicks.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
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

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class ChatListAdapter extends BaseAdapter {
    protected Context context;
    protected OnClickListener clickListener;
    private List items = new ArrayList();
    /**
     * Weak so that pending avatar callbacks, which read it, do not keep the ListView from being
     * collected; a null result makes them skip drawing.
     */
    WeakReference listRef;

    public ChatListAdapter(Context aContext, ListView aList, OnClickListener aListener) {
        context = aContext;
        clickListener = aListener;
        listRef = new WeakReference(aList);
    }
    
    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes at most the first entry whose userId equals the current account id, and removes it
     * from the caller's list itself before appending the rest; earlier items are kept, so
     * overlapping calls produce duplicate rows.
     */
    public final void addItems(List aList) {
        // leave the current account out of the list
        for (int i = 0; i < aList.size(); i++) {
            if (((UserInfo) aList.get(i)).userId == AppConfig.getAccountId()) {
                aList.remove(i);
                break;
            }
        }
        items.addAll(aList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo user = (UserInfo) getItem(position);
        ChatViewHolder holder;

        // reuse the recycled view's holder
        if (convertView == null) {
            // A row is inflated only when the list has none to recycle; its views are looked up
            // once and kept in the holder stored as the row's tag.
            holder = new ChatViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_item);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.avatarImage);
            holder.badge = (ImageView) convertView.findViewById(ViewIds.subImage);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.nameText);
            holder.subView = (TextView) convertView.findViewById(ViewIds.subText);
            holder.rightView = (TextView) convertView.findViewById(ViewIds.buttonAddChat);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        holder.nameView.setText(ContactsManager.getInstance().getDisplayName(user.userId, user.name));

        // A recycled row may still show an earlier user's tagline, so the view is hidden
        // explicitly when this user has none.
        if (StringUtil.isEmpty(user.tagline)) {
            holder.subView.setVisibility(View.GONE);
        } else {
            holder.subView.setVisibility(View.VISIBLE);
            holder.subView.setText(user.tagline);
            AppConfig.setEmojiText(context, holder.subView, user.tagline);
        }

        int userGender = user.gender;
        // Gender 1 selects the male badge, 2 the female one, and any other value hides the badge.
        if (userGender == 1) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(DrawableResources.ic_plugin_male);
        } else if (userGender == 2) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(DrawableResources.ic_plugin_female);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // The view tag and the callback's tag hold the same user id, so a late bitmap lands only
        // if the row still shows this user; until then, or on a cache miss, the default avatar is
        // drawn.
        holder.avatar.setTag(user.userId);
        Bitmap avatar = ImageLoader.loadWeakBitmap(user.userId, user.avatar, new ChatAvatarCallback(this, Integer.valueOf(user.userId)));
        if (avatar == null) {
            avatar = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatar);

        // chat button
        holder.rightView.setText(TranslationManager.translate("聊天"));
        // The click listener gets the UserInfo from this tag.
        holder.rightView.setTag(user);
        holder.rightView.setOnClickListener(clickListener);
        
        return convertView;
    }
}
