/*
 * Shows contacts in a selectable list, each row with display name, avatar and an optional tagline.
 * Every row owns an ImageViewTask kept in its avatar's tag, whose token records the user id the
 * avatar was last loaded for. A rebind for the same user therefore skips the avatar load, and a
 * rebind for another user updates the token and requests the new avatar.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.util.StringUtil;

public final class ContactSelectAdapter extends FilterableAdapter {
    WeakReference listRef;

    public ContactSelectAdapter(ListView listView) {
        this.listRef = new WeakReference(listView);
    }

    public void setListView(ListView listView) {
        this.listRef = new WeakReference(listView);
    }

    public View getView(int position, View convertView, ViewGroup container) {
        ContactEntry contact = (ContactEntry) getItem(position);
        // A null contact returns convertView as passed, which can be null.
        if (contact != null) {
            ContactSelectViewHolder holder;
            ImageViewTask task;
            if (convertView == null) {
                convertView = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_contact_select_item);
                holder = new ContactSelectViewHolder(this);
                holder.nameView = (TextView) convertView.findViewById(ViewIds.contactNameTextView);
                holder.avatar = (ImageView) convertView.findViewById(ViewIds.contactImageView);
                holder.statusView = (TextView) convertView.findViewById(ViewIds.contactStatusTextView);
                // The task is bound to this avatar and is passed to loadWeakBitmap as the callback
                // for this row's loads.
                task = new ImageViewTask(holder.avatar);
                holder.avatar.setTag(task);
                convertView.setTag(holder);
            } else {
                holder = (ContactSelectViewHolder) convertView.getTag();
                // The recycled row's task comes back from the avatar tag, still holding the token
                // of the user it last showed.
                task = (ImageViewTask) holder.avatar.getTag();
            }
            holder.nameView.setText(contact.getDisplayName());
            int userId = contact.contact.userId;
            Bitmap bitmap = null;
            // Only reload the avatar when the row now shows another user
            if (task.token != userId) {
                // Example: a row that showed user 7 and is rebound to user 7 keeps its image;
                // rebound to user 9, the token becomes 9 and user 9's avatar is requested.
                task.token = userId;
                bitmap = ImageLoader.loadWeakBitmap(userId, contact.contact.avatar, task);
                if (bitmap == null) {
                    bitmap = ImageLoader.getDefaultAvatar();
                }
            }

            // bitmap stays null when the user did not change, so the current image is left in
            // place.
            if (bitmap != null) {
                holder.avatar.setImageBitmap(bitmap);
            }
            String tagline = contact.contact.tagline;
            if (StringUtil.isEmpty(tagline)) {
                // GONE means an empty tagline takes no space. VISIBLE below restores recycled rows.
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setText(tagline);
                // The tagline also goes through setEmojiText after the plain setText.
                AppConfig.setEmojiText(ShellApp.getInstance(), holder.statusView, tagline);
                holder.statusView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
