// Stand-in for the app's servers, used for running and testing the app here.
// Friends and contacts: adding a friend by PIN, account name or phone number, deleting social
// friends, user search, nearby people by distance from the places that clients report, abuse
// reports and invited phone numbers; an added user hears of it on the socket. A user hears that
// someone in its address book signed up on the socket, or by a push (type 21) while its socket is
// not logged in, and that stickers are unlocked (push type 11) when numbers it invited sign up.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import standin.Accounts.Account;
import standin.Api.Reply;

final class Friends {
    // App-level codes, as the app's callers read them.
    static final int ADD_SELF = 804;        // addFriendByPin: the user's own PIN or name
    static final int NO_SUCH_PIN = 810;     // addFriendByPin: nobody has it
    static final int BAD_NUMBER = 813;      // addFriendByPhoneNumber: not a phone number
    static final int NOT_A_USER = 816;      // addFriendByPhoneNumber: no account has the number
    /** Browser service id (AppConfig.browserServiceId): notices go out on it. */
    static final int BROWSER = 118;
    /** Notice kind (PacketDispatcher: byte 31) and its sub-kinds: 21 a user's profile, 24 a phone contact joined. */
    static final int NOTICE = 31;
    static final int NOTICE_USER = 21;
    static final int NOTICE_JOINED = 24;
    /** Profile field tag of the timestamp, as ConversationFieldReader reads it. */
    static final int FIELD_TS = 14;

    /** A place a client reported with its nearby request. */
    private static final class Place {
        final double latitude, longitude;

