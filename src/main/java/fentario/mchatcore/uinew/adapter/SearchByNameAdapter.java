/*
 * Shows user search results as rows with display name, gender badge, country name and avatar.
 * Results are appended through addItems and removed with clear, and getView binds each UserInfo by
 * position. Each row's avatar carries an ImageViewTask whose token records the user last loaded,
 * so a recycled row resets and reloads its avatar only when it now shows a different user.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.StringUtil;

public final class SearchByNameAdapter extends BaseAdapter {
    private Context context;
    private List items = new ArrayList();

    public SearchByNameAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties without notifying; addItems notifies once results are appended.
     */
    public final void clear() {
        items.clear();
    }

    public final void addItems(List list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // A negative position or one past the end returns null instead of throwing; getView reads
        // the list directly, without this check.
        if (i < 0 || i > items.size() - 1) {
            return null;
        }

        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        SearchByNameViewHolder holder = null;
        ImageViewTask imageTask = null;

        // A new row's ImageViewTask is created once and kept in the avatar's tag, so it follows
        // the ImageView across recycling.
        if (convertView == null) {
            convertView =  ShellApp.inflateLayout(LayoutRes.dj_li_search_by_name);
            holder = new SearchByNameViewHolder(this);
            holder.nickName = (TextView) convertView.findViewById(ViewIds.li_search_by_name_nick_name);
            holder.location = (TextView) convertView.findViewById(ViewIds.li_search_by_name_location);
            holder.gender = (TextView) convertView.findViewById(ViewIds.li_search_by_name_gender);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.li_search_by_name_avatar);
            convertView.setTag(holder);
            imageTask = new ImageViewTask(holder.avatar);
            holder.avatar.setTag(imageTask);
        } else {
            holder = (SearchByNameViewHolder) convertView.getTag();
            imageTask = (ImageViewTask) holder.avatar.getTag();
        }

        UserInfo info = (UserInfo) items.get(i);
        String name = ContactsManager.getInstance().getDisplayName(info.userId, info.name);
        holder.nickName.setText(name);
        // Gender 1 picks the male badge, 2 the female one, and any other value hides the badge;
        // starting from the female drawable means the background call below still gets a resource
        // when the badge is hidden.
        int genderTextIdDrawable = DrawableResources.ic_plugin_female;
        // Made visible first because a recycled row may have been hidden for an earlier user.
        holder.gender.setVisibility(View.VISIBLE);
        if (info.gender == 1) {
            genderTextIdDrawable = DrawableResources.ic_plugin_male;
        } else if (info.gender == 2) {
            genderTextIdDrawable = DrawableResources.ic_plugin_female;
        } else {
            holder.gender.setVisibility(View.GONE);
        }
        holder.gender.setBackgroundResource(genderTextIdDrawable);
        // Text is cleared so only the background drawable shows.
        holder.gender.setText("");
        // The country id is turned into a name by StringUtil.getCountryName.
        String location = StringUtil.getCountryName(info.countryId);
        holder.location.setText(location);
        
        // Same token check as the blacklist: a row that showed user 17 and is now bound to user 42
        // resets to the default avatar, takes token 42 and starts a load, while rebinding 42 skips
        // this.
        if (imageTask.token != info.userId) {
            holder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
            imageTask.token = (int) info.userId;
            Bitmap bm = ImageLoader.loadWeakBitmap(info.userId, info.avatar, imageTask);
            if (bm == null) {
                bm = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(bm);
        }
        return convertView;
    }
}
