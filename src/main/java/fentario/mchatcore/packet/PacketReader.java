/*
 * Parses a byte array field by field: big-endian integers, and strings or byte arrays prefixed by
 * a 1-, 2- or 4-byte length or by a seven-bit variable length. Every read advances the position of
 * the underlying ByteArrayInputStream, so fields must be read in the order they were written.
 * Running short of bytes throws ProtocolException instead of returning partial data. A zero or
 * negative length yields "" or null rather than an error.
 */
package fentario.mchatcore.packet;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import fentario.mchatcore.util.StringUtil;

public final class PacketReader extends ByteArrayInputStream {
    public PacketReader(byte[] bArr) {
        super(bArr);
    }

    /**
     * count minus pos is the number of unread bytes; asking for more fails before any byte is
     * consumed.
     */
    private void ensureAvailable(int i) throws ProtocolException {
        if (i > this.count - this.pos) {
            throw new ProtocolException();
        }
    }

    private void readFully(byte[] bArr, int i) throws ProtocolException {
        if (bArr == null || bArr.length < 0) {
            throw new ProtocolException();
        }
        // ByteArrayInputStream.read returns fewer bytes when the buffer runs out, so any count
        // other than exactly i is treated as truncated input.
        int read = read(bArr, 0, i);
        if (read == -1 || read != i) {
            throw new ProtocolException();
        }
    }

    /**
     * Big-endian: bytes 00 00 01 02 give 258.
     */
    public final int readInt() throws ProtocolException {
        int i = 0;
        for (int n = 0; n < 4; n++) {
            i = (i << 8) | (readByte() & 255);
        }
        return i;
    }

    public final String readString(int i) throws ProtocolException {
        if (i < 0) {
            return null;
        }
        if (i == 0) {
            return "";
        }
        ensureAvailable(i);
        byte[] bArr = new byte[i];
        readFully(bArr, i);
        return StringUtil.bytesToString(bArr);
    }

    /**
     * Same big-endian scheme over eight bytes, most significant first.
     */
    public final long readLong() throws ProtocolException {
        long j = 0;
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6, 7}) {
            j = (j << 8) | ((long) (readByte() & 255));
        }
        return j;
    }

    public final byte[] readBytes(int i) throws ProtocolException {
        if (i <= 0) {
            return null;
        }
        ensureAvailable(i);
        byte[] bArr = new byte[i];
        readFully(bArr, i);
        return bArr;
    }

    /**
     * readByte yields 0..255, so the result is an unsigned 16-bit value; bytes 01 00 give 256.
     */
    public final int readShort() throws ProtocolException {
        int readByte = readByte();
        return (readByte << 8) | (readByte() & 255);
    }

    public final int readByte() throws ProtocolException {
        int read = read();
        if (read != -1) {
            return read;
        }
        throw new ProtocolException("the end of the stream has been reached.");
    }

    public final String readByteString() throws ProtocolException {
        return readString(readByte());
    }

    public final String readShortString() throws ProtocolException {
        return readString(readShort());
    }

    public final String readIntString() throws ProtocolException {
        return readString(readInt());
    }

    /**
     * Decodes a length stored seven bits per byte, most significant group first, where a set high
     * bit means another byte follows: bytes 81 05 give (1 << 7) + 5 = 133, and then 133 string
     * bytes are read.
     */
    public final String readVarString() throws ProtocolException {
        int i = 0;
        int readByte;
        do {
            readByte = readByte();
            i = (i << 7) + (readByte & 127);
        } while ((readByte & 128) > 0);
        if (i < 0) {
            i++;
        }
        return readString(i);
    }

    /**
     * Reads a 2-byte length and then that many bytes; a zero length gives null.
     */
    public final byte[] readShortBytes() throws ProtocolException {
        int readShort = readShort();
        if (readShort <= 0) {
            return null;
        }
        ensureAvailable(readShort);
        byte[] bArr = new byte[readShort];
        readFully(bArr, readShort);
        return bArr;
    }

    /**
     * A zero length gives null, so an empty array written by PacketWriter.writeByteArray comes
     * back as null.
     */
    public final byte[] readIntBytes() throws ProtocolException {
        int readInt = readInt();
        if (readInt <= 0) {
            return null;
        }
        ensureAvailable(readInt);
        byte[] bArr = new byte[readInt];
        readFully(bArr, readInt);
        return bArr;
    }

    /**
     * Index of the next unread byte in the buffer.
     */
    public final int getPosition() {
        return this.pos;
    }

    /**
     * Closing a ByteArrayInputStream has no effect; the catch only satisfies the checked
     * exception.
     */
    public final void closeQuietly() {
        try {
            close();
        } catch (IOException e) {
        }
    }
}
