/*
 * Packet of type 8 whose body is the game's displayPosition int, read from the GameInfo when
 * getBody runs.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class IntEncoderG implements Packet {

    final GameInfo game;

    IntEncoderG(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.displayPosition);
    }
}
