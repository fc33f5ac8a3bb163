/*
 * Builds the voice-service packets this client sends and keeps a table from request id to what the
 * reply handler needs. Each body starts with a request id and a command byte. Request ids come
 * from one counter that starts at a random value and goes up by one per packet. Room fetch (with a
 * callback), room join and invite store an entry under their id, and GroupProtocolHandler takes it
 * back when the reply with that id arrives. Response, status query and status update store
 * nothing.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.net.ExtendedPacket;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.packet.PacketWriter;

public final class VoipPacketFactory {
    /**
     * Math.random() times 100, cast to int, gives a start from 0 to 99.
     */
    private static int nextId = ((int) (Math.random() * 100.0d));
    /**
     * A room fetch entry can also be removed by the timeout in VoipCallManager. Any other entry
     * stays until its reply takes it.
     */
    private static Hashtable pendingCallbacks = new Hashtable();

    private static int nextRequestId() {
        int i = nextId;
        nextId = i + 1;
        return i;
    }

    /**
     * Removes and returns the entry so that each one is consumed once, or returns null if none is
     * stored.
     */
    public static Object takePending(int requestId) {
        return pendingCallbacks.remove(Integer.valueOf(requestId));
    }

    public static Object removePending(int requestId) {
        return pendingCallbacks.remove(Integer.valueOf(requestId));
    }

    /**
     * This is the header every packet shares: the request id int, then the command byte, which is
     * the order dispatch reads first.
     */
    private static PacketWriter newPacket(int id, byte command) {
        PacketWriter w = new PacketWriter();
        w.writeInt(id);
        w.writeByte(command);
        return w;
    }

    /**
     * extraValue carries the request id so requestGroupCall can key its timeout by it. With a null
     * callback nothing is stored, and the reply then finds no callback.
     */
    public static ExtendedPacket buildFetchRoom(long id, ResultCallback cb, List members) {
        int reqId = nextRequestId();
        if (cb != null) {
            pendingCallbacks.put(reqId, cb);
        }
        ExtendedPacket p = new ExtendedPacket();
        p.type = AppConfig.getVoipServiceId();
        p.extraValue = reqId;
        PacketWriter w = newPacket(reqId, (byte) 1);
        w.writeLong(id);
        w.writeInt(members.size());
        for (int i = 0; i < members.size(); i++) {
            // Each member id is widened to a long on the wire.
            w.writeLong((long) ((Integer) members.get(i)).intValue());
        }
        p.body = w.toByteArray();
        AppConfig.isTestMode();
        return p;
    }

    public static Packet buildRoomJoin(long gid, long roomId, long monetId) {
        int reqId = nextRequestId();
        // The group id and room id are saved for handleJoinRoom, which reads them back as
        // params[0] and params[1].
        pendingCallbacks.put(reqId, new Object[]{Long.valueOf(gid), Long.valueOf(roomId)});
        Packet p = new Packet();
        p.type = AppConfig.getVoipServiceId();
        PacketWriter w = newPacket(reqId, (byte) 2);
        w.writeLong(gid);
        w.writeLong(roomId);
        w.writeLong(monetId);
        p.body = w.toByteArray();
        AppConfig.isTestMode();
        return p;
    }

    public static Packet buildInvite(long gid, long roomId, ArrayList monetIds, ResultCallback cb) {
        int reqId = nextRequestId();
        // The order here (group id, id list, callback) is the order handleInviteUser casts params
        // in.
        pendingCallbacks.put(reqId, new Object[]{Long.valueOf(gid), monetIds, cb});
        Packet p = new Packet();
        p.type = AppConfig.getVoipServiceId();
        PacketWriter w = newPacket(reqId, (byte) 3);
        w.writeLong(gid);
        w.writeLong(roomId);
        w.writeInt(monetIds.size());
        for (int i = 0; i < monetIds.size(); i++) {
            w.writeInt(((Integer) monetIds.get(i)).intValue());
        }
        p.body = w.toByteArray();
        AppConfig.isTestMode();
        return p;
    }

    public static Packet buildResponse(int monetId, long gid, long roomId) {
        int reqId = nextRequestId();
        Packet p = new Packet();
        p.type = AppConfig.getVoipServiceId();
        PacketWriter w = newPacket(reqId, (byte) 5);
        // Answer byte 1 is always written before the member id, group id and room id.
        w.writeByte(1);
        w.writeInt(monetId);
        w.writeLong(gid);
        w.writeLong(roomId);
        p.body = w.toByteArray();
        AppConfig.isTestMode();
        return p;
    }

    public static Packet buildStatusQuery(List gids) {
        int reqId = nextRequestId();
        Packet p = new Packet();
        p.type = AppConfig.getVoipServiceId();
        PacketWriter w = newPacket(reqId, (byte) 6);
        // Count first, then each group id as a long. An empty list sends just a count of zero.
        w.writeInt(gids.size());
        for (int i = 0; i < gids.size(); i++) {
            w.writeLong(((Long) gids.get(i)).longValue());
        }
        p.body = w.toByteArray();
        AppConfig.isTestMode();
        return p;
    }

    public static Packet buildStatusUpdate(long gid, long roomId, long monetId) {
        int reqId = nextRequestId();
        Packet p = new Packet();
        p.type = AppConfig.getVoipServiceId();
        // Command 8 with group id, room id and a third long. No reply entry is stored.
        PacketWriter w = newPacket(reqId, (byte) 8);
        w.writeLong(gid);
        w.writeLong(roomId);
        w.writeLong(monetId);
        p.body = w.toByteArray();
        AppConfig.isTestMode();
        return p;
    }
}
