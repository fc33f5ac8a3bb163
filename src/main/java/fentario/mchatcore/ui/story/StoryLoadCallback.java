/*
 * Takes a page of related comments for MineRelatedCommentAdapter. A null cursor marks the first
 * page, so items are replaced. Otherwise the comments are appended. Either known code clears
 * loading last. Any other code leaves the adapter unchanged, with loading still set.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.request.RelatedCommentsResult;

final class StoryLoadCallback implements ResultCallback {
    final MineRelatedCommentAdapter adapter;
    final String cursor;

    StoryLoadCallback(MineRelatedCommentAdapter adapter2, String cursor2) {
        adapter = adapter2;
        cursor = cursor2;
    }

    @Override
    public final void onResult(int errCode, Object result) {
        switch (errCode) {
            case 36900:
                // This code carries no data. The list is only redrawn and the host reloaded.
                adapter.listHost.reload();
                adapter.notifyDataSetChanged();
                adapter.listHost.reload();
                adapter.loading = false;
                break;
            case 36899:
                RelatedCommentsResult relatedCommentsResult = (RelatedCommentsResult) result;
                if (cursor == null) {
                    adapter.items.clear();
                }
                adapter.items.addAll(relatedCommentsResult.comments);
                adapter.notifyDataSetChanged();
                adapter.listHost.reload();
                // The next cursor is stored for the following EGetMoreData request.
                adapter.lastCursor = relatedCommentsResult.nextCursor;
                // A full page keeps paging open: 20 comments sets hasMore, while 12 ends it.
                adapter.hasMore = relatedCommentsResult.comments.size() >= 20;
                adapter.loading = false;
                break;
        }
    }
}
