// Stand-in for the app's servers, used for running and testing the app here.
// Game groups: made by clients (groupChat/createGroupChat), listed, read by id or PIN, found among
// the public groups of a game, renamed, given a bulletin, joined by PIN (a public group at once, a
// private one on its owner's answer); on the socket's groupChat service (124) messages are relayed
// to the members, with invitations (answered first by a player who is no friend of the inviter),
// leaving, removal and answers to join requests told to them.
// A handler returns the reply body, or an Integer: the app-level error code.
//
// Client to server: int reqId | byte op | ...
//   op 1/2 message: long groupId | long protocolId | byte kind | fields | byte end
//   op 6 invite: long groupId | byte n | n * int userId; op 7 quit: long groupId
//   op 13 answer an invitation: long groupId | int inviter | byte 0 accept, 1 refuse
//   op 11 ack of a push; op 12 remove: long groupId | int userId
//   op 18 refuse all: short n | n * long groupId invited into | byte 1 | short n | n * long own groupId
//     whose waiting requests are refused
//   op 20 answer a join request: long groupId | int userId | byte 0 accept, 1 refuse
//   op 23 cancel one's own request: long groupId
// Server to client: int reqId | byte op | ... (a reply echoes the request's reqId and op; pushes carry 0)
//   1 message: int from | long groupId | long protocolId | byte kind | fields
//   8 joined: long groupId | long msgId | int inviter | short n | n * int id | short n | n * byteString
//     name | byteString inviterName | byteString groupName | byteString gameId | byte 1 invited,
//     2 joined, 3 accepted
//   9 left, 15 removed (byte 1 follows): long groupId | long msgId | int userId
//   10 renamed: long groupId | long msgId | int userId | byteString name | long time
//   11 sent: long groupId | long protocolId | int sender | byte 0
//   14 invitation: long groupId | long msgId | byteString gameId | int inviter | byteString inviterName |
//     byteString groupName | byteString inviterName | byteString "" | byteString avatar | int pin | long time
//   16 invitation refused: long groupId | long msgId | int inviter | int userId
//   21 join request: long groupId | int userId | byteString name | byteString avatar | long time | long time
//   22 request answered: long groupId | long msgId | int groupOwner | byte 0 accepted, 1 refused
//   25 bulletin: long groupId | int userId | byteString before | intString after | long time | long msgId
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Accounts.Account;

final class Groups {
    static final int SERVICE = 124;
    // App-level codes, as the app's callers read them (SearchGroupByPinResultActivity, PublicGroupTab).
    static final int REFUSED = 807;        // addGroupChatByPin: the owner refused this user before
    static final int NO_SUCH_GROUP = 850;  // addGroupChatByPin: no group has the PIN
    static final int FULL = 852;
    static final int ALREADY_MEMBER = 853;
    static final int OTHER_GAME = 854;     // the PIN is a group of another game
    static final int TOO_MANY = 855;       // the user is in as many groups of the game as allowed
    /** Members a group may have (the config's groupMemberUpperLimit) and groups a user may join in one game (groupCountLimit). */
    static final int MAX_MEMBERS = 250, MAX_GROUPS_PER_GAME = 5;
    static final int PUBLIC = 1;
    static final int INVITED = 1, JOINED = 2, ACCEPTED = 3;

    static final class Group {
        final long id;
        final String pin;
        final String gameId;
        final int creatorId;
        final long createTime = System.currentTimeMillis();
        long ts = createTime;
        String name, bulletin = "";
        int type, ownerId;
        final LinkedHashSet<Integer> members = new LinkedHashSet<>();
        /** Users waiting for the owner's answer, with the time they asked. */
        final LinkedHashMap<Integer, Long> applicants = new LinkedHashMap<>();
        final LinkedHashSet<Integer> refused = new LinkedHashSet<>();
        /** Users invited by a member who is not their friend, with who invited them; they answer first. */
        final LinkedHashMap<Integer, Integer> invitations = new LinkedHashMap<>();
        /** Members who turned push notices of the group off. */
        final LinkedHashSet<Integer> pushOff = new LinkedHashSet<>();

