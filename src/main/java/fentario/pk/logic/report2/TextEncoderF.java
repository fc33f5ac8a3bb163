/*
 * Packet of type 5 whose body is the game's link string, converted with StringUtil.stringToBytes
 * when getBody runs.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderF implements Packet {

    final GameInfo game;

    TextEncoderF(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 5;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.link);
    }
}
