/*
 * Packet of type 19 whose body is the game's extraInfo string, converted with
 * StringUtil.stringToBytes at each getBody call.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderS implements Packet {

    final GameInfo game;

    TextEncoderS(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 19;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.extraInfo);
    }
}