        Group(long id, String pin, String gameId, Account creator) {
            this.id = id;
            this.pin = pin;
            this.gameId = gameId;
            this.creatorId = creator.userId;
            this.ownerId = creator.userId;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private long nextId = 700001;
    private long msgIds = 1;

    Groups(StandInServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    // ---- HTTP ----

    /** groupChat/createGroupChat: {groupChatName, gameId, groupChatType, memberIds}; users who blocked the creator are denied. */
    synchronized Object create(Account me, Map<String, Object> json) throws IOException {
        String name = Json.str(json, "groupChatName").trim();
        if (name.isEmpty()) return Api.BAD_REQUEST;
        long id = nextId++;
        Group g = new Group(id, String.valueOf(id - 600000), Json.str(json, "gameId"), me);
        g.name = name;
        g.type = Json.num(json, "groupChatType", PUBLIC);
        g.members.add(me.userId);
        List<Integer> invited = new ArrayList<>();
        List<Object> denied = new ArrayList<>();
        for (Object o : Json.list(json, "memberIds")) {
            Account u = accounts.byId(Api.toInt(o));
            if (u == null || u == me || u.blocked.contains(me.userId)) denied.add(Api.toInt(o));
            else if (g.members.size() < MAX_MEMBERS && invite(g, me, u)) invited.add(u.userId);
        }
        groups.put(id, g);
        StandInServer.log("groups: user " + me.userId + " made group " + id + " (PIN " + g.pin + ") with " + invited);
        joined(g, me, invited, INVITED, me.userId);
        Map<String, Object> reply = json(g, me);
        reply.put("deniedIds", denied);
        return reply;
    }

    /** groupChat/getGroupChatList: {groupChatIds, timestamps} held; the user's groups changed since, and held ones it left. */
    synchronized Object list(Account me, Map<String, Object> json) {
        List<Object> ids = Json.list(json, "groupChatIds");
        List<Object> ts = Json.list(json, "timestamps");
        Map<String, String> held = new LinkedHashMap<>();
        for (int k = 0; k < ids.size(); k++) held.put(String.valueOf(ids.get(k)), k < ts.size() ? String.valueOf(ts.get(k)) : "");
        List<Object> changed = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(me.userId) && !String.valueOf(g.ts).equals(held.get(String.valueOf(g.id)))) changed.add(json(g, me));
        }
        List<Object> gone = new ArrayList<>();
        for (String id : held.keySet()) {
            Group g = byId(id);
            if (g == null || !g.members.contains(me.userId)) gone.add(id);
        }
        return Json.obj("groupChatList", changed, "groupChatDeleteList", gone);
    }

    /** groupChat/getGroupChatProfiles: {groupChatIds} or {groupChatPins}; the groups that exist. */
    synchronized Object profiles(Account me, Map<String, Object> json) {
        List<Object> out = new ArrayList<>();
        for (Object id : Json.list(json, "groupChatIds")) {
            Group g = byId(String.valueOf(id));
            if (g != null) out.add(json(g, me));
        }
        for (Object pin : Json.list(json, "groupChatPins")) {
            Group g = byPin(String.valueOf(pin));
            if (g != null) out.add(json(g, me));
        }
        return Json.obj("groupChatList", out);
    }

    /** groupChat/getSettings: {groupChatIds}; whether each group's messages are pushed to the user. */
    synchronized Object settings(Account me, Map<String, Object> json) {
        Map<String, Object> allow = new LinkedHashMap<>();
        for (Object id : Json.list(json, "groupChatIds")) {
            Group g = byId(String.valueOf(id));
            if (g != null && g.members.contains(me.userId)) allow.put(String.valueOf(g.id), g.pushOff.contains(me.userId) ? 0 : 1);
        }
        return Json.obj("allowGroupChatPushMsg", allow);
    }

