/*
 * Packet pairing a caller-chosen type with a byte array that getBody returns as the same array
 * reference.
 */
package fentario.mchatcore.packet;

public final class TypedBytesPacket implements Packet {
	byte body[];
	byte type;

	public TypedBytesPacket(byte type, byte[] data) {
		super();
		this.type = type;
		this.body = data;
	}

	@Override
	public final byte[] getBody() {
		return this.body;
	}

	@Override
	public final byte getType() {
		return this.type;
	}
}
