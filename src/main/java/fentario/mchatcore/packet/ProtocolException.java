/*
 * Checked exception that PacketReader throws when input ends early or a declared length exceeds
 * the remaining bytes.
 */
package fentario.mchatcore.packet;

public final class ProtocolException extends Exception {

	public ProtocolException() {
		super();
	}

	public ProtocolException(String msg) {
		super(msg);
	}

}
