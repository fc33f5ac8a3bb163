/*
 * Packet carrying a string, converted by StringUtil.stringToBytes on each getBody call, under a
 * caller-chosen type.
 */
package fentario.mchatcore.packet;

import fentario.mchatcore.util.StringUtil;

public final class StringPacket implements Packet {
	private byte type;
	private String body;

	public StringPacket(byte type, String body) {
		super();
		this.type = type;
		this.body = body;
	}

	@Override
	public final byte[] getBody() {
		return StringUtil.stringToBytes(this.body);
	}

	@Override
	public final byte getType() {
		return type;
	}
}
