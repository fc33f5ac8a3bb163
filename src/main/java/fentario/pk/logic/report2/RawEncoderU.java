/*
 * Packet of type 22 whose body is the game's updateTime long, encoded with StringUtil.longToBytes
 * when getBody runs.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class RawEncoderU implements Packet {

    final GameInfo game;

    RawEncoderU(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 22;
    }

    @Override
    public byte[] getBody() {
        return StringUtil.longToBytes(game.updateTime);
    }
}
