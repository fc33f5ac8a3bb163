/*
 * Takes a page result for OtherUserStoryAdapter. A null cursor marks the first page, so items are
 * replaced. Otherwise the stories are appended. Either known code clears loading last. Any other
 * code leaves the adapter unchanged.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;

import fentario.mchatcore.ResultCallback;

final class OtherUserLoadCallback implements ResultCallback {
    final OtherUserStoryAdapter adapter;
    final String cursor;

    OtherUserLoadCallback(OtherUserStoryAdapter adapter2, String cursor2) {
        adapter = adapter2;
        cursor = cursor2;
    }

    @Override
    public final void onResult(int errCode, Object result) {
        switch (errCode) {
            // This code carries no data. The list is only redrawn and the host reloaded.
            case 36898:
                adapter.listHost.reload();
                adapter.notifyDataSetChanged();
                adapter.listHost.reload();
                adapter.loading = false;
                break;
            // This code carries an ArrayList of stories.
            case 36897:
                ArrayList list = (ArrayList) result;
                if (cursor == null) {
                    adapter.items.clear();
                }
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
                adapter.listHost.reload();
                // A full page keeps paging open: 20 stories sets hasMore, while 12 ends it.
                adapter.hasMore = list.size() >= 20;
                adapter.loading = false;
                break;
        }
    }
}
