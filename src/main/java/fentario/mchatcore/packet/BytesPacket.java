/*
 * Packet that sends a caller's byte array unchanged, always under the fixed type 13.
 */
package fentario.mchatcore.packet;

public final class BytesPacket implements Packet {
	private byte type;
	private byte[] body;

	public BytesPacket(byte[] body) {
		super();
		this.type = 13;
		this.body = body;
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
