/*
 * Orders chat list items newest first by getSortTime, e.g. time 5 comes before time 3; equal times
 * fall back to case-insensitive sortName order.
 */
package fentario.mchatcore.dispatch;

import java.util.Comparator;

public final class SessionComparator implements Comparator {
    @Override
    public final int compare(Object x, Object y) {
        ChatListItem xx = (ChatListItem) x;
        ChatListItem yy = (ChatListItem) y;
        long xTime = xx.getSortTime();
        long yTime = yy.getSortTime();
        if (xTime > yTime) {
            return -1;
        }
        if (xTime == yTime) {
            return xx.sortName.compareToIgnoreCase(yy.sortName);
        }
        return 1;
    }
}
