/*
 * Packet of type 4 whose body is the game's gameType, encoded with StringUtil.intToBytes when
 * getBody is called.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class IntEncoderD implements Packet {

    final GameInfo game;

    IntEncoderD(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.gameType);
    }
}
