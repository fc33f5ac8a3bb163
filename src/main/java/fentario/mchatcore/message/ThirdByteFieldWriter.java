/*
 * Writes the message's playedTime as the bytes from StringUtil.longToBytes, under packet type 3.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ThirdByteFieldWriter implements Packet {
	final ChatMessage message;

	ThirdByteFieldWriter(ChatMessage message) {
		this.message = message;
	}
	
	@Override
	public final byte[] getBody() {
		return StringUtil.longToBytes(this.message.playedTime);
	}

	@Override
	public final byte getType() {
		return 3;
	}
}
