/*
 * Writes the message's sentTime as the bytes from StringUtil.longToBytes, under packet type 1.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class FirstByteFieldWriter implements Packet {
	final ChatMessage message;

	FirstByteFieldWriter(ChatMessage message) {
		this.message = message;
	}
	
	@Override
	public final byte[] getBody() {
		return StringUtil.longToBytes(this.message.sentTime);
	}

	@Override
	public final byte getType() {
		return 1;
	}
}
