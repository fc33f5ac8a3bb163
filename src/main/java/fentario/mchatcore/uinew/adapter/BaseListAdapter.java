/*
 * List adapter for group members: each row shows a member's display name, avatar and a right-hand
 * label for the group owner or a member still waiting to join. Rows are recycled through an
 * ItemViewHolder kept in the view's tag. Avatars come from ImageLoader; on a null return the
 * default avatar is shown, and ListImageCallback can later swap in the loaded bitmap by finding
 * the row through its Integer user-id tag on the weakly held list view.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.TranslationManager;

public class BaseListAdapter extends BaseAdapter {
    /**
     * Held weakly so the adapter does not keep the list view alive; whoever calls get() must
     * handle null.
     */
    WeakReference listViewRef;
    protected ImageTask imageCallback = new ListImageCallback(this);
    private List items;
    protected GroupChat group;

    public BaseListAdapter(ListView listView, List items, GroupChat group) {
        this.listViewRef = new WeakReference(listView);
        // Clears isDeleted on every member before storing the list; an empty list skips the loop,
        // and any element that is not a UserInfo fails the cast.
        for (int i = 0; i < items.size(); i++) {
            ((UserInfo) items.get(i)).isDeleted = false;
        }
        this.items = items;
        this.group = group;
    }

    /**
     * Replaces the list without resetting isDeleted, unlike the constructor, and redraws through
     * notifyDataSetChanged.
     */
    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        UserInfo item = (UserInfo) getItem(position);
        // Only a fresh row is inflated and has its child views cached; the right image is hidden
        // here once because no later bind shows it again.
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.dj_pg_group_info_item);
            holder = new ItemViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.sessionImage);
            convertView.findViewById(ViewIds.rightImage).setVisibility(View.GONE);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.sessionName);
            holder.rightText = (TextView) convertView.findViewById(ViewIds.rightText);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.nameView.setText(ContactsManager.getInstance().getDisplayName(item.userId, item.name));
        // The boxed user id is the key ListImageCallback searches for once this member's avatar
        // has loaded.
        holder.avatar.setTag(Integer.valueOf(item.userId));
        Bitmap avatar = ImageLoader.loadWeakBitmap(item.userId, item.avatar, this.imageCallback);
        // On a null return the default avatar is shown; the callback may replace it later.
        if (avatar == null) {
            avatar = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatar);
        // The owner check comes first, so an owner who is also hidden still shows the owner label;
        // every branch sets visibility because recycled rows keep the previous state.
        if (item.userId == this.group.ownerId) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(TranslationManager.translate("团长"));
        } else if (this.group.isHidden(item.userId)) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(TranslationManager.translate("等待加入..."));
        } else {
            holder.rightText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