    /** groupChat/settings: {groupChatId, allowPushMsg}. */
    synchronized Object setPush(Account me, Map<String, Object> json) {
        Group g = byId(Json.str(json, "groupChatId"));
        if (g == null || !g.members.contains(me.userId)) return NO_SUCH_GROUP;
        if (Json.num(json, "allowPushMsg", 1) == 1) g.pushOff.remove(me.userId);
        else g.pushOff.add(me.userId);
        return Json.obj();
    }

    /** groupChat/setGroupChatProfile: the owner's {groupChatId, groupChatName, groupChatType, groupChatBulletin}; members hear of a new name or bulletin. */
    synchronized Object setProfile(Account me, Map<String, Object> json) throws IOException {
        Group g = byId(Json.str(json, "groupChatId"));
        if (g == null) return NO_SUCH_GROUP;
        if (g.ownerId != me.userId) return REFUSED;
        String name = Json.str(json, "groupChatName").trim();
        String bulletin = Json.str(json, "groupChatBulletin");
        g.type = Json.num(json, "groupChatType", g.type);
        g.ts = System.currentTimeMillis();
        if (!name.isEmpty() && !name.equals(g.name)) {
            g.name = name;
            DataOutputStream d = push(10);
            d.writeLong(g.id);
            d.writeLong(msgIds++);
            d.writeInt(me.userId);
            Friends.byteString(d, name);
            d.writeLong(g.ts);
            toMembers(g, d, 0);
        }
        if (json.containsKey("groupChatBulletin") && !bulletin.equals(g.bulletin)) {
            DataOutputStream d = push(25);
            d.writeLong(g.id);
            d.writeInt(me.userId);
            Friends.byteString(d, g.bulletin);
            byte[] b = bulletin.getBytes(StandardCharsets.UTF_8);
            d.writeInt(b.length);
            d.write(b);
            d.writeLong(g.ts);
            d.writeLong(msgIds++);
            g.bulletin = bulletin;
            toMembers(g, d, 0);
        }
        return Json.obj();
    }

    /**
     * groupChat/addGroupChatByPin: {groupChatPin, gameId}. A public group takes the user at once
     * (status 1); a private one keeps the request for its owner to answer (status 3).
     */
    synchronized Object joinByPin(Account me, Map<String, Object> json) throws IOException {
        Group g = byPin(Json.str(json, "groupChatPin"));
        if (g == null) return NO_SUCH_GROUP;
        String gameId = Json.str(json, "gameId");
        if (!gameId.isEmpty() && !gameId.equals(g.gameId)) return OTHER_GAME;
        if (g.members.contains(me.userId)) return ALREADY_MEMBER;
        if (g.refused.contains(me.userId)) return REFUSED;
        if (g.members.size() >= MAX_MEMBERS) return FULL;
        int mine = 0;
        for (Group o : groups.values()) if (o.gameId.equals(g.gameId) && o.members.contains(me.userId)) mine++;
        if (mine >= MAX_GROUPS_PER_GAME) return TOO_MANY;
        int status;
        if (g.type == PUBLIC) {
            g.members.add(me.userId);
            joined(g, me, List.of(me.userId), JOINED, me.userId);
            status = 1;
        } else {
            long now = System.currentTimeMillis();
            g.applicants.put(me.userId, now);
            DataOutputStream d = push(21);
            d.writeLong(g.id);
            d.writeInt(me.userId);
            Friends.byteString(d, me.name);
            Friends.byteString(d, "");
            d.writeLong(now);
            d.writeLong(now);
            send(g.ownerId, d);
            status = 3;
        }
        return Json.obj("status", status, "groupChat", json(g, me));
    }

    /** groupChat/getPublicGroupChatList: {gameId, filter "hottest" or "createTime", sz, pn}. */
    synchronized Object publicList(Account me, Map<String, Object> json) {
        return page(me, json, "");
    }

