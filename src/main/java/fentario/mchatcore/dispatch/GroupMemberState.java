/*
 * Tracks a group room's member ids in two lists, pending and selected, and moves an id from
 * pending to selected when it is marked.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberState {
    public ArrayList selectedIds = new ArrayList();
    int seatIndex;
    String name;
    String token;
    public int roomSize;
    ArrayList pendingIds = new ArrayList();
    public long groupId;
    public long roomId;

    public GroupMemberState(long groupId, long roomId) {
        this.groupId = groupId;
        this.roomId = roomId;
    }

    public final void markSelected(int id) {
        // Integer.valueOf selects remove(Object), so this drops the id value rather than the
        // element at that index.
        pendingIds.remove(Integer.valueOf(id));
        if (!selectedIds.contains(Integer.valueOf(id))) {
            selectedIds.add(Integer.valueOf(id));
        }
    }

    public final void addPending(List ids) {
        // Skips ids that are already pending or selected, so through these two methods an id never
        // sits in both lists or twice in one list.
        for (Integer i : (List<Integer>) ids) {
            int id = i;
            if (!pendingIds.contains(Integer.valueOf(id)) && !selectedIds.contains(Integer.valueOf(id))) {
                pendingIds.add(Integer.valueOf(id));
            }
        }
    }
}
