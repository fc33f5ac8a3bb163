/*
 * Receives the block-list request result, passes its blocks to the BlockList singleton, and
 * records in preferences that the list has been loaded, so that BlockList.onEvent skips later
 * fetches.
 */
package fentario.mchatcore.contacts;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.BlockListResult;

final class BlockLoader implements ResponseCallback {
    final BlockList owner;

    BlockLoader(BlockList owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int id, int status, Object result, TimedRequest jsonUtil) {
        BlockList.getInstance().updateBlockedIds(((BlockListResult) result).blocks);
        // Set only after updateBlockedIds returns, so the flag is raised once both the list and
        // the store hold the new ids.
        PreferenceUtil.putBoolean(ShellApp.getInstance(), "KEY_HAS_LOAD_BLOCK_DATA", true);
    }

    @Override
    public final void onResult(int id, int status, int detailCode, TimedRequest jsonUtil) {
    }
}
