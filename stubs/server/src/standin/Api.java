// Stand-in for the app's servers, used for running and testing the app here.
// The HTTP API: POST <path>[?sig=...] with a raw JSON body, JSON reply with status 200; an
// app-level error code goes in the header x-pk-ret, which the app reads in place of the status.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import standin.Accounts.Account;

final class Api implements HttpHandler {
    // App-level codes, as the app's callers read them.
    static final int NO_USER = 810;        // login: unknown account (AddByPKIDActivity: invalid id)
    static final int BAD_PASSWORD = 812;   // login and requestToken: wrong password
    static final int WRONG_CODE = 811;     // verifyPhoneNumber: wrong or expired code
    static final int NAME_TAKEN = 810;     // register: user name belongs to another account
    static final int OTHER_BOUND = 806;    // register: this account is bound to another name
    static final int ALREADY_BOUND = 839;  // register: already bound to this name (app: success)
    static final int BAD_SIG = 801;        // signed call with a wrong sig (app refreshes its token)
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;

    private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{3,15}$");
    private static final Pattern PIN = Pattern.compile("[1-9][0-9]*");
    private static final int MAX_NAME_LENGTH = 25;
    /** Reasons of an abuse report by id (clientInfo/getIdList gives them; feedback/abuseReport takes the id). */
    static final Map<String, Object> ABUSE_REASONS = Json.obj("1", "Spam", "2", "Harassment",
            "3", "Inappropriate content", "4", "Fake profile", "5", "Other");

    static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final Games games;
    private final Friends friends;

    Api(StandInServer server, Accounts accounts, Games games) {
        this.server = server;
        this.accounts = accounts;
        this.games = games;
        this.friends = new Friends(server, accounts, games);
    }

    static Reply ok(Object body) {
        return new Reply(0, body);
    }

    static Reply fail(int code) {
        return new Reply(code, Json.obj("ret", code));
    }

    /** A reply body, or 404 when there is none (nothing that the request names). */
    private static Reply found(Map<String, Object> body) {
        return body == null ? fail(NOT_FOUND) : ok(body);
    }