        Place(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final Games games;
    private final Map<Integer, Place> places = new HashMap<>();
    /** Abuse reports as "reporter target reason", in arrival order. */
    private final List<String> reports = new ArrayList<>();
    /** Phone numbers each user said it invited by SMS. */
    private final Map<Integer, LinkedHashSet<String>> invited = new HashMap<>();

    Friends(StandInServer server, Accounts accounts, Games games) {
        this.server = server;
        this.accounts = accounts;
        this.games = games;
    }

    /** friends/addFriendByPin: {pin} (digits, no leading zero) or {userName}; the reply is the friend. */
    Reply addByPin(Account me, Map<String, Object> json) {
        String pin = Json.str(json, "pin");
        Account u = !pin.isEmpty() ? accounts.byPin(pin) : accounts.byUserName(Json.str(json, "userName"));
        if (u == me) return Api.fail(ADD_SELF);
        if (u == null) return Api.fail(NO_SUCH_PIN);
        synchronized (accounts) {
            me.friends.add(u.userId);
        }
        added(me, u);
        return Api.ok(Api.userInfo(u, me));
    }

    /**
     * friends/addFriendByPhoneNumber: {phoneNumber} (dial code and number). The number joins the
     * user's address book, as the app also writes it into the phone book; isPhoneFriend says it
     * was there already.
     */
    Reply addByPhone(Account me, Map<String, Object> json) {
        String number = Json.str(json, "phoneNumber").replaceAll("[^0-9]", "");
        if (number.length() < 6) return Api.fail(BAD_NUMBER);
        Account u;
        boolean already;
        synchronized (accounts) {
            u = accounts.byPhoneMatch(number);
            if (u == null) return Api.fail(NOT_A_USER);
            if (u == me) return Api.fail(BAD_NUMBER);
            already = accounts.phoneMatches(me).containsValue(u);
            me.addressBook.add(number);
        }
        added(me, u);
        Map<String, Object> info = Api.userInfo(u, me);
        info.put("isPhoneFriend", already ? 1 : 0);
        info.put("phoneNumber", u.phone);
        return Api.ok(info);
    }

    /** friends/deletesocialfriends and friends/deletePhoneFriends (a profile's delete): {friendIds}. */
    Reply deleteSocial(Account me, Map<String, Object> json) {
        synchronized (accounts) {
            for (Object id : Json.list(json, "friendIds")) me.friends.remove(Api.toInt(id));
        }
        return Api.ok(Json.obj());
    }

    /**
     * search/searchUsers: {name (URL-encoded), gender (-1 any), age (a label of clientInfo/getIdList's
     * age list, or ""), gameIds, pn, sz}. Users whose name holds the text, newest first.
     */
    Reply search(Account me, Map<String, Object> json) {
        String name = URLDecoder.decode(Json.str(json, "name"), StandardCharsets.UTF_8).trim().toLowerCase();
        int gender = Json.num(json, "gender", -1);
        int[] ages = ageRange(Json.str(json, "age"));
        List<Object> gameIds = Json.list(json, "gameIds");
        List<Account> found = new ArrayList<>();
        for (Account u : accounts.all()) {
            if (u == me || !u.profileSet || !u.name.toLowerCase().contains(name)) continue;
            if (gender > 0 && u.gender != gender) continue;
            if (ages != null && !within(age(u.birthday), ages)) continue;
            if (!gameIds.isEmpty() && !playsAny(u, gameIds)) continue;
            found.add(0, u);
        }
        return Api.ok(Json.obj("people", page(found, me, json)));
    }

    /**
     * friends/getNearbyPeople: {gender (0 any), gameId, latitude, longtitude, pn, sz}. The place is
     * kept as the user's own; the reply lists the others with a place who do not hide it, nearest first, each with
     * its distance in metres.
     */
    Reply nearby(Account me, Map<String, Object> json) {
        Place here;
        try {
            here = new Place(Double.parseDouble(Json.str(json, "latitude")), Double.parseDouble(Json.str(json, "longtitude")));
        } catch (NumberFormatException ex) {
            return Api.fail(Api.BAD_REQUEST);
        }
        int gender = Json.num(json, "gender", 0);
        String gameId = Json.str(json, "gameId");
        Map<Account, Integer> dist = new HashMap<>();
        synchronized (this) {
            places.put(me.userId, here);
            for (Map.Entry<Integer, Place> e : places.entrySet()) {
                Account u = accounts.byId(e.getKey());
                if (u == null || u == me || !u.profileSet || u.hideLocation == 1) continue;
                if (gender > 0 && u.gender != gender) continue;
                if (!gameId.isEmpty() && !playsAny(u, List.of(gameId))) continue;
                dist.put(u, (int) Math.round(metres(here, e.getValue())));
            }
        }
        List<Account> near = new ArrayList<>(dist.keySet());
        near.sort(Comparator.comparingInt(dist::get));
        List<Object> people = page(near, me, json);
        for (Object o : people) {
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
            p.put("dist", dist.get(accounts.byId((Integer) p.get("userId"))));
        }
        return Api.ok(Json.obj("people", people));
    }

    /** feedback/abuseReport: {targetId, reasonId}; the reason is one of clientInfo/getIdList's. */
    Reply abuseReport(Account me, Map<String, Object> json) {
        Account target = accounts.byId(Json.num(json, "targetId", 0));
        String reason = Json.str(json, "reasonId");
        if (target == null || !Api.ABUSE_REASONS.containsKey(reason)) return Api.fail(Api.BAD_REQUEST);
        synchronized (this) {
            reports.add(me.userId + " " + target.userId + " " + reason);
        }
        StandInServer.log("user " + me.userId + " reported user " + target.userId + ": " + Api.ABUSE_REASONS.get(reason));
        return Api.ok(Json.obj());
    }

    /** Sticker/reportInvitedPhoneNumber: {phoneNumbers}. */
    Reply invitedNumbers(Account me, Map<String, Object> json) {
        synchronized (this) {
            LinkedHashSet<String> mine = invited.computeIfAbsent(me.userId, k -> new LinkedHashSet<>());
            for (Object n : Json.list(json, "phoneNumbers")) mine.add(String.valueOf(n));
            StandInServer.log("user " + me.userId + " invited " + mine.size() + " numbers");
        }
        return Api.ok(Json.obj());
    }

    /** Tells the added user's socket who added it: the adder's profile, as the added user sees it. */
    void added(Account me, Account u) {
        StandInServer.log("user " + me.userId + " added friend " + u.userId);
        try {
            ByteArrayOutputStream profile = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(profile);
            d.writeInt(me.userId);
            byteString(d, me.name);
            d.writeByte(me.gender);
            byteString(d, "");
            byteString(d, "");
            byteString(d, "");
            d.writeByte(Api.friendship(me, u));
            d.writeByte(1);
            d.writeByte(FIELD_TS);
            byte[] ts = String.valueOf(me.ts).getBytes(StandardCharsets.UTF_8);
            d.writeShort(ts.length);
            d.write(ts);
            server.sendTo(u.userId, BROWSER, 0, notice(NOTICE_USER, profile.toByteArray()));
        } catch (IOException cannot) {
            throw new IllegalStateException(cannot);
        }
    }

    /**
     * Tells each user whose address book holds the new account's number that it joined, and each
     * who invited the number how many of its invited numbers have signed up.
     */
    void joined(Account a) {
        String joined = "+" + a.phone + " joined";
        for (Account u : accounts.all()) {
            if (u == a || !accounts.phoneMatches(u).containsValue(a)) continue;
            try {
                ByteArrayOutputStream hint = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(hint);
                byteString(d, joined);
                d.writeInt(1);
                if (!server.sendTo(u.userId, BROWSER, 0, notice(NOTICE_JOINED, hint.toByteArray()))) {
                    server.push.send(u.userId, 21, joined, Json.obj("friendId", a.userId, "msg", joined));
                }
            } catch (IOException cannot) {
                throw new IllegalStateException(cannot);
            }
        }
        synchronized (this) {
            for (Map.Entry<Integer, LinkedHashSet<String>> e : invited.entrySet()) {
                List<Account> signedUp = new ArrayList<>();
                for (String n : e.getValue()) signedUp.add(accounts.byPhoneMatch(n));
                if (!signedUp.contains(a)) continue;
                signedUp.removeIf(u -> u == null);
                server.push.send(e.getKey(), 11, joined, Json.obj("count", signedUp.size(), "currentCount", 1,
                        "msg", joined + ": a new sticker is unlocked!"));
            }
        }
    }

    /** int id 0 | byte 31 | byte kind | short length | body. */
    static byte[] notice(int kind, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(0);
        d.writeByte(NOTICE);
        d.writeByte(kind);
        d.writeShort(body.length);
        d.write(body);
        return out.toByteArray();
    }

    static void byteString(DataOutputStream d, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, 255);
        d.writeByte(n);
        d.write(b, 0, n);
    }

