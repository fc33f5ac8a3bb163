/*
 * Writes the message's receivedTime as the bytes from StringUtil.longToBytes, under packet type 2.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SecondByteFieldWriter implements Packet {
	final ChatMessage message;

	SecondByteFieldWriter(ChatMessage message) {
		this.message = message;
	}

	@Override
	public final byte[] getBody() {
		return StringUtil.longToBytes(this.message.receivedTime);
	}

	@Override
	public final byte getType() {
		return 2;
	}
}
