/*
 * Packet of type 17 carrying the inverse of the game's fromJson flag: 0 when it is set, 1
 * otherwise, encoded with intToBytes.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class FlagEncoder implements Packet {

    final GameInfo game;

    FlagEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 17;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.fromJson ? 0 : 1);
    }
}
