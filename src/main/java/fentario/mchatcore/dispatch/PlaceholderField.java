/*
 * Packet field of type 3 whose body is always the single byte 0; it carries no state.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;

final class PlaceholderField implements Packet {
    PlaceholderField() {
    }

    @Override
    public final byte[] getBody() {
        return new byte[]{0};
    }

    @Override
    public final byte getType() {
        return 3;
    }
}
