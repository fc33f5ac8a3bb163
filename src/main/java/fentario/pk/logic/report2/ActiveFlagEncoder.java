/*
 * Packet of type 24 carrying the inverse of the game's pending flag: 0 when pending, 1 otherwise,
 * encoded with StringUtil.intToBytes.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ActiveFlagEncoder implements Packet {

    final GameInfo game;

    ActiveFlagEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 24;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.pending ? 0 : 1);
    }
}
