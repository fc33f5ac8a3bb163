package fentario.mchatcore.uinew.adapter;

import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

/**
 * Two groups: 0 holds friends (ContactEntry), 1 holds game groups (GroupChat). filter narrows both
 * to the entries whose name contains the keyword; subclasses draw the rows.
 */
public abstract class SessionExpandableAdapter extends BaseExpandableListAdapter {
    private final List allFriends;
    private final List allGames;
    protected List friends;
    protected List games;
    /** Puts a loaded avatar into the view tagged with the user id. */
    protected ImageTask imageCallback = new ExpandableTagCallback(this, null);
    final WeakReference listRef;

    public SessionExpandableAdapter(List friends, List games, ExpandableListView listView) {
        this.allFriends = friends;
        this.allGames = games;
        this.friends = friends;
        this.games = games;
        this.listRef = new WeakReference(listView);
    }

    public final void filter(String keyword) {
        if (StringUtil.isEmpty(keyword)) {
            friends = allFriends;
            games = allGames;
        } else {
            String key = keyword.toLowerCase();
            friends = new ArrayList();
            for (Iterator it = allFriends.iterator(); it.hasNext();) {
                ContactEntry entry = (ContactEntry) it.next();
                if (entry.getDisplayName().toLowerCase().contains(key)) {
                    friends.add(entry);
                }
            }
            games = new ArrayList();
            for (Iterator it = allGames.iterator(); it.hasNext();) {
                GroupChat group = (GroupChat) it.next();
                if (group.name != null && group.name.toLowerCase().contains(key)) {
                    games.add(group);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getGroupCount() {
        return 2;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return Integer.valueOf(groupPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? friends.size() : games.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? friends.get(childPosition) : games.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
