/*
 * Lists the members of one GroupChat with name, avatar and a status line. refresh builds the rows:
 * first the entries of session.members whose id is in memberFilter.selectedIds, then everything
 * getSelectedMembers returns. The first part is also kept in matchedMembers, and getView picks
 * each row's status string by membership in it. Avatars load through ImageLoader, and a
 * GroupInfoImageCallback draws late bitmaps into the view tagged with the user id.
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
import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.TranslationManager;

public final class GroupInfoAdapter extends BaseAdapter {
    /**
     * Must be non-null: refresh and getView both read it.
     */
    private GroupChat groupSession;
    private ArrayList items = new ArrayList();
    private ArrayList matchedMembers;
    protected ImageTask imageCallback = new GroupInfoImageCallback(this);
    WeakReference listRef;

    public GroupInfoAdapter(ListView listView, GroupChat session) {
        this.listRef = new WeakReference(listView);
        this.groupSession = session;
        // Runs here so getCount is valid at once; refresh itself does not call
        // notifyDataSetChanged.
        refresh();
    }

    public void refresh() {
        this.items.clear();
        GroupChat session = this.groupSession;
        ArrayList list = new ArrayList();
        // Members who already joined are listed first, then the remaining selected members
        if (!(session.memberFilter == null || session.memberFilter.selectedIds.isEmpty())) {
            Iterator it = session.members.iterator();
            while (it.hasNext()) {
                UserInfo member = (UserInfo) it.next();
                if (session.memberFilter.selectedIds.contains(member.userId)) {
                    list.add(member);
                }
            }
        }
        this.matchedMembers = list;
        // No deduplication: with members A, B, C and selectedIds holding B's id, matchedMembers is
        // [B]; if getSelectedMembers returns [B, D], the rows are B, B, D.
        this.items.addAll(this.matchedMembers);
        this.items.addAll(this.groupSession.getSelectedMembers());
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup container) {
        Bitmap bm;
        GroupInfoViewHolder holder;
        UserInfo user = (UserInfo) getItem(position);
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_dialog_group_info_item);
            // The byte argument only selects the non-private constructor.
            holder = new GroupInfoViewHolder(this, (byte) 0);
            holder.avatar = (ImageView) convertView.findViewById(ViewIds.Image);
            // The online indicator keeps its space but is never shown.
            convertView.findViewById(ViewIds.online_status).setVisibility(View.INVISIBLE);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
            holder.subtitleView = (TextView) convertView.findViewById(ViewIds.NameSub);
            holder.statusView = (TextView) convertView.findViewById(ViewIds.right_text);
            convertView.setTag(holder);
        } else {
            holder = (GroupInfoViewHolder) convertView.getTag();
        }
        // The user's own name is passed along with the id.
        String name = ContactsManager.getInstance().getDisplayName(user.userId, user.name);
        holder.nameView.setText(name);
        // Only the owner's row shows a subtitle. Other rows hide it so a recycled row
        // does not keep it.
        if (user.userId == this.groupSession.ownerId) {
            holder.subtitleView.setText(TranslationManager.translate("团长"));
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // Tagged before the load so the callback can find this avatar by user id.
        holder.avatar.setTag(Integer.valueOf(user.userId));
        bm = ImageLoader.loadWeakBitmap(user.userId, user.avatar, this.imageCallback);
        if (bm == null) {
            bm = ImageLoader.getDefaultAvatar();
        }
        // Set even when getDefaultAvatar returns null, which clears the recycled image.
        holder.avatar.setImageBitmap(bm);
        // contains compares by equals against the members matched in the last refresh.
        if (this.matchedMembers.contains(user)) {
            holder.statusView.setText(TranslationManager.translate("实时语音中"));
        } else {
            holder.statusView.setText(TranslationManager.translate("等待加入..."));
        }
        return convertView;
    }
}
