/*
 * Lists game sessions, sorted by name when the adapter is built, each row showing name, icon or
 * avatar and a checkbox for pluginOpen. A click toggles that flag through SessionCheckListener,
 * which reads the holder from the row's tag and this adapter's mode. Avatars share one
 * SessionAvatarCallback that finds rows by categoryId tag.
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
import java.util.Collections;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.ImageTask;
import fentario.pk.logic.report2.GameInfo;

public final class SessionListAdapter extends BaseAdapter {
    private List                sessions;
    int                         mode;
    WeakReference               listRef;

    private ImageTask       callback = new SessionAvatarCallback(this);

    public SessionListAdapter (ListView aList, List aSessions, int aMode) {
        listRef = new WeakReference(aList);
        sessions = aSessions;
        // Sorts the passed list itself, not a copy, so the caller sees the new order too.
        Collections.sort(sessions, new NameComparator(this, (byte) 0));
        mode = aMode;
    }

    @Override
    public final int getCount() {
        return sessions.size();
    }

    @Override
    public final Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GameInfo session = (GameInfo) getItem(position);
        SessionViewHolder holder;
        
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_lobby_session);
            
            holder = new SessionViewHolder(this, (byte) 0);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.sessionImage);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.sessionName);
            holder.checkBox = (ImageView) convertView.findViewById(ViewIds.rightImage);
            holder.checkBox.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (SessionViewHolder) convertView.getTag();
        }
        
        // The holder points at the bound session so a click toggles the GameInfo this row shows
        // now, not the one it was inflated for.
        holder.session = session;
        if (session.pluginOpen) {
            holder.checkBox.setImageResource(DrawableResources.checkbox_checked);
        } else {
            holder.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
        }
        holder.nameView.setText(session.name);

        if (session.getIcon() != null) {
            // Clearing the tag keeps a late bitmap for an earlier session from replacing the icon
            // on this recycled row.
            holder.avatar.setTag(null);
            holder.avatar.setImageDrawable(session.getIcon());
        } else {
            // Tagged with categoryId, the same number handed to the loader; the shared callback
            // looks views up by this Integer.
            holder.avatar.setTag(Integer.valueOf(session.categoryId));
            Bitmap avatar = ImageLoader.loadWeakBitmap(session.categoryId, session.avatar, callback);
            if (avatar == null) {
                avatar = ImageLoader.getDefaultAvatar();
            }
            holder.avatar.setImageBitmap(avatar);
        }
        
        // A new listener is attached on every bind; it keeps no row state, since it reads the
        // holder from the row's tag.
        convertView.setOnClickListener(new SessionCheckListener(this));

        return convertView;
    }
}
