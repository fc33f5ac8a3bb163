/*
 * Lists group members to invite and tracks which are ticked. Events 62 and 63 for this adapter's
 * group become CallbackTasks: event 62 runs ReloadMembersCallback, which refills filteredMembers,
 * and event 63 runs ClearSelectionCallback. getView binds each row, its MemberClickListener
 * toggles the member's id in selectedIds, and MemberAvatarCallback later swaps in loaded avatars
 * by tag. The constructor's dispatcher subscriptions stay until unregister is called.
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

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;

public final class InviteMemberAdapter extends BaseAdapter implements EventHandler {
    /**
     * Rows shown by the list; in this code only ReloadMembersCallback fills it, so the list stays
     * empty until event 62 arrives.
     */
    ArrayList filteredMembers = new ArrayList();
    MemberSelectionListener listener;
    /**
     * Boxed Integer user ids of ticked members, in click order; MemberClickListener toggles
     * entries and getView reads them to draw checkboxes.
     */
    ArrayList selectedIds = new ArrayList();
    GroupChat session;
    /**
     * One loader callback serves all rows and finds the target row by the Integer user-id tag set
     * in getView.
     */
    protected ImageTask avatarLoader = new MemberAvatarCallback(this);
    /**
     * Held weakly so the adapter does not keep the ListView alive; avatar results are skipped once
     * it is cleared.
     */
    WeakReference listViewRef;

    public InviteMemberAdapter(ListView lv, GroupChat session, MemberSelectionListener listener) {
        this.listViewRef = new WeakReference(lv);
        this.session = session;
        this.listener = listener;
        MessageDispatcherFactory.getInstance().subscribe(62, this);
        MessageDispatcherFactory.getInstance().subscribe(63, this);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show in the checkboxes on
     * the next redraw.
     */
    public final ArrayList getSelectedIds() {
        return this.selectedIds;
    }

    @Override
    public final void onEvent(Object src, int what, Object... args) {
        // args[0] must be a Long group id; events for other groups are ignored.
        if (what == 62) {
            if (this.session.getGroupId() == ((Long) args[0]).longValue()) {
                new CallbackTask(new ReloadMembersCallback(this), 0).post(null);
            }
        } else if (what == 63 && this.session.getGroupId() == ((Long) args[0]).longValue()) {
            new CallbackTask(new ClearSelectionCallback(this), 0).post(null);
        }
    }

    /**
     * Without this call the constructor's subscriptions stay in place.
     */
    public final void unregister() {
        MessageDispatcherFactory.getInstance().unsubscribe(62, this);
        MessageDispatcherFactory.getInstance().unsubscribe(63, this);
    }

    @Override
    public final int getCount() {
        return this.filteredMembers.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.filteredMembers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MemberViewHolder holder;
        Bitmap playerImg;
        UserInfo userInfo = (UserInfo) getItem(position);
        // New rows are inflated and their views cached in a MemberViewHolder; the online-status
        // icon is the same for every member, so it is set only here.
        if (convertView == null) {
            view = ShellApp.inflateLayout(LayoutRes.pk_dialog_invite_member_item);
            holder = new MemberViewHolder(this);
            holder.avatar = (ImageView) view.findViewById(ViewIds.Image);
            holder.checkBox = (ImageView) view.findViewById(ViewIds.leftImage);
            holder.name = (TextView) view.findViewById(ViewIds.Name);
            holder.nameSub = (TextView) view.findViewById(ViewIds.NameSub);
            holder.rightText = (TextView) view.findViewById(ViewIds.right_text);
            ((ImageView) view.findViewById(ViewIds.online_status)).setImageResource(DrawableResources.ic_plugin_online);
            view.findViewById(ViewIds.online_status).setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MemberViewHolder) view.getTag();
        }
        holder.name.setText(ContactsManager.getInstance().getDisplayName(userInfo.userId, userInfo.name));
        // Only the group owner gets the sub-label; every other row hides it with GONE, so
        // recycled rows lose it.
        if (userInfo.userId == this.session.ownerId) {
            holder.nameSub.setText(TranslationManager.translate("团长"));
            holder.nameSub.setVisibility(View.VISIBLE);
        } else {
            holder.nameSub.setVisibility(View.GONE);
        }
        // MemberAvatarCallback finds this ImageView by the tag; a recycled row takes the new id,
        // so a late result for the old member no longer matches it.
        holder.avatar.setTag(Integer.valueOf(userInfo.userId));
        ImageView iv = holder.avatar;
        // A null result means the bitmap is not ready, so the default avatar shows until the
        // callback replaces it.
        Bitmap tempBm = ImageLoader.loadWeakBitmap(userInfo.userId, userInfo.avatar, this.avatarLoader);
        if (tempBm == null) {
            playerImg = ImageLoader.getDefaultAvatar();
        } else {
            playerImg = tempBm;
        }
        iv.setImageBitmap(playerImg);
        holder.rightText.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.VISIBLE);
        int playerId = userInfo.userId;
        boolean isChecked = false;
        // Linear scan; e.g. with [4, 9] selected, member 9 gets the checked box.
        Iterator it = this.selectedIds.iterator();
        while (it.hasNext()) {
            if (((Integer) it.next()).intValue() == playerId) {
                isChecked = true;
                break;
            }
        }
        if (isChecked) {
            holder.checkBox.setImageResource(DrawableResources.checkbox_checked);
        } else {
            holder.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
        }
        // The own account always gets empty text; other members get lastEventName when it is
        // non-empty, otherwise empty text.
        String statusText = "";
        if (userInfo.userId == AppConfig.getAccountId()) {
            statusText = "";
        } else if (!StringUtil.isEmpty(userInfo.lastEventName)) {
            statusText = userInfo.lastEventName;
        }
        holder.rightText.setText(statusText);
        // A fresh listener on each bind makes a recycled row toggle the member it now shows.
        view.setOnClickListener(new MemberClickListener(this, userInfo));
        return view;
    }
}