    /** groupChat/searchGroupChatByName: {text, gameId, sz, pn}; public groups whose name holds the text. */
    synchronized Object search(Account me, Map<String, Object> json) {
        return page(me, json, Json.str(json, "text").toLowerCase());
    }

    /** groupChat/getGroupChatInvitations: the invitations the user has still to answer, and its own join requests still waiting. */
    synchronized Object invitations(Account me) {
        List<Object> invited = new ArrayList<>();
        List<Object> waiting = new ArrayList<>();
        for (Group g : groups.values()) {
            Account inviter = accounts.byId(g.invitations.getOrDefault(me.userId, 0));
            if (inviter != null) {
                invited.add(Json.obj("groupChatId", g.id, "inviterId", inviter.userId, "inviterName", inviter.name,
                        "groupChatName", g.name, "gameId", g.gameId, "avatar", "", "link", "", "name", inviter.name,
                        "time", String.valueOf(g.ts), "groupChatPin", g.pin));
            }
            if (g.applicants.containsKey(me.userId)) waiting.add(json(g, me));
        }
        return Json.obj("groupChatInvitations", invited, "groupChatApplications", waiting);
    }

    // ---- socket, service 124 ----

    /** Handles one frame of service 124 from a logged-in user. */
    synchronized void handle(int from, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int reqId = in.readInt();
        int op = in.readByte();
        if (op == 11) return;
        if (op == 18) {
            refuseAll(from, in);
            send(from, header(reqId, op));
            return;
        }
        Group g = groups.get(in.readLong());
        Account me = accounts.byId(from);
        DataOutputStream reply = header(reqId, op);
        switch (op) {
            case 1:
            case 2: {
                byte[] rest = in.readAllBytes();
                if (g == null || !g.members.contains(from)) return;
                DataOutputStream d = push(1);
                d.writeInt(from);
                d.writeLong(g.id);
                d.write(rest, 0, rest.length - 1);
                toMembers(g, d, from);
                DataOutputStream ack = push(11);
                ack.writeLong(g.id);
                ack.write(rest, 0, 8);
                ack.writeInt(from);
                ack.writeByte(0);
                send(from, ack);
                return;
            }
            case 6: {
                List<Integer> added = new ArrayList<>();
                List<Integer> refused = new ArrayList<>();
                for (int n = in.readUnsignedByte(); n > 0; n--) {
                    Account u = accounts.byId(in.readInt());
                    if (u == null || g == null || !g.members.contains(from) || u.blocked.contains(from)
                            || g.members.size() >= MAX_MEMBERS) {
                        if (u != null) refused.add(u.userId);
                    } else if (invite(g, me, u)) {
                        g.applicants.remove(u.userId);
                        added.add(u.userId);
                    }
                }
                reply.writeByte(0);
                reply.writeByte(refused.size());
                for (int id : refused) reply.writeInt(id);
                send(from, reply);
                if (!added.isEmpty()) joined(g, me, added, INVITED, 0);
                return;
            }
            case 7:
                reply.writeByte(g != null && g.members.contains(from) ? 0 : 1);
                send(from, reply);
                if (g != null && g.members.remove(from)) left(g, from, 9);
                return;
            case 12: {
                int userId = in.readInt();
                boolean ok = g != null && g.ownerId == from && userId != from && g.members.contains(userId);
                if (ok) {
                    left(g, userId, 15);
                    g.members.remove(userId);
                }
                reply.writeByte(ok ? 0 : 1);
                send(from, reply);
                return;
            }
            case 20: {
                int userId = in.readInt();
                boolean accept = in.readByte() == 0;
                boolean ok = g != null && g.ownerId == from && g.applicants.remove(userId) != null;
                reply.writeByte(ok ? 0 : 1);
                send(from, reply);
                if (!ok) return;
                answered(g, userId, accept);
                if (accept && g.members.add(userId)) joined(g, me, List.of(userId), ACCEPTED, me.userId);
                return;
            }
            case 13: {
                Integer inviter = g == null ? null : g.invitations.remove(from);
                in.readInt();
                boolean accept = in.readByte() == 0;
                int mine = 0;
                for (Group o : groups.values()) if (g != null && o.gameId.equals(g.gameId) && o.members.contains(from)) mine++;
                reply.writeByte(inviter == null ? 1 : accept && mine >= MAX_GROUPS_PER_GAME ? 3 : 0);
                send(from, reply);
                if (inviter == null || (accept && mine >= MAX_GROUPS_PER_GAME)) return;
                if (accept && g.members.add(from)) {
                    joined(g, me, List.of(from), JOINED, from);
                } else if (!accept) {
                    declined(g, inviter, from);
                }
                return;
            }
            case 23:
                reply.writeByte(g != null && g.applicants.remove(from) != null ? 0 : 1);
                send(from, reply);
                return;
            default:
                StandInServer.log("groups: op " + op + " from user " + from + " not served");
        }
    }

