/*
 * Caches a group-invite row's avatar, two text views and join button; GroupInviteAdapter stores it
 * in the row's tag so recycled rows skip findViewById.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupInviteViewHolder {
    public ImageView avatar;
    public TextView name;
    public TextView nameSub;
    public Button acceptButton;
    final GroupInviteAdapter adapter;
    
    GroupInviteViewHolder(GroupInviteAdapter adapter) {
    	this.adapter = adapter;
    }
}
