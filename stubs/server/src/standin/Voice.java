// Stand-in for the app's servers, used for running and testing the app here.
// Invitations to a group's voice room on the voip service: an invitation (op 3) is told to each
// invited user who is online (op 4) and answered to the inviter, and an invited user's answer
// (op 5) reaches the inviter. No voice travels here.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class Voice {
    /** The voip service id (integer resource VOIPServiceID). */
    static final int SERVICE = 20;

    private final SocketHub hub;

    Voice(SocketHub hub) {
        this.hub = hub;
    }

    /** Body: int request id | byte op | the op's fields, as PacketFactory2 builds them. */
    void handle(int from, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int reqId = in.readInt();
        int op = in.readByte();
        if (op == 3) {
            long groupId = in.readLong();
            long roomId = in.readLong();
            boolean told = false;
            for (int n = in.readInt(); n > 0; n--) {
                told |= hub.sendTo(in.readInt(), SERVICE, 0, frame(0, 4, d -> {
                    d.writeInt(from);
                    d.writeLong(groupId);
                    d.writeLong(roomId);
                }));
            }
            boolean ok = told;
            hub.sendTo(from, SERVICE, 0, frame(reqId, 3, d -> d.writeByte(ok ? 0 : 1)));
        } else if (op == 5) {
            int answer = in.readByte();
            int inviter = in.readInt();
            long groupId = in.readLong();
            long roomId = in.readLong();
            hub.sendTo(inviter, SERVICE, 0, frame(0, 5, d -> {
                d.writeByte(answer);
                d.writeInt(from);
                d.writeLong(groupId);
                d.writeLong(roomId);
            }));
        } else {
            StandInServer.log("socket: voip op " + op + " from user " + from + " not served yet");
        }
    }

    private interface Fields {
        void write(DataOutputStream d) throws IOException;
    }

    private static byte[] frame(int reqId, int op, Fields fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(reqId);
        d.writeByte(op);
        fields.write(d);
        return bytes.toByteArray();
    }
}
