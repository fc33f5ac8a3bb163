/*
 * Packet of type 18 whose body is the game's lastUpdateTime long, encoded with
 * StringUtil.longToBytes at each getBody call.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class RawEncoderR implements Packet {

    final GameInfo game;

    RawEncoderR(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 18;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.longToBytes(game.lastUpdateTime);
    }
}
