/*
 * Packet of type 21 whose body is the game's playingUserText string, converted with
 * StringUtil.stringToBytes when getBody is called.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderW implements Packet {

    final GameInfo game;

    TextEncoderW(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 21;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.playingUserText);
    }
}
