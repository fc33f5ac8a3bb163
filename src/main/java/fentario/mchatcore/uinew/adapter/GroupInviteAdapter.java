/*
 * Lists group chats the user can join, with one row per GroupChat showing its name, a
 * members-over-limit count, a shared icon and a join button. Every row draws its icon from the
 * single GameInfo passed in: its drawable if present, otherwise a bitmap fetched through
 * ImageLoader with a GroupIconCallback that patches the row later. Pressing a row's button goes
 * through InviteClickListener to the InviteListener held here, which receives that row's
 * GroupChat. The ListView is held weakly so late image callbacks do not keep it alive.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class GroupInviteAdapter extends BaseAdapter {
	private List items;
    /**
     * Package-visible, as GroupIconCallback reads it to find the row to update when an image
     * arrives.
     */
    WeakReference listRef;
    private GameInfo loader;
    /**
     * Read by InviteClickListener at click time; when null, the button does nothing.
     */
    InviteListener listener;
    
    public GroupInviteAdapter(ListView listView, GameInfo loader, InviteListener listener) {
    	this.items = new ArrayList();
    	this.listRef = new WeakReference(listView);
    	this.loader = loader;
    	this.listener = listener;
    }
	
	/**
	 * Empties the list without notifying; addItems notifies after new groups are added.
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
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	final GroupChat item = (GroupChat) getItem(position);
    	GroupInviteViewHolder holder;
    	if (convertView == null) {
    		holder = new GroupInviteViewHolder(this);
    		convertView = ShellApp.inflateLayout(LayoutRes.pk_public_session_plugin);
    		holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
    		holder.name = (TextView) convertView.findViewById(ViewIds.Name);
    		holder.nameSub = (TextView) convertView.findViewById(ViewIds.NameSub);
    		holder.acceptButton = (Button) convertView.findViewById(ViewIds.accept);
			((ImageView) convertView.findViewById(ViewIds.SubImage)).setImageResource(DrawableResources.ic_chatlist_groupchat);
    		// The SubImage badge set above is applied only when the row is created; recycled rows
    		// keep it.
    		convertView.setTag(holder);
    	} else {
    		holder = (GroupInviteViewHolder) convertView.getTag();
    	}
		holder.acceptButton.setText(TranslationManager.translate("加入"));
    	holder.name.setText(item.name);
    	// With 12 members and an upper limit of 50, this shows "12/50".
    	holder.nameSub.setText(item.getMemberCount() + "/" + ServerConfig.instance.groupMemberUpperLimit);
    	if (this.loader.getIcon() != null) {
    		holder.avatar.setImageDrawable(this.loader.getIcon());
    	} else {
	        // The avatar is tagged with the game id so GroupIconCallback can find it with
	        // findViewWithTag when the load completes; every row gets this same tag.
	        holder.avatar.setTag(this.loader.gameId);
	        Bitmap icon = ImageLoader.loadWeakBitmap(1, this.loader.avatar, new GroupIconCallback(this, this.loader.gameId));
	        if (icon == null) {
	            icon = ImageLoader.getDefaultAvatar();
	        }
	    	holder.avatar.setImageBitmap(icon);
    	}
    	// A fresh listener is set on each bind and replaces the one a recycled button held, so a
    	// click reports the group now shown.
    	holder.acceptButton.setOnClickListener(new InviteClickListener(this, item));
    	return convertView;
    }
}
