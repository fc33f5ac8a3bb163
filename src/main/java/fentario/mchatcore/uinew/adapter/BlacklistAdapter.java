/*
 * Backs a list of blocked users with an in-memory list of UserInfo entries and shows each one as a
 * row with avatar, display name and emoji-aware tagline. Callers fill the list through clear and
 * addItems and drop single entries through removeItem, while getView reads the same list by
 * position. A recycled row keeps a ContactViewHolder in the row's tag and an ImageViewTask in the
 * avatar's tag. The task's token records which user the avatar was last loaded for, so binding the
 * same user again does not restart the image load.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.contacts.ContactsManager;

public final class BlacklistAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list holding UserInfo objects; getView casts each entry, so anything else added through
     * addItems fails there.
     */
    private List items = new ArrayList();
    DecimalFormat formatter = new DecimalFormat("##0.0");

    public BlacklistAdapter(Context context2) {
        this.context = context2;
    }

    /**
     * Empties the list without notifying observers; addItems notifies once the new entries are in.
     */
    public final void clear() {
        this.items.clear();
    }

    public final void addItems(List list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removal matches by UserInfo.equals and drops only the first match; an absent entry leaves
     * the list unchanged, but observers are still notified.
     */
    public final void removeItem(UserInfo userInfo) {
        this.items.remove(userInfo);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
    	ContactViewHolder holder = null;
    	ImageViewTask imageTask = null;
        
    	// A new row gets its holder and one ImageViewTask bound to its avatar; a recycled row
    	// reuses both, so the task follows the ImageView rather than the user.
    	if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.dj_li_item_blacklist);
            holder = new ContactViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.portrait_imageview);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.name_textview);
            holder.statusView = (TextView) convertView.findViewById(ViewIds.tagline_textview);
            convertView.setTag(holder);
            imageTask = new ImageViewTask(holder.avatar);
            holder.avatar.setTag(imageTask);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
            imageTask = (ImageViewTask) holder.avatar.getTag();
        }
        // set user info stuff
        UserInfo info = (UserInfo) this.items.get(i);
        String name = ContactsManager.getInstance().getDisplayName(info.userId, info.name);
        holder.nameView.setText(name);
        holder.statusView.setText(info.tagline);
        // Re-reads the tagline just set and hands it to AppConfig.setEmojiText, so the view ends
        // up showing that helper's rendering of the text.
        AppConfig.setEmojiText(context, holder.statusView,  holder.statusView.getText().toString());
        
        // Reloads only when the avatar last served another user: a row that showed user 17 and is
        // now bound to user 42 has token 17, so it is reset to the default avatar, takes token 42
        // and starts a load, while binding 42 again skips all of this.
        if (imageTask.token != info.userId) {
            holder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
            imageTask.token = (int) info.userId;
            Bitmap bm = ImageLoader.loadWeakBitmap(info.userId, info.avatar, imageTask);
            // A null result from loadWeakBitmap keeps the default avatar; the task passed in is
            // what the loader holds for a later result.
            if (bm == null) {
                bm = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(bm);
        }
        return convertView;
    }
}
