/*
 * Packet of type 14 whose body is the game's timestamp as string bytes; a null timestamp is sent
 * as an empty string.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class NameEncoder implements Packet {

    final GameInfo game;

    NameEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 14;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.timestamp == null ? "" : game.timestamp);
    }
}
