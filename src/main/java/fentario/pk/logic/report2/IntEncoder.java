/*
 * Packet of type 15 whose body is the game's priority int, read from the shared GameInfo at each
 * getBody call.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class IntEncoder implements Packet {

    final GameInfo game;

    IntEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 15;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.intToBytes(game.priority);
    }
}
