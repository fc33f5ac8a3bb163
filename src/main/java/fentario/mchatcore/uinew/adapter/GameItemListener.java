/*
 * Callback receiving a record and an action code; the listeners here pass 1 for accept and 2 for
 * refuse.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.feed.BaseRecord;

public interface GameItemListener {
    void onItemAction(BaseRecord baseRecord, int i);
}
