/*
 * Packet carrying one int, encoded by StringUtil.intToBytes on each getBody call, under a
 * caller-chosen type.
 */
package fentario.mchatcore.packet;

import fentario.mchatcore.util.StringUtil;

public final class IntPacket implements Packet {
	private byte type;
	private int value;

	public IntPacket(byte type, int value) {
		super();
		this.type = type;
		this.value = value;
	}

	@Override
	public final byte[] getBody() {
		return StringUtil.intToBytes(this.value);
	}

	@Override
	public final byte getType() {
		return this.type;
	}
}
