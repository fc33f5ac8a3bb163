/*
 * Orders match objects by ascending start offset, and on equal starts by descending end, so the
 * longer span sorts first; removeOverlaps relies on this order.
 */
package fentario.mchatcore.util;

import java.util.Comparator;

final class SpanRangeComparator implements Comparator {
    @Override
    public final boolean equals(Object obj) {
        // Returns false for every object, including this comparator itself.
        return false;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        int result;
        if(((NamedCounter)object1).first < ((NamedCounter)object2).first) {
            result = -1;
        } else if(((NamedCounter)object1).first > ((NamedCounter)object2).first) {
            result = 1;
        } else if(((NamedCounter)object1).second < ((NamedCounter)object2).second) {
            result = 1;
        } else if(((NamedCounter)object1).second > ((NamedCounter)object2).second) {
            result = -1;
        } else {
            result = 0;
        }

        return result;
    }
}