    // ---- helpers ----

    /** Op 18: the user refuses its invitations into the first groups and the requests waiting to join its own second ones. */
    private void refuseAll(int from, DataInputStream in) throws IOException {
        for (int n = in.readShort(); n > 0; n--) {
            Group g = groups.get(in.readLong());
            Integer inviter = g == null ? null : g.invitations.remove(from);
            if (inviter != null) declined(g, inviter, from);
        }
        in.readByte();
        for (int n = in.readShort(); n > 0; n--) {
            Group g = groups.get(in.readLong());
            if (g == null || g.ownerId != from) continue;
            for (int userId : g.applicants.keySet()) answered(g, userId, false);
            g.applicants.clear();
        }
    }

    /** Tells a user that the owner answered its request to join (22); a refused user is kept out. */
    private void answered(Group g, int userId, boolean accept) throws IOException {
        DataOutputStream d = push(22);
        d.writeLong(g.id);
        d.writeLong(msgIds++);
        d.writeInt(g.ownerId);
        d.writeByte(accept ? 0 : 1);
        send(userId, d);
        if (!accept) g.refused.add(userId);
    }

    /** Tells the inviter that the user refused its invitation (16). */
    private void declined(Group g, int inviter, int userId) throws IOException {
        DataOutputStream d = push(16);
        d.writeLong(g.id);
        d.writeLong(msgIds++);
        d.writeInt(inviter);
        d.writeInt(userId);
        send(inviter, d);
    }

    /** Adds a friend of the inviter at once (true); another user is sent an invitation (14) to answer. */
    private boolean invite(Group g, Account inviter, Account u) throws IOException {
        if (inviter.friends.contains(u.userId)) return g.members.add(u.userId);
        g.invitations.put(u.userId, inviter.userId);
        DataOutputStream d = push(14);
        d.writeLong(g.id);
        d.writeLong(msgIds++);
        Friends.byteString(d, g.gameId);
        d.writeInt(inviter.userId);
        Friends.byteString(d, inviter.name);
        Friends.byteString(d, g.name);
        Friends.byteString(d, inviter.name);
        Friends.byteString(d, "");
        Friends.byteString(d, "");
        d.writeInt(Integer.parseInt(g.pin));
        d.writeLong(System.currentTimeMillis());
        send(u.userId, d);
        return false;
    }

    /** Tells the members but one that users joined (8); the group's ts moves so that lists resend it. */
    private void joined(Group g, Account inviter, List<Integer> ids, int how, int except) throws IOException {
        g.ts = System.currentTimeMillis();
        DataOutputStream d = push(8);
        d.writeLong(g.id);
        d.writeLong(msgIds++);
        d.writeInt(inviter.userId);
        d.writeShort(ids.size());
        for (int id : ids) d.writeInt(id);
        d.writeShort(ids.size());
        for (int id : ids) Friends.byteString(d, accounts.byId(id).name);
        Friends.byteString(d, inviter.name);
        Friends.byteString(d, g.name);
        Friends.byteString(d, g.gameId);
        d.writeByte(how);
        toMembers(g, d, except);
    }

