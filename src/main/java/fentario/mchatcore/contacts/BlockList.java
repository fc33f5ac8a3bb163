/*
 * Keeps an in-memory list of blocked user ids as boxed Integers, mirrored into BlockUserStore,
 * behind a lazily created singleton. loadBlockData subscribes the instance to dispatcher code 1.
 * When that event arrives and the preference flag is unset, onEvent sends a GetBlockListRequest
 * with a BlockLoader callback. BlockLoader then replaces the list and the store through
 * updateBlockedIds and sets the flag. reloadBlockedIds refills the list from the store, while
 * blockId and unblockId change the list and the store together and then notify ContactsManager.
 */
package fentario.mchatcore.contacts;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.database.BlockUserStore;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.request.GetBlockListRequest;
import fentario.mchatcore.util.event.EventHandler;

public class BlockList implements EventHandler {
    private static final String TAG = BlockList.class.getSimpleName();
    private static BlockList instance;
    /**
     * Holds Integer user ids and also serves as the lock for each method that reads or writes the
     * list.
     */
    private ArrayList blockedIds = new ArrayList();

    public static BlockList getInstance() {
        if (instance == null) {
            instance = new BlockList();
        }
        return instance;
    }

    @Override
    public final void onEvent(Object sender, int eventCode, Object... obj) {
        switch (eventCode) {
            case 1:
                // The block list is fetched from the server only once.
                boolean isLoadedData = PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_HAS_LOAD_BLOCK_DATA", false);
                if (!isLoadedData) {
                    // BlockLoader sets the flag only in the onResult overload that receives a
                    // result object, so if that overload never runs, a later code-1 event sends
                    // the request again.
                    new GetBlockListRequest(new BlockLoader(this), Integer.MAX_VALUE, null, false).send();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the list, adds the userId of each UserInfo in ids, then writes the same list to the
     * store. ids must be non-null and hold only UserInfo, because the cast runs after the clear.
     */
    public final void updateBlockedIds(ArrayList ids) {
        synchronized (blockedIds) {
            blockedIds.clear();
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                blockedIds.add(Integer.valueOf(((UserInfo) iterator.next()).userId));
            }
            BlockUserStore.getInstance().replaceAll(blockedIds);
        }
    }

    /**
     * A linear scan that compares int values, so it returns false on an empty list and its cost
     * grows with the list.
     */
    public final boolean isBlocked(int userId) {
        synchronized (blockedIds) {
            Iterator iterator = blockedIds.iterator();
            while (iterator.hasNext()) {
                if (((Integer) iterator.next()).intValue() == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    public final void reloadBlockedIds() {
        synchronized (blockedIds) {
            ArrayList loaded = BlockUserStore.getInstance().loadAll();
            blockedIds.clear();
            // Entries are added unchecked, so the Integer cast in isBlocked relies on loadAll
            // returning Integer elements.
            blockedIds.addAll(loaded);
            Log.d(TAG, blockedIds.toString());
        }
    }

    public final void blockId(int userId) {
        synchronized (blockedIds) {
            // isBlocked takes the same monitor again, which Java allows because monitors are
            // reentrant. An id already present is not added twice.
            if (!isBlocked(userId)) {
                blockedIds.add(Integer.valueOf(userId));
                BlockUserStore.getInstance().blockUser(userId);
            }
            // Runs while the lock is held and whether or not the id was new.
            ContactsManager.getInstance().notifyContactAdded(userId);
        }
    }

    public final void loadBlockData() {
        // Only registers for code 1; the fetch happens later in onEvent.
        MessageDispatcherFactory.getInstance().subscribe(1, this);
    }

    public final void unblockId(int userId) {
        synchronized (blockedIds) {
            // Stops at the first match and touches the store only when one is found, but
            // notifyContactRemoved runs even when the id was absent.
            for (int i = 0; i < blockedIds.size(); i++) {
                if (((Integer) blockedIds.get(i)).intValue() == userId) {
                    blockedIds.remove(i);
                    BlockUserStore.getInstance().unblockUser(userId);
                    break;
                }
            }
            ContactsManager.getInstance().notifyContactRemoved(userId);
        }
    }
}
