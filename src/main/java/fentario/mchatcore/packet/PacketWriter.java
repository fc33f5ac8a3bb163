/*
 * Builds a message in memory from big-endian integers, length-prefixed strings and byte arrays,
 * and zero-padded fixed-width fields. The layouts mirror PacketReader, so writeByteString,
 * writeShortString, writeIntString and writeByteArray pair with readByteString, readShortString,
 * readIntString and readIntBytes. Bytes accumulate in the inherited ByteArrayOutputStream buffer
 * in call order.
 */
package fentario.mchatcore.packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import fentario.mchatcore.util.StringUtil;

public final class PacketWriter extends ByteArrayOutputStream {
	public PacketWriter() {
	}

	public PacketWriter(int capacity) {
		super(capacity);
	}

	/**
	 * Most significant byte first: 258 is written as 00 00 01 02.
	 */
	public final void writeInt(int i) {
		write((byte) ((i >> 24) & 255));
		write((byte) ((i >> 16) & 255));
		write((byte) ((i >> 8) & 255));
		write((byte) (i & 255));
	}

	public final void writeLong(long l) {
		write((byte) ((int) ((l >> 56) & 255)));
		write((byte) ((int) ((l >> 48) & 255)));
		write((byte) ((int) ((l >> 40) & 255)));
		write((byte) ((int) ((l >> 32) & 255)));
		write((byte) ((int) ((l >> 24) & 255)));
		write((byte) ((int) ((l >> 16) & 255)));
		write((byte) ((int) ((l >> 8) & 255)));
		write((byte) ((int) (l & 255)));
	}

	public final void writeString(String str) {
		// Writes a fixed 104-byte field: a 10-byte string is followed by 94 zero bytes.
		writeFixedBytes(StringUtil.stringToBytes(str), 104);
	}

	public final void writeByteArray(byte[] bArr) throws IOException {
		if (bArr == null) {
			// A null array is written as length 0, which readIntBytes turns back into null.
			writeInt(0);
		} else {
			writeInt(bArr.length);
			write(bArr);
		}
	}

	// writes the bytes and pads with zeros up to totalSize
	public final void writeFixedBytes(byte[] bytes, int totalSize) {
		// A null array produces totalSize zero bytes.
		if (bytes == null) {
			while (true) {
				int next = totalSize - 1;
				if (totalSize > 0) {
					write(0);
					totalSize = next;
					continue;
				}
				return;
			}
		}

		write(bytes, 0, bytes.length);
		// If bytes is longer than totalSize, this goes negative, the padding loop stops at once
		// and the whole array stays written, so the field grows past totalSize.
		totalSize -= bytes.length;

		while (true) {
			int next = totalSize - 1;
			if (totalSize <= 0) {
				break;
			}

			write(0);
			totalSize = next;
		}
	}

	/**
	 * Only the low 16 bits are kept: 70000 is written as 11 70, the same as 4464.
	 */
	public final void writeShort(int i) {
		write((byte) ((i >> 8) & 255));
		write((byte) (i & 255));
	}

	public final void writeShortString(String str) throws IOException {
		if (str == null) {
			writeShort(0);
		} else {
			byte[] bytes = StringUtil.stringToBytes(str);
			writeShort(bytes.length);
			write(bytes);
		}
	}

	public final void writeByte(int i) {
		write(i);
	}

	public final void writeIntString(String str) throws IOException {
		if (str == null) {
			writeInt(0);
		} else {
			byte[] bytes = StringUtil.stringToBytes(str);
			writeInt(bytes.length);
			write(bytes);
		}
	}

	public final void writeByteString(String str) throws IOException {
		if (str == null) {
			write(0);
		} else {
			byte[] bytes = StringUtil.stringToBytes(str);
			// write(int) keeps only the low eight bits, so this prefix holds lengths up to 255.
			write(bytes.length);
			write(bytes);
		}
	}
}