    /** Page pn of size sz (default 20) of the users, as seen by me. */
    private static List<Object> page(List<Account> users, Account me, Map<String, Object> json) {
        int size = Math.max(1, Json.num(json, "sz", 20));
        int from = Math.max(0, Json.num(json, "pn", 0)) * size;
        List<Object> out = new ArrayList<>();
        for (int k = from; k < users.size() && out.size() < size; k++) out.add(Api.userInfo(users.get(k), me));
        return out;
    }

    private boolean playsAny(Account u, List<Object> gameIds) {
        for (Object id : gameIds) {
            Map<String, Object> g = games.find(String.valueOf(id));
            if (g == null) continue;
            for (String p : u.games) if (games.find(p) == g) return true;
        }
        return false;
    }

    /**
     * The age range a label of the age list stands for, from its numbers: "18-24" is 18 to 24, one
     * number alone is an upper bound when the label says under, else a lower bound; null for "".
     */
    static int[] ageRange(String label) {
        if (label.trim().isEmpty()) return null;
        List<Integer> n = new ArrayList<>();
        for (String part : label.split("[^0-9]+")) if (!part.isEmpty()) n.add(Integer.parseInt(part));
        if (n.size() >= 2) return new int[] {n.get(0), n.get(1)};
        if (n.isEmpty()) return null;
        boolean under = label.contains("<") || label.toLowerCase().contains("under") || label.contains("以下");
        return under ? new int[] {0, n.get(0) - 1} : new int[] {n.get(0), Integer.MAX_VALUE};
    }

    private static boolean within(int age, int[] range) {
        return age >= 0 && age >= range[0] && age <= range[1];
    }

    /** Years since the birthday (epoch seconds, as the app sends it), or -1 when unknown. */
    private static int age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(Long.parseLong(birthday.trim()) * 1000);
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) years--;
            return years;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(Place a, Place b) {
        double r = 6371000;
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