    /** The API address, as the config reply gives it to the app. */
    private String base() {
        return "http://127.0.0.1:" + server.httpPort() + "/";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.equals("photo/uploadPhoto")) { server.stories.upload(ex); return; }
        String sig = query(ex.getRequestURI().getRawQuery(), "sig");
        byte[] body = ex.getRequestBody().readAllBytes();
        Reply r;
        try {
            Map<String, Object> json;
            if (Photos.isUpload(path)) {
                // The body is the picture; the sig covers the API address, the path and ?userId=.
                String userId = query(ex.getRequestURI().getRawQuery(), "userId");
                json = Json.obj("userId", toInt(userId), "file", body);
                body = (base() + path + "?userId=" + userId).getBytes(StandardCharsets.UTF_8);
            } else {
                json = Json.parseObject(new String(body, StandardCharsets.UTF_8));
            }
            r = route(path, json, body, sig);
        } catch (IllegalArgumentException bad) {
            r = fail(BAD_REQUEST);
        } catch (RuntimeException err) {
            err.printStackTrace();
            r = fail(500);
        }
        write(ex, path, r);
    }

    /** Sends a handler's result: a reply body, or an Integer app-level error code. */
    static void send(HttpExchange ex, String path, Object result) throws IOException {
        write(ex, path, reply(result));
    }

    private static Reply reply(Object result) {
        return result instanceof Integer ? fail((Integer) result) : ok(result);
    }

    /** A reply body of bytes is a picture; any other is JSON. */
    private static void write(HttpExchange ex, String path, Reply r) throws IOException {
        boolean picture = r.body instanceof byte[];
        byte[] out = picture ? (byte[]) r.body : Json.write(r.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", picture ? "image/png" : "application/json; charset=utf-8");
        if (r.code != 0) ex.getResponseHeaders().set("x-pk-ret", String.valueOf(r.code));
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        StandInServer.log("HTTP " + path + " -> " + (r.code == 0 ? 200 : r.code));
    }

    private Reply route(String path, Map<String, Object> json, byte[] body, String sig) throws IOException {
        switch (path) {
            case "clientInfo/getConfig": return getConfig();
            case "clientInfo/CheckVersion": return checkVersion(json);
            case "event/reportActivation": return reportActivation(json);
            case "account/getDeviceBindStatus": return deviceBindStatus(json);
            case "account/requestToken": return requestToken(json);
            case "account/requestVcode": return requestVcode(json);
            case "account/verifyPhoneNumber": return verifyPhoneNumber(json);
            case "account/login": return login(json);
            // GameManager.checkGameSupport sends it unsigned and without a userId.
            case "game/getValidGameIds": return validGameIds(json);
            default: break;
        }
        int userId = Json.num(json, "userId", 0);
        // Logs written while logged out go with userId 0 and no usable token.
        if (userId == 0 && (path.equals("event/uploadPVLog") || path.equals("event/uploadAPIStats"))) {
            return server.support.uploadLog(path, null, json);
        }
        Account a = accounts.byId(userId);
        if (a == null) return fail(NO_USER);
        String token = accounts.signingToken(a, body, sig);
        if (token == null) {
            if (server.strictSig) return fail(BAD_SIG);
            StandInServer.log("HTTP " + path + (Accounts.signedWithEmptyToken(body, sig)
                    ? ": signed with an empty token (sent while the app's token refresh was under way)"
                    : ": sig does not match a live token of user " + userId));
        }
        switch (path) {
            case "account/register": return register(a, json);
            case "account/logout": return logout(a, token);
            case "clientInfo/getIdList": return idList(json);
            case "clientInfo/reportClientInfo": return reportClientInfo(a, json);
            case "event/uploadPVLog":
            case "event/uploadAPIStats": return server.support.uploadLog(path, a, json);
            case "feedback/getFAQs": return server.support.faqs(a);
            case "feedback/reportFeedback": return server.support.reportFeedback(a, json);
            case "profile/initProfile": return initProfile(a, json);
            case "profile/getSettings": return getSettings(a);
            case "profile/settings": return setSettings(a, json);
            case "profile/getProfiles": return getProfiles(a, json);
            case "profile/setProfile": return found(server.photos.setProfile(a, json, MAX_NAME_LENGTH));
            case "photo/uploadPhotoAsAvatar": return found(server.photos.uploadAvatar(a, (byte[]) json.get("file"), base()));
            case "photo/uploadProfileCover": return found(server.photos.uploadCover(a, (byte[]) json.get("file"), base()));
            case "photo/getPhotos": return found(server.photos.getPhotos(json));
            case "photo/setAvatar": return found(server.photos.setAvatar(a, json, base()));
            case "photo/deletePhoto": return found(server.photos.deletePhoto(a, json));
            case "friends/getRecommendList": return recommendList(a, json);
            case "friends/addsocialfriends": return addSocialFriends(a, json);
            case "friends/getFriendsAndProfiles": return friendsAndProfiles(a, json);
            case "friends/addFriendByPin": return friends.addByPin(a, json);
            case "friends/addFriendByPhoneNumber": return friends.addByPhone(a, json);
            case "friends/deletesocialfriends": return friends.deleteSocial(a, json);
            case "friends/deletePhoneFriends": return friends.deleteSocial(a, json);
            case "friends/getNearbyPeople": return friends.nearby(a, json);
            case "search/searchUsers": return friends.search(a, json);
            case "feedback/abuseReport": return friends.abuseReport(a, json);
            case "Sticker/reportInvitedPhoneNumber": return friends.invitedNumbers(a, json);
            case "rawAddressBook/updateEntries": return updateAddressBook(a, json);
            case "block/getBlockList": return blockList(a, json);
            case "block/blockUsers": return block(a, json, true);
            case "block/unblockUsers": return block(a, json, false);
            case "groupChat/getGroupChatList": return reply(server.groups.list(a, json));
            case "groupChat/getGroupChatInvitations": return reply(server.groups.invitations(a));
            case "groupChat/createGroupChat": return reply(server.groups.create(a, json));
            case "groupChat/getGroupChatProfiles": return reply(server.groups.profiles(a, json));
            case "groupChat/getSettings": return reply(server.groups.settings(a, json));
            case "groupChat/settings": return reply(server.groups.setPush(a, json));
            case "groupChat/setGroupChatProfile": return reply(server.groups.setProfile(a, json));
            case "groupChat/addGroupChatByPin": return reply(server.groups.joinByPin(a, json));
            case "groupChat/getPublicGroupChatList": return reply(server.groups.publicList(a, json));
            case "groupChat/searchGroupChatByName": return reply(server.groups.search(a, json));
            case "groupChat/getOnlineStatus":
                return reply(games.onlineStatus(server.groups.members(Json.str(json, "groupChatId")), server.sockets.onlineUsers()));
            case "game/reportGameList": return reportGameList(a, json);
            case "game/reportGameProfiles": return reportGameProfiles(a, json);
            case "search/getVideos": return ok(server.sockets.files.searchVideos(json));
            case "search/getLocationMap": return ok(Photos.locationMap(json));
            case "activity/createActivity": return reply(server.stories.create(a, json));
            case "activity/getNewActivities": return reply(server.stories.feed(a, json));
            case "activity/getUserActivities": return reply(server.stories.userStories(a, json));
            case "activity/delActivities": return reply(server.stories.delete(a, json));
            case "activity/addComment": return reply(server.stories.addComment(a, json));
            case "activity/getComments": return reply(server.stories.comments(a, json, false));
            case "activity/delComments": return reply(server.stories.remove(a, json, false));
            case "activity/likeActivity": return reply(server.stories.like(a, json));
            case "activity/getLikeList": return reply(server.stories.comments(a, json, true));
            case "activity/delLikes": return reply(server.stories.remove(a, json, true));
            case "activity/getRelatedComments": return reply(server.stories.related(a, json));
            case "activity/getActivities": return found(server.photos.activities(a, json));
            default:
                StandInServer.log("HTTP " + path + ": not served yet");
                return fail(NOT_FOUND);
        }
    }

    // ---- client info and events ----

    private Reply getConfig() {
        String base = base();
        String monet = "127.0.0.1:" + server.socketPort();
        return ok(Json.obj(
                "configVersion", "1",
                "maxMutiGetCount", 1000,
                "friendUpdateInterval", 3,
                "rwInterval", 2000,
                "apiDomainName", base,
                "photoDomainName", base,
                "monetDomainName", "socket://" + monet,
                "monetDomainNameMultiple", monet,
                "invitationSMSTextPin", "I'm using this chat app. Add me: %s",
                "activityRefreshInterval", 120,
                "phoneBookRefreshInterval", 600,
                "maxStatusLength", 140,
                "nearbyInfoValidInterval", 3,
                "invitationEmailText", "I'm using this chat app. Download it and add me by my phone number.",
                "invitationEmailSubject", "Chat app",
                "maxUploadSize", 2097152,
                "maxNameLength", MAX_NAME_LENGTH,
                "dejaShareEmailSubject", "My new picture!",
                "dejaShareGenericText", "Shared from the chat app",
                "gameSearchUrl", "http://m.app.so.com/search/index?q=%s&src=srp",
                "groupMemberUpperLimit", 250));
    }

    private Reply checkVersion(Map<String, Object> json) {
        String ua = Json.str(json, "userAgent");
        String version = uaField(ua, "ClientBuild");
        if (version.isEmpty()) version = uaField(ua, "Morange");
        return server.support.checkVersion(version);
    }

    private Reply reportActivation(Map<String, Object> json) {
        StandInServer.log("activation from device " + device(Json.str(json, "userAgent")));
        return ok(Json.obj());
    }

    private Reply idList(Map<String, Object> json) {
        List<Object> langs = Json.list(json, "languages");
        String lang = langs.isEmpty() || langs.get(0) == null ? "en" : langs.get(0).toString();
        boolean zh = lang.isEmpty() || lang.equals("zh");
        Map<String, Object> en = ABUSE_REASONS;
        Map<String, Object> cn = Json.obj("1", "垃圾信息", "2", "骚扰", "3", "不当内容", "4", "虚假资料", "5", "其他");
        Map<String, Object> reasons = Json.obj(lang, zh ? cn : en, "cn", cn, "en", en);
        // AbuseReportManager appends the en age labels after the cn ones, so only one goes out.
        Map<String, Object> age = zh
                ? Json.obj("cn", Json.obj("1", "18岁以下", "2", "18-24岁", "3", "25-34岁", "4", "35岁以上"))
                : Json.obj("en", Json.obj("1", "Under 18", "2", "18-24", "3", "25-34", "4", "35 and over"));
        return ok(Json.obj("idList", Json.obj("abuseReportReason", reasons, "age", age)));
    }

    private Reply reportClientInfo(Account a, Map<String, Object> json) {
        noteAgent(a, Json.str(json, "userAgent"));
        if (json.get("deviceToken") instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> device = (Map<String, Object>) json.get("deviceToken");
            a.pushId = Json.str(device, "token");
        }
        return ok(Json.obj());
    }

    // ---- accounts ----

    private Reply deviceBindStatus(Map<String, Object> json) {
        Account a = accounts.byDevice(device(Json.str(json, "userAgent")));
        return ok(Json.obj("bindStatus", a == null ? 0 : 1));
    }

    private Reply requestToken(Map<String, Object> json) {
        Account a = accounts.byId(Json.num(json, "userId", 0));
        if (a == null) return fail(NO_USER);
        if (!accounts.checkSessionHash(a, Json.str(json, "pwd"))) return fail(BAD_PASSWORD);
        return ok(Json.obj("token", accounts.newToken(a)));
    }

    private Reply requestVcode(Map<String, Object> json) {
        String phone = Json.str(json, "phoneNumber").replaceFirst("^\\+", "");
        // An empty sessionId is the app's "check your number" answer.
        if (!phone.matches("[0-9]{6,20}")) return ok(Json.obj("sessionId", ""));
        String[] sc = accounts.newVcode(phone);
        System.out.println("SMS to " + phone + ": " + sc[1]);
        System.out.flush();
        return ok(Json.obj("sessionId", sc[0], "SMSFormat", Accounts.SMS_FORMAT,
                "vCodeLength", Accounts.CODE_LENGTH));
    }

    private Reply verifyPhoneNumber(Map<String, Object> json) {
        String phone = Json.str(json, "phoneNumber").replaceFirst("^\\+", "");
        if (!accounts.useVcode(phone, Json.str(json, "sessionId"), Json.str(json, "vcode").trim())) {
            return fail(WRONG_CODE);
        }
        boolean isNew = false;
        Account a;
        synchronized (accounts) {
            a = accounts.byPhone(phone);
            if (a == null) {
                a = accounts.create();
                a.phone = phone;
                isNew = true;
            }
        }
        if (isNew) friends.joined(a);
        return ok(Json.obj("userId", a.userId, "pwd", a.secret, "token", accounts.newToken(a),
                "isNewUser", isNew ? 1 : 0, "isUnsetProfile", a.profileSet ? 0 : 1,
                "hideName", a.hideName, "hideEmail", a.hideEmail, "hideHomePage", a.hideHomePage));
    }

    private Reply login(Map<String, Object> json) {
        String ua = Json.str(json, "userAgent");
        boolean isNew = false;
        Account a;
        if (!ua.isEmpty()) {
            // One-shot login: the account bound to this device, made on first use.
            String dev = device(ua);
            synchronized (accounts) {
                a = accounts.byDevice(dev);
                if (a == null) {
                    a = accounts.create();
                    a.device = dev;
                    isNew = true;
                }
            }
            noteAgent(a, ua);
        } else {
            String pin = Json.str(json, "pin");
            String name = Json.str(json, "userName");
            a = !pin.isEmpty() && PIN.matcher(pin).matches() ? accounts.byPin(pin)
                    : name.isEmpty() ? null : accounts.byUserName(name);
            if (a == null) return fail(NO_USER);
            // LoginManager sends StringUtil.hashPassword(typed password): md5hex, as for the token.
            if (!accounts.checkPasswordHash(a, Json.str(json, "pwd"))) return fail(BAD_PASSWORD);
        }
        return ok(Json.obj("userId", a.userId, "userName", a.userName, "isNewUser", isNew ? 1 : 0,
                "isUnsetProfile", a.profileSet ? 0 : 1, "token", accounts.newToken(a), "pwd", a.secret,
                "hideName", a.hideName, "hideLocation", a.hideLocation));
    }

    private Reply register(Account a, Map<String, Object> json) {
        String name = Json.str(json, "userName");
        String pwd = Json.str(json, "pwd");
        if (!USER_NAME.matcher(name).matches() || pwd.isEmpty()) return fail(BAD_REQUEST);
        synchronized (accounts) {
            Account other = accounts.byUserName(name);
            if (other != null && other != a) return fail(NAME_TAKEN);
            if (!a.userName.isEmpty() && !a.userName.equalsIgnoreCase(name)) return fail(OTHER_BOUND);
            boolean already = !a.userName.isEmpty();
            // The app keeps the typed password as its session token after binding (839 too).
            a.userName = name;
            a.password = pwd;
            return already ? fail(ALREADY_BOUND) : ok(Json.obj());
        }
    }

    private Reply logout(Account a, String token) {
        // The socket session ends with the client's own logout frame.
        accounts.dropToken(a, token);
        return ok(Json.obj());
    }

    // ---- profiles and friends ----

    private Reply initProfile(Account a, Map<String, Object> json) {
        String name = Json.str(json, "name").trim();
        if (name.isEmpty() || name.length() > MAX_NAME_LENGTH) return fail(BAD_REQUEST);
        synchronized (accounts) {
            a.name = name;
            a.gender = Json.num(json, "gender", 0);
            a.profileSet = true;
            a.ts = System.currentTimeMillis();
        }
        noteAgent(a, Json.str(json, "userAgent"));
        return ok(Json.obj());
    }

    private Reply getSettings(Account a) {
        return ok(Json.obj("hideName", a.hideName, "hideEmail", a.hideEmail, "hideLastSeen", a.hideLastSeen));
    }

    private Reply setSettings(Account a, Map<String, Object> json) {
        synchronized (accounts) {
            a.hideName = Json.num(json, "hideName", a.hideName);
            a.hideLocation = Json.num(json, "hideLocation", a.hideLocation);
            if (json.containsKey("hideEmail")) a.hideEmail = Json.num(json, "hideEmail", a.hideEmail);
            if (json.containsKey("hideLastSeen")) a.hideLastSeen = Json.num(json, "hideLastSeen", a.hideLastSeen);
        }
        return ok(Json.obj());
    }

    private Reply getProfiles(Account me, Map<String, Object> json) {
        List<Object> ids = Json.list(json, "requestIds");
        List<Object> stamps = Json.list(json, "timestamps");
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < ids.size(); k++) {
            Account u = accounts.byId(toInt(ids.get(k)));
            if (u == null) continue;
            // A profile the client already holds at its current ts is left out.
            if (k < stamps.size() && String.valueOf(u.ts).equals(String.valueOf(stamps.get(k)))) continue;
            Map<String, Object> info = userInfo(u, me);
            // A match in the address book that is no social friend is a phone contact, as friendsAndProfiles gives it.
            if (!me.friends.contains(u.userId) && accounts.phoneMatches(me).containsValue(u)) info.put("friendship", 1);
            out.add(info);
        }
        return ok(Json.obj("profiles", out));
    }

    private Reply recommendList(Account me, Map<String, Object> json) {
        int size = Math.max(1, Json.num(json, "sz", 20));
        int from = Math.max(0, Json.num(json, "it", 0));
        List<Account> others = new ArrayList<>();
        for (Account u : accounts.all()) {
            if (u != me && u.profileSet && !me.friends.contains(u.userId)) others.add(0, u);
        }
        List<Object> page = new ArrayList<>();
        for (int k = from; k < others.size() && page.size() < size; k++) page.add(userInfo(others.get(k), me));
        int next = from + page.size();
        return ok(Json.obj("recommendList", page, "it", next < others.size() ? String.valueOf(next) : ""));
    }

    private Reply addSocialFriends(Account me, Map<String, Object> json) {
        List<Object> added = new ArrayList<>();
        synchronized (accounts) {
            for (Object id : Json.list(json, "friendIds")) {
                Account u = accounts.byId(toInt(id));
                if (u == null || u == me) continue;
                me.friends.add(u.userId);
                added.add(u.userId);
            }
        }
        for (Object id : added) friends.added(me, accounts.byId((Integer) id));
        return ok(Json.obj("friendIds", added));
    }

    /**
     * The friends the client should update: social friends and address-book matches whose profile
     * changed since the ts the client sent (or that it does not hold yet), and the ids it holds
     * that are no longer friends or matches. The lists are worked out at once, so isReady is 1.
     */
    private Reply friendsAndProfiles(Account me, Map<String, Object> json) {
        Map<Integer, String> socialTs = idStamps(json, "social_friendIds", "social_timestamps");
        Map<Integer, String> phoneTs = idStamps(json, "phone_friendIds", "phone_timestamps");
        List<Object> social = new ArrayList<>();
        List<Object> socialDelete = new ArrayList<>();
        List<Object> phone = new ArrayList<>();
        List<Object> phoneDelete = new ArrayList<>();
        synchronized (accounts) {
            for (int id : me.friends) {
                Account u = accounts.byId(id);
                if (u != null && !String.valueOf(u.ts).equals(socialTs.get(id))) social.add(userInfo(u, me));
            }
            for (int id : socialTs.keySet()) if (!me.friends.contains(id)) socialDelete.add(id);
            Map<String, Account> matches = accounts.phoneMatches(me);
            Set<Integer> matched = new HashSet<>();
            for (Map.Entry<String, Account> e : matches.entrySet()) {
                Account u = e.getValue();
                // A social friend is listed as such, not again as a phone contact.
                if (me.friends.contains(u.userId)) continue;
                matched.add(u.userId);
                if (String.valueOf(u.ts).equals(phoneTs.get(u.userId))) continue;
                Map<String, Object> info = userInfo(u, me);
                info.put("friendship", 1);
                info.put("phoneNumber", u.phone);
                info.put("rawPhoneNumber", e.getKey());
                phone.add(info);
            }
            for (int id : phoneTs.keySet()) if (!matched.contains(id)) phoneDelete.add(id);
        }
        return ok(Json.obj("social_friends", social, "phone_friends", phone, "social_delete", socialDelete,
                "phone_delete", phoneDelete, "isReady", 1));
    }

    /** AddressBookSync's upload: isUpdate 0 replaces the stored numbers, 1 applies delete and add. */
    private Reply updateAddressBook(Account me, Map<String, Object> json) {
        synchronized (accounts) {
            if (Json.num(json, "isUpdate", 1) == 0) me.addressBook.clear();
            for (Object k : Json.list(json, "delete")) me.addressBook.remove(String.valueOf(k));
            for (Object k : Json.list(json, "add")) me.addressBook.add(String.valueOf(k));
        }
        StandInServer.log("user " + me.userId + " address book: " + me.addressBook.size() + " numbers");
        return ok(Json.obj());
    }

    /** A page of the user's blocks: flag 1 gives user objects, 0 bare ids; "it" is the next offset or "". */
    private Reply blockList(Account me, Map<String, Object> json) {
        int size = Math.max(1, Json.num(json, "sz", 20));
        int from = Math.max(0, Json.num(json, "it", 0));
        boolean details = Json.num(json, "flag", 1) == 1;
        List<Object> page = new ArrayList<>();
        int total;
        synchronized (accounts) {
            List<Integer> ids = new ArrayList<>(me.blocked);
            total = ids.size();
            for (int k = from; k < ids.size() && page.size() < size; k++) {
                Account u = accounts.byId(ids.get(k));
                if (details && u == null) continue;
                page.add(details ? userInfo(u, me) : ids.get(k));
            }
        }
        long next = (long) from + size;
        return ok(Json.obj("blockList", page, "it", next < total ? String.valueOf(next) : ""));
    }

    private Reply block(Account me, Map<String, Object> json, boolean on) {
        List<Object> done = new ArrayList<>();
        synchronized (accounts) {
            for (Object id : Json.list(json, "targetIds")) {
                Account u = accounts.byId(toInt(id));
                if (u == null || u == me) continue;
                if (on) me.blocked.add(u.userId);
                else me.blocked.remove(u.userId);
                done.add(u.userId);
            }
        }
        StandInServer.log("user " + me.userId + (on ? " blocked " : " unblocked ") + done);
        return ok(Json.obj());
    }

    // ---- games ----

    /**
     * The app's installed-package report. isUpdate 0 is the whole list, 1 the packages added and
     * deleted since, with the catalogue games it holds and their timestamps. The reply lists the
     * catalogue games among the user's packages that the client does not hold at their current
     * timestamp, echoes the deletions (plus held games the catalogue no longer has), and chooses
     * the catalogue games whose profile the server has not been sent yet.
     */
    private Reply reportGameList(Account me, Map<String, Object> json) {
        List<Object> add = Json.list(json, "add");
        List<Object> delete = Json.list(json, "delete");
        boolean full = Json.num(json, "isUpdate", 1) == 0;
        List<Object> heldIds = Json.list(json, "gameIds");
        List<Object> heldTs = Json.list(json, "game_timestamps");
        Map<String, String> held = new HashMap<>();
        for (int k = 0; k < heldIds.size() && k < heldTs.size(); k++) {
            held.put(String.valueOf(heldIds.get(k)), String.valueOf(heldTs.get(k)));
        }
        List<Object> gameList = new ArrayList<>();
        List<Object> deleteIds = new ArrayList<>(delete);
        List<Object> chosen = new ArrayList<>();
        synchronized (accounts) {
            if (full) me.games.clear();
            for (Object id : add) me.games.add(String.valueOf(id));
            for (Object id : delete) me.games.remove(String.valueOf(id));
            for (String id : me.games) {
                Map<String, Object> g = games.entryFor(id);
                if (g == null) continue;
                if (!Json.str(g, "timestamp").equals(held.get(id))) gameList.add(g);
                if (!me.gameProfiles.containsKey(id)) chosen.add(id);
            }
            for (String id : held.keySet()) {
                if (!games.supports(id) && !deleteIds.contains(id)) deleteIds.add(id);
            }
        }
        StandInServer.log("user " + me.userId + " games: " + me.games.size() + " packages, "
                + gameList.size() + " catalogue games sent");
        return ok(Json.obj("gameList", gameList, "deleteIds", deleteIds, "chosenIds", chosen));
    }

    /** Keeps the profiles of catalogue games; the reply names the ones taken. */
    private Reply reportGameProfiles(Account me, Map<String, Object> json) {
        List<Object> taken = new ArrayList<>();
        synchronized (accounts) {
            for (Object o : Json.list(json, "gameProfiles")) {
                if (!(o instanceof Map)) continue;
                @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
                String id = Json.str(p, "gameId");
                if (!games.supports(id)) continue;
                me.gameProfiles.put(id, Json.obj("name", Json.str(p, "name"),
                        "versionName", Json.str(p, "versionName"), "versionCode", Json.num(p, "versionCode", 0)));
                taken.add(id);
            }
        }
        return ok(Json.obj("chosenIds", taken));
    }

    private Reply validGameIds(Map<String, Object> json) {
        List<Object> valid = new ArrayList<>();
        for (Object id : Json.list(json, "gameIds")) {
            if (games.supports(String.valueOf(id))) valid.add(String.valueOf(id));
        }
        return ok(Json.obj("validGameIds", valid));
    }

    /** Pairs an ids array with its parallel timestamps array, as the friend-sync body sends them. */
    private static Map<Integer, String> idStamps(Map<String, Object> json, String idsKey, String tsKey) {
        List<Object> ids = Json.list(json, idsKey);
        List<Object> ts = Json.list(json, tsKey);
        Map<Integer, String> out = new LinkedHashMap<>();
        for (int k = 0; k < ids.size(); k++) {
            int id = toInt(ids.get(k));
            if (id != 0) out.put(id, k < ts.size() ? String.valueOf(ts.get(k)) : "");
        }
        return out;
    }

    /** The user JSON that dispatch.UserInfo(JSONObject) reads, as seen by viewer. */
    static Map<String, Object> userInfo(Account u, Account viewer) {
        Map<String, Object> m = Json.obj("userId", u.userId, "name", u.name, "gender", u.gender,
                "avatar", u.avatar, "fullavatar", u.avatar.replace("__", "360"), "pin", u.pin,
                "countryId", u.countryId, "tagline", u.tagline, "birthday", u.birthday,
                "friendship", friendship(u, viewer), "ts", String.valueOf(u.ts), "groupCountLimit", 5,
                "profileCover", u.profileCover, "caps", u.caps, "photoCount", u.photos.size(),
                "blockStatus", viewer.blocked.contains(u.userId) ? 1 : 0);
        if (u == viewer) m.put("phoneNumber", u.phone);
        if (u == viewer) m.put("email", u.email);
        return m;
    }

    /** friendship of u as viewer sees it: 4 self, 2 social friend, 0 none. */
    static int friendship(Account u, Account viewer) {
        return u == viewer ? 4 : viewer.friends.contains(u.userId) ? 2 : 0;
    }

    // ---- helpers ----

    private void noteAgent(Account a, String ua) {
        if (ua.isEmpty()) return;
        synchronized (accounts) {
            a.userAgent = ua;
            try {
                a.caps = Integer.parseInt(uaField(ua, "Caps"));
            } catch (NumberFormatException ignore) {
                // keeps the previous value
            }
        }
    }

    /** The device key of a user agent: its PI/ (hashed device id) field, else the whole text. */
    private static String device(String ua) {
        String pi = uaField(ua, "PI");
        return pi.isEmpty() ? ua : pi;
    }

    /** A "Name/value" field of the app's user agent, "" when absent. */
    private static String uaField(String ua, String name) {
        for (String part : ua.split(" ")) {
            if (part.startsWith(name + "/")) return part.substring(name.length() + 1);
        }
        return "";
    }

    static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String query(String raw, String key) {
        if (raw == null) return null;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            if (k.equals(key)) return eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }
}
