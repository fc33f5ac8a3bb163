/*
 * Packet of type 6 whose body is the game's avatar string, converted with StringUtil.stringToBytes
 * when getBody is called.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderE implements Packet {

    final GameInfo game;

    TextEncoderE(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.avatar);
    }
}
