/*
 * Packet of type 7 carrying the inverse of the game's recommended flag: 0 when recommended, 1
 * otherwise, encoded with intToBytes.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class PausedFlagEncoder implements Packet {

    final GameInfo game;

    PausedFlagEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 7;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.recommended ? 0 : 1);
    }
}
