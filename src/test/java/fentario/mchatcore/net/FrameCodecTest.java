package fentario.mchatcore.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The socket frame: int length | int type | int command | int sequence | body. */
public class FrameCodecTest {

    private static Packet packet(int type, int command, byte[] body) {
        Packet p = new Packet();
        p.type = type;
        p.command = command;
        p.body = body;
        return p;
    }

    @Test
    public void frameCountsHeaderAndBodyAndReadsBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MessageWriter(out).writePacket(packet(0, 3, new byte[] {7, 8, 9}));
        byte[] frame = out.toByteArray();
        assertEquals(16 + 3, frame.length);
        PacketStreamReader in = new PacketStreamReader(new ByteArrayInputStream(frame));
        assertEquals(15, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(3, in.readInt());
        assertEquals(0, in.readInt());
        assertArrayEquals(new byte[] {7, 8, 9}, new byte[] {frame[16], frame[17], frame[18]});
    }

    @Test
    public void emptyAndNullPackets() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MessageWriter writer = new MessageWriter(out);
        writer.writePacket(packet(0, 5, null));
        writer.writePacket(null);
        PacketStreamReader in = new PacketStreamReader(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(12, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(5, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(20, out.size());
    }

    @Test
    public void largeBodyGoesOutInPiecesOf10240() throws Exception {
        final List<Integer> writes = new ArrayList<Integer>();
        OutputStream counting = new ByteArrayOutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                writes.add(len);
                super.write(b, off, len);
            }
        };
        byte[] body = new byte[25000];
        body[24999] = 42;
        new MessageWriter(counting).writePacket(packet(118, 0, body));
        assertEquals(List.of(10240, 10240, 4520), writes);
        byte[] frame = ((ByteArrayOutputStream) counting).toByteArray();
        assertEquals(42, frame[16 + 24999]);
        assertEquals(25012, new PacketStreamReader(new ByteArrayInputStream(frame)).readInt());
    }

    @Test
    public void socketServerAddresses() {
        ServerAddress a = ServerAddress.parse("socket://127.0.0.1:14018");
        assertEquals("socket", a.scheme);
        assertEquals("127.0.0.1", a.host);
        assertEquals(14018, a.port);
        assertEquals(a, ServerAddress.parse("SOCKET://127.0.0.1:14018"));
        assertNull(ServerAddress.parse("nohost"));
    }
}
