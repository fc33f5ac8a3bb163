/*
 * Holds one page of a block-list reply: the UserInfo entries in blocks, and the token for the next
 * page, which stays null when the reply has none.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

public final class BlockListResult {
    final GetBlockListRequest owner;
    public ArrayList blocks;
    public String nextToken;

    public BlockListResult(GetBlockListRequest getblocklistrequest) {
        super();
        owner = getblocklistrequest;
		blocks = new ArrayList();
        nextToken = null;
    }
}
