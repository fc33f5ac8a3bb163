/*
 * Contract for a message: a one-byte type plus its body bytes.
 */
package fentario.mchatcore.packet;

public interface Packet {
    byte[] getBody();

    byte getType();
}
