/*
 * Compares BaseRecords by descending timestamp: for stamps 5 and 3, compare returns -1, so 5 sorts
 * first; equal stamps return 0.
 */
package fentario.mchatcore.uinew.adapter;

import java.util.Comparator;

import fentario.mchatcore.feed.BaseRecord;

 final class NotificationComparator implements Comparator {
    final GroupNotificationAdapter adapter;

    NotificationComparator(GroupNotificationAdapter owner) {
        adapter = owner;
    }

     /**
      * The byte argument is ignored; this constructor only delegates.
      */
     NotificationComparator(GroupNotificationAdapter owner, byte b) {
        this(owner);
    }

    // Newest records first.
    @Override
    public final int compare(Object a, Object b) {
        BaseRecord r1 = (BaseRecord) a;
        BaseRecord r2 = (BaseRecord) b;
        if (r1.timestamp > r2.timestamp) {
            return -1;
        }
        return r1.timestamp == r2.timestamp ? 0 : 1;
    }
}
