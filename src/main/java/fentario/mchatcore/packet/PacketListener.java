/*
 * Callback that receives one message as its type byte and raw body bytes.
 */
package fentario.mchatcore.packet;

public interface PacketListener {
	void onPacket(byte type, byte[] data);
}
