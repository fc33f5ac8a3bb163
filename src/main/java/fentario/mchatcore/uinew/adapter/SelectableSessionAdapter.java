/*
 * Backs an expandable list where group 0 holds friends and group 1 holds other sessions, each row
 * with a check box. All rows share one selected list, capped at maxSelect. setData supplies
 * friends, sessions, group titles and the cap, and marks sessions as not loaded. setSessions later
 * replaces the sessions, drops the current account and marks them loaded. An empty group shows one
 * placeholder row, which also turns off selection for that group. Avatars come from ImageLoader,
 * and a callback places each one by finding the view tagged with its user id, through a weak
 * reference to the list view.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class SelectableSessionAdapter extends BaseExpandableListAdapter {

    protected List sessions;
    private List groups;
    private List friends;
    private int maxSelect;
    /**
     * While false, an empty sessions list gets no placeholder row, so group 1 stays empty until
     * setSessions runs.
     */
    private boolean loaded;
    private SelectionListener listener;
    /**
     * Read by isChildSelectable; each getChildView call sets its group's flag by whether it drew
     * an entry or the placeholder.
     */
    protected boolean friendsSelectable;
    protected boolean othersSelectable;
    protected ImageTask avatarCallback;
    protected List selected;
    /**
     * Weak, so the adapter does not keep the list view alive; lookups do nothing once the list
     * view is gone.
     */
    WeakReference listRef;
    /**
     * When true, the empty friends placeholder shows the no-friends text; when false, it shows the
     * all-invited text.
     */
    protected boolean friendsEmpty;    

    public SelectableSessionAdapter(ExpandableListView expandablelistview, boolean flag) {
        this.loaded = true;
        this.friendsEmpty = true;
        this.friendsSelectable = true;
        this.othersSelectable = true;
        this.avatarCallback = new SelectableSessionAvatarCallback(this);
        this.selected = new ArrayList();
        this.listRef = new WeakReference(expandablelistview);
        // friendsEmpty is first set true, then replaced by flag.
        this.friendsEmpty = flag;
    }

    public final List getSelected() {
        return this.selected;
    }

    /**
     * Removes only the first selected entry with that user id, and refreshes the list even when no
     * entry matched.
     */
    public final void removeById(int i) {
        Iterator iterator = this.selected.iterator();
        do {
            if(!iterator.hasNext())
                break;
            ContactEntry contactentry = (ContactEntry)iterator.next();
            if(contactentry.contact.userId == i) {
                // The loop breaks right after the removal, so the iterator is never advanced past
                // a changed list.
                this.selected.remove(contactentry);
                break;
            }
        } while(true);
        this.notifyDataSetChanged();
    }

    /**
     * The list is changed in place: at most one entry is removed, the first one with the current
     * account's id.
     */
    public final void setSessions(List list) {
        // the own account is never offered for selection
        for(int i = 0; i < list.size(); i++)
            if(((ContactEntry)list.get(i)).contact.userId == AppConfig.getAccountId()) {
                list.remove(i);
                break;
            }

        sessions = list;
        loaded = true;
        this.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged. loaded is set false so an empty sessions group shows no
     * placeholder until setSessions runs.
     */
    public final void setData(List list, List list1, List list2, int i) {
        friends = list;
        sessions = list1;
        maxSelect = i;
        groups = list2;
        loaded = false;
    }

    public final void setListener(SelectionListener selectionlistener) {
        listener = selectionlistener;
    }

    /**
     * A selected entry is unselected. An unselected one is added only while below maxSelect; at
     * the cap the listener is told instead. Returns true only when the entry ends up newly
     * selected. The view's tag must be a SessionHolder.
     */
    public final boolean toggleSelection(View view, ContactEntry contactentry) {
        boolean flag;
        if(selected.contains(contactentry)) {
            selected.remove(contactentry);
            flag = false;
        } else
        if(selected.size() < maxSelect) {
            selected.add(contactentry);
            flag = true;
        } else {
            flag = false;
            if(listener != null)
                listener.onLimitReached();
        }
        // The clicked row's check box is redrawn at once, before the refresh rebinds the list.
        SessionHolder sessionholder = (SessionHolder)view.getTag();
        if(flag)
            sessionholder.checkBox.setImageResource(DrawableResources.checkbox_checked);
        else
            sessionholder.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
        this.notifyDataSetChanged();
        return flag;
    }

    /**
     * Adds the entry if it is absent and under the cap, ticking its check box if that view is
     * found. Returns false only when the cap blocks an absent entry, and true when the entry was
     * already selected.
     */
    public final boolean selectSession(ContactEntry contactentry)
    {
        android.widget.ImageView imageview;
        ExpandableListView expandablelistview = (ExpandableListView)listRef.get();
        // the check box is tagged with user id followed by display name
        if(expandablelistview != null)
            imageview = (ImageView)expandablelistview.findViewWithTag((new StringBuilder(String.valueOf(contactentry.contact.userId))).append(contactentry.getDisplayName()).toString());
        else
            imageview = null;
        if(!selected.contains(contactentry)) {
            // With maxSelect 3 and 3 already selected, a new entry is refused here without calling
            // the listener, unlike in toggleSelection.
            if(selected.size() >= maxSelect)
                return false;
            selected.add(contactentry);
            if(imageview != null)
                imageview.setImageResource(DrawableResources.checkbox_checked);
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Returns null for an empty group, which getChildType turns into the placeholder type; groups
     * other than 0 and 1 also give null.
     */
    @Override
    public Object getChild(int i, int j) {
        Object obj = null;
        if(i == 0) {
            if(!friends.isEmpty())
                obj = friends.get(j);
        } else if(i == 1 && !sessions.isEmpty())
            obj = sessions.get(j);
        return obj;
    }

    @Override
    public long getChildId(int i, int j) {
        return j;
    }

    @Override
    public int getChildType(int i, int j) {
        int k;
        // Type 1 is the placeholder row; having two types keeps recycled placeholder rows and
        // entry rows apart.
        if(getChild(i, j) == null)
            k = 1;
        else
            k = 0;
        return k;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup) {
    	SessionHolder sessionholder;
    	TextView textview;
        if(getChildType(i, j) == 0) {
            // Drawing an entry turns selection back on for its group after a placeholder had
            // turned it off.
            if(i == 0)
                friendsSelectable = true;
            else
                othersSelectable = true;
            ContactEntry contactentry = (ContactEntry)getChild(i, j);
            if(view == null) {
                sessionholder = new SessionHolder(this);
                view = ShellApp.inflateLayout(LayoutRes.pk_lobby_session);
                sessionholder.avatar = (ImageView)view.findViewById(ViewIds.sessionImage);
                sessionholder.nameText = (TextView)view.findViewById(ViewIds.sessionName);
                sessionholder.subNameText = (TextView)view.findViewById(ViewIds.sessionNameSub);
                sessionholder.checkBox = (ImageView)view.findViewById(ViewIds.rightImage);
                sessionholder.checkBox.setVisibility(View.VISIBLE);
                view.setTag(sessionholder);
            } else {
                sessionholder = (SessionHolder)view.getTag();
            }
            sessionholder.nameText.setText(contactentry.getDisplayName());
            if(StringUtil.isEmpty(contactentry.contact.description)) {
            	textview = sessionholder.subNameText;
                textview.setVisibility(View.GONE);
            } else {
                sessionholder.subNameText.setVisibility(View.VISIBLE);
                sessionholder.subNameText.setText(contactentry.contact.description);
            }
            sessionholder.avatar.setTag(Integer.valueOf(contactentry.contact.userId));
            // The same user id plus display name key that selectSession looks up with
            // findViewWithTag.
            sessionholder.checkBox.setTag((new StringBuilder(String.valueOf(contactentry.contact.userId))).append(contactentry.getDisplayName()).toString());
            Bitmap bitmap = ImageLoader.loadWeakBitmap(contactentry.contact.userId, contactentry.contact.avatar, avatarCallback);
            if(bitmap == null)
                bitmap = ImageLoader.getDefaultAvatar();
            sessionholder.avatar.setImageBitmap(bitmap);
            if(selected.contains(contactentry))
                sessionholder.checkBox.setImageResource(DrawableResources.checkbox_checked);
            else
                sessionholder.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
        } else {
            // placeholder row for an empty group
            {
                // A recycled view is cast to the placeholder layout; the child type split hands
                // back only views of the same type.
                RelativeLayout relativelayout = view == null ? (RelativeLayout)ShellApp.inflateLayout(LayoutRes.dj_select_none_item) : (RelativeLayout)view;
                // The image is hidden so that the row shows only its text.
                relativelayout.findViewById(ViewIds.chatSessionImage).setVisibility(View.GONE);
                if(i == 0) {
                    if(friendsEmpty) {
                    	view = relativelayout;
                        textview = (TextView)view.findViewById(ViewIds.chatSessionName);
                        textview.setText(TranslationManager.translate("你还没有好友"));
                    } else {
                    	view = relativelayout;
                        textview = (TextView)view.findViewById(ViewIds.chatSessionName);
                        textview.setText(TranslationManager.translate("你已经邀请了所有好友"));
                    }
                } else {
                	view = relativelayout;
                    textview = (TextView)view.findViewById(ViewIds.chatSessionName);
                    textview.setText(TranslationManager.translate("没有找到其他玩家"));
                }
            }
            if(i == 0)
                friendsSelectable = false;
            else
                othersSelectable = false;
        }
        return view;
    }

    /**
     * Empty friends count as 1, for the placeholder. Empty sessions count as 1 only once loaded,
     * so 0 sessions give 0 before setSessions and 1 after. Other groups have no children.
     */
    @Override
    public int getChildrenCount(int i) {
        int j;
        if(i == 0) {
            j = friends.size();
            if(friends.isEmpty())
                j = 1;
        } else
        if(i == 1) {
            j = sessions.size();
            if(sessions.isEmpty() && loaded)
                j = 1;
        } else {
            j = 0;
        }
        return j;
    }

    @Override
    public Object getGroup(int i) {
        // Group titles come from setData; getGroupView casts each one to String.
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) {
        String s = (String)getGroup(i);
        if(view == null)
            view = ShellApp.inflateLayout(LayoutRes.pk_create_group_group);
        ((TextView)view.findViewById(ViewIds.groupName)).setText(s);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions within a group, so they are reported as unstable.
        return false;
    }

    /**
     * Selectability is set per group, not per row, and follows the last row drawn in that group.
     */
    @Override
    public boolean isChildSelectable(int i, int j) {
        boolean flag;
        if(i == 0)
            flag = friendsSelectable;
        else
            flag = othersSelectable;
        return flag;
    }

}
