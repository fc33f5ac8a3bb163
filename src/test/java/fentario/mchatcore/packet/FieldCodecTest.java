package fentario.mchatcore.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The socket bodies' fields: big-endian numbers, length-prefixed strings, fixed 104-byte text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FieldCodecTest {

    @Test
    public void fieldsReadBackAsWritten() throws Exception {
        PacketWriter w = new PacketWriter();
        w.writeInt(-2);
        w.writeShort(0x1234);
        w.writeLong(1L << 40);
        w.writeByteString("héllo");
        w.writeShortString("世界");
        w.writeIntString(null);
        w.writeByteArray(null);
        w.writeByteArray(new byte[] {9, 8});
        PacketReader r = new PacketReader(w.toByteArray());
        assertEquals(-2, r.readInt());
        assertEquals(0x1234, r.readShort());
        assertEquals(1L << 40, r.readLong());
        assertEquals("héllo", r.readByteString());
        assertEquals("世界", r.readShortString());
        assertEquals("", r.readIntString());
        assertNull(r.readIntBytes());
        assertArrayEquals(new byte[] {9, 8}, r.readIntBytes());
    }

    @Test
    public void accountTextTakesExactly104Bytes() throws Exception {
        PacketWriter w = new PacketWriter();
        w.writeString("10001");
        w.writeByte(7);
        byte[] b = w.toByteArray();
        assertEquals(105, b.length);
        assertEquals('1', b[0]);
        assertEquals(0, b[5]);
        assertEquals(7, b[104]);
    }

    @Test
    public void readingPastTheEndIsAProtocolError() throws Exception {
        PacketWriter w = new PacketWriter();
        w.writeShort(10);
        w.writeByte('a');
        PacketReader r = new PacketReader(w.toByteArray());
        try {
            r.readShortString();
            fail("a string longer than the body was read");
        } catch (ProtocolException expected) {
            // the body ends before the string does
        }
    }
}
