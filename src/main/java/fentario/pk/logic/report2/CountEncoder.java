/*
 * Packet of type 16 whose body is the game's playerLimit, encoded with StringUtil.intToBytes each
 * time getBody is called.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class CountEncoder implements Packet {

    final GameInfo game;

    CountEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 16;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.playerLimit);
    }
}
