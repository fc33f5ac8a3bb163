/*
 * Packet whose body is one byte, 1 for true and 0 for false, under a caller-chosen type.
 */
package fentario.mchatcore.packet;

public final class BoolPacket implements Packet {

	private byte type;
	private boolean value;

	public BoolPacket(byte type, boolean value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public final byte[] getBody() {
		if (value) {
			return new byte[] { 1 };
		} else {
			return new byte[] { 0 };
		}
	}

	@Override
	public final byte getType() {
		return type;
	}

}
