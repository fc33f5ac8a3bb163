/*
 * Reuses ChatListAdapter's item list and account filtering but binds each user to a different row
 * layout, whose chat action is a Button kept in the holder's button field instead of rightView.
 * Binding otherwise matches the parent: display name, optional tagline, gender badge, avatar
 * loaded through ChatAvatarCallback, and a click listener that reads the user from the button's
 * tag.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class PublicSessionListAdapter extends ChatListAdapter {
    public PublicSessionListAdapter(Context aContext, ListView aList, OnClickListener aListener) {
        super(aContext, aList, aListener);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UserInfo user = (UserInfo) getItem(position);
        ChatViewHolder holder;

        // reuse the recycled view's holder
        if (convertView == null) {
            // Views are found by this layout's own ids, which differ from the parent's.
            holder = new ChatViewHolder(this);
            convertView = ShellApp.inflateLayout(LayoutRes.pk_public_session_plugin);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.subView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.button = (Button) convertView.findViewById(ViewIds.accept);
            holder.badge = (ImageView) convertView.findViewById(ViewIds.SubImage);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        holder.nameView.setText(ContactsManager.getInstance().getDisplayName(user.userId, user.name));

        // Hidden explicitly because a recycled row may still show an earlier user's tagline.
        if (StringUtil.isEmpty(user.tagline)) {
            holder.subView.setVisibility(View.GONE);
        } else {
            holder.subView.setVisibility(View.VISIBLE);
            holder.subView.setText(user.tagline);
            AppConfig.setEmojiText(context, holder.subView, user.tagline);
        }

        int userGender = user.gender;
        // 1 shows the male badge, 2 the female one, other values hide it.
        if (userGender == 1) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(DrawableResources.ic_plugin_male);
        } else if (userGender == 2) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(DrawableResources.ic_plugin_female);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // View tag and callback tag are the same user id, so a late bitmap lands only while this
        // row still shows that user; otherwise the default avatar stays.
        holder.avatar.setTag(user.userId);
        Bitmap avatar = ImageLoader.loadWeakBitmap(user.userId, user.avatar, new ChatAvatarCallback(this, Integer.valueOf(user.userId)));
        if (avatar == null) {
            avatar = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatar);

        // chat button
        holder.button.setText(TranslationManager.translate("聊天"));
        // The listener from the constructor reads the UserInfo from here.
        holder.button.setTag(user);
        holder.button.setOnClickListener(clickListener);
        
        return convertView;
    }
}
