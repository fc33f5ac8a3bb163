/*
 * Field part of type 2 that carries the video file message's pieceCount as an int through
 * StringUtil.intToBytes, third among buildVideoFilePacket's parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.util.StringUtil;

final class PieceCountSource implements Packet {
    final VideoFileMessage message;

    PieceCountSource(VideoFileMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(message.pieceCount);
    }

    @Override
    public final byte getType() {
        return (byte) 2;
    }
}
