/*
 * Packet of type 1 whose body is the game's name field, turned into bytes by
 * StringUtil.stringToBytes when getBody runs.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class IdEncoder implements Packet {

    final GameInfo game;

    IdEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.name);
    }
}