    /** Tells the members, the one who goes too, that a user left (9) or was removed (15); a new owner is the next member (19). */
    private void left(Group g, int userId, int kind) throws IOException {
        g.ts = System.currentTimeMillis();
        DataOutputStream d = push(kind);
        d.writeLong(g.id);
        d.writeLong(msgIds++);
        d.writeInt(userId);
        if (kind == 15) d.writeByte(1);
        toMembers(g, d, 0);
        if (g.members.isEmpty()) {
            groups.remove(g.id);
        } else if (g.ownerId == userId) {
            g.ownerId = g.members.iterator().next();
            DataOutputStream o = push(19);
            o.writeLong(g.id);
            o.writeLong(msgIds++);
            o.writeInt(g.ownerId);
            o.writeByte(0);
            o.writeLong(g.ts);
            toMembers(g, o, 0);
        }
    }

    private Object page(Account me, Map<String, Object> json, String text) {
        String gameId = Json.str(json, "gameId");
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.type == PUBLIC && g.gameId.equals(gameId) && g.name.toLowerCase().contains(text)) found.add(0, g);
        }
        if (Json.str(json, "filter").equals("hottest")) found.sort(Comparator.comparingInt(g -> -g.members.size()));
        int size = Math.max(1, Json.num(json, "sz", 20));
        List<Object> out = new ArrayList<>();
        for (int k = Json.num(json, "pn", 0) * size; k < found.size() && out.size() < size; k++) out.add(json(found.get(k), me));
        return Json.obj("groupChatList", out);
    }

    /** The group JSON that GroupChat(JSONObject) reads; the owner also sees the waiting users (status 3). */
    private Map<String, Object> json(Group g, Account viewer) {
        List<Object> members = new ArrayList<>();
        for (int id : g.members) {
            Map<String, Object> m = Api.userInfo(accounts.byId(id), viewer);
            m.put("status", 1);
            members.add(m);
        }
        if (g.ownerId == viewer.userId) {
            for (Map.Entry<Integer, Long> e : g.applicants.entrySet()) {
                members.add(Json.obj("userId", e.getKey(), "status", 3, "name", accounts.byId(e.getKey()).name,
                        "avatar", "", "time", e.getValue()));
            }
        }
        return Json.obj("groupChatId", String.valueOf(g.id), "groupChatName", g.name, "groupChatAvatar", "",
                "createrId", g.creatorId, "createTime", String.valueOf(g.createTime), "ts", String.valueOf(g.ts),
                "ownerId", g.ownerId, "gameId", g.gameId, "groupChatPin", g.pin, "groupChatBulletin", g.bulletin,
                "groupChatType", g.type, "memberCount", g.members.size(), "members", members);
    }

    /** The members of a group, or null when there is no such group. */
    synchronized Set<Integer> members(String groupId) {
        Group g = byId(groupId);
        return g == null ? null : new LinkedHashSet<>(g.members);
    }

    private Group byId(String id) {
        try {
            return groups.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private Group byPin(String pin) {
        for (Group g : groups.values()) if (g.pin.equals(pin.trim())) return g;
        return null;
    }

    static final class Frame extends DataOutputStream {
        Frame() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    private static DataOutputStream header(int reqId, int op) throws IOException {
        Frame d = new Frame();
        d.writeInt(reqId);
        d.writeByte(op);
        return d;
    }

    /** A push: reqId 0 and its kind. */
    private static DataOutputStream push(int kind) throws IOException {
        return header(0, kind);
    }

    private void send(int userId, DataOutputStream d) {
        server.sendTo(userId, SERVICE, 0, ((Frame) d).bytes());
    }

    private void toMembers(Group g, DataOutputStream d, int except) {
        for (int id : g.members) if (id != except) send(id, d);
    }
}
