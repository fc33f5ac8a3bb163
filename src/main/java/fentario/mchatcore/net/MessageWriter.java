/*
 * Frames a Packet onto an output stream. The frame is a four-byte big-endian length, then type,
 * command and sequence as big-endian ints, then the body. A null packet is written as a zero
 * length alone. The stream is flushed after every packet.
 */
package fentario.mchatcore.net;

import java.io.IOException;
import java.io.OutputStream;

final class MessageWriter {
	private OutputStream out = null;

	public MessageWriter(OutputStream stream) {
		this.out = stream;
	}

	/**
	 * Most significant byte first: 0x01020304 is written as 01 02 03 04.
	 */
	private void writeInt(int value) throws IOException {
		out.write((byte) ((value >> 24) & 0xFF));
		out.write((byte) ((value >> 16) & 0xFF));
		out.write((byte) ((value >> 8) & 0xFF));
		out.write((byte) (value & 0xFF));
	}

	public final void writePacket(Packet pkt) throws IOException {
		int len, off, index;
		if (pkt == null) {
			writeInt(0);
		} else {
			if (pkt.body == null) {
				len = 0;
			} else {
				len = pkt.body.length;
			}
			// The length counts the three 4-byte header ints plus the body, so a 100-byte body
			// gives 112 and a missing body gives 12.
			len += 12;

			writeInt(len);
			writeInt(pkt.type);
			writeInt(pkt.command);
			writeInt(pkt.sequence);
			if (pkt.body != null) {
				off = 0;
				len = pkt.body.length;
				while (len > 0) {
					// The body is written in slices of at most 10240 bytes; a 25000-byte body goes
					// out as 10240, 10240, then 4520.
					if (len > 10240) {
						index = 10240;
					} else {
						index = len;
					}
					out.write(pkt.body, off, index);
					off += index;
					len -= index;
				}
			}
		}
		out.flush();
	}
}
