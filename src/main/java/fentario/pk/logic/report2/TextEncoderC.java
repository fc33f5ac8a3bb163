/*
 * Packet of type 3 whose body is the game's description string, converted with
 * StringUtil.stringToBytes at each getBody call.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderC implements Packet {

    final GameInfo game;

    TextEncoderC(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 3;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.description);
    }
}
