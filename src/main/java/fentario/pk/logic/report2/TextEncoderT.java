/*
 * Packet of type 20 whose body is the game's inviteMessage string, converted with
 * StringUtil.stringToBytes when getBody runs.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderT implements Packet {

    final GameInfo game;

    TextEncoderT(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 20;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.inviteMessage);
    }
}
