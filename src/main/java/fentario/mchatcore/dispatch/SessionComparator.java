package fentario.mchatcore.dispatch;

import java.util.Comparator;

/**
 * Orders sessions by newest sort time first. Equal times fall back to sortName, ignoring case.
 */
public final class SessionComparator implements Comparator {
    @Override
    public final int compare(Object x, Object y) {
        ChatSession xx = (ChatSession) x;
        ChatSession yy = (ChatSession) y;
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
