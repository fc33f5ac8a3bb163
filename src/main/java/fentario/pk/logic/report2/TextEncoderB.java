/*
 * Packet of type 2 whose body is the game's gameId, turned into bytes by StringUtil.stringToBytes
 * when getBody runs.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextEncoderB implements Packet {

    final GameInfo game;

    TextEncoderB(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.stringToBytes(game.gameId);
    }
}
