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
import java.util.List;
import java.util.Map;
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

    private static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;

    Api(StandInServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    private static Reply ok(Object body) {
        return new Reply(0, body);
    }

    private static Reply fail(int code) {
        return new Reply(code, Json.obj("ret", code));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String sig = query(ex.getRequestURI().getRawQuery(), "sig");
        byte[] body = ex.getRequestBody().readAllBytes();
        Reply r;
        try {
            Map<String, Object> json = Json.parseObject(new String(body, StandardCharsets.UTF_8));
            r = route(path, json, body, sig);
        } catch (IllegalArgumentException bad) {
            r = fail(BAD_REQUEST);
        } catch (RuntimeException err) {
            err.printStackTrace();
            r = fail(500);
        }
        byte[] out = Json.write(r.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (r.code != 0) ex.getResponseHeaders().set("x-pk-ret", String.valueOf(r.code));
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        StandInServer.log("HTTP " + path + " -> " + (r.code == 0 ? 200 : r.code));
    }

    private Reply route(String path, Map<String, Object> json, byte[] body, String sig) {
        switch (path) {
            case "clientInfo/getConfig": return getConfig();
            case "clientInfo/CheckVersion": return checkVersion(json);
            case "event/reportActivation": return reportActivation(json);
            case "account/getDeviceBindStatus": return deviceBindStatus(json);
            case "account/requestToken": return requestToken(json);
            case "account/requestVcode": return requestVcode(json);
            case "account/verifyPhoneNumber": return verifyPhoneNumber(json);
            case "account/login": return login(json);
            default: break;
        }
        int userId = Json.num(json, "userId", 0);
        // Logs written while logged out go with userId 0 and no usable token.
        if (userId == 0 && (path.equals("event/uploadPVLog") || path.equals("event/uploadAPIStats"))) {
            return uploadLog(path, null, json);
        }
        Account a = accounts.byId(userId);
        if (a == null) return fail(NO_USER);
        String token = accounts.signingToken(a, body, sig);
        if (token == null) {
            if (server.strictSig) return fail(BAD_SIG);
            StandInServer.log("HTTP " + path + ": sig does not match a live token of user " + userId);
        }
        switch (path) {
            case "account/register": return register(a, json);
            case "account/logout": return logout(a, token);
            case "clientInfo/getIdList": return idList(json);
            case "clientInfo/reportClientInfo": return reportClientInfo(a, json);
            case "event/uploadPVLog":
            case "event/uploadAPIStats": return uploadLog(path, a, json);
            case "profile/initProfile": return initProfile(a, json);
            case "profile/getSettings": return getSettings(a);
            case "profile/settings": return setSettings(a, json);
            case "profile/getProfiles": return getProfiles(a, json);
            case "friends/getRecommendList": return recommendList(a, json);
            case "friends/addsocialfriends": return addSocialFriends(a, json);
            default:
                StandInServer.log("HTTP " + path + ": not served yet");
                return fail(NOT_FOUND);
        }
    }

    // ---- client info and events ----

    private Reply getConfig() {
        String base = "http://127.0.0.1:" + server.httpPort() + "/";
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
        // Status 0: the version the client runs is the newest one.
        return ok(Json.obj("status", 0, "version", version, "url", "", "description", ""));
    }

    private Reply reportActivation(Map<String, Object> json) {
        StandInServer.log("activation from device " + device(Json.str(json, "userAgent")));
        return ok(Json.obj());
    }

    private Reply idList(Map<String, Object> json) {
        List<Object> langs = Json.list(json, "languages");
        String lang = langs.isEmpty() || langs.get(0) == null ? "en" : langs.get(0).toString();
        boolean zh = lang.isEmpty() || lang.equals("zh");
        Map<String, Object> en = Json.obj("1", "Spam", "2", "Harassment", "3", "Inappropriate content",
                "4", "Fake profile", "5", "Other");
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
        return ok(Json.obj());
    }

    private Reply uploadLog(String path, Account a, Map<String, Object> json) {
        StandInServer.log(path + ": " + Json.list(json, "logs").size() + " entries from user "
                + (a == null ? 0 : a.userId));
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
            out.add(userInfo(u, me));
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
        StandInServer.log("user " + me.userId + " added friends " + added);
        return ok(Json.obj("friendIds", added));
    }

    /** The user JSON that dispatch.UserInfo(JSONObject) reads, as seen by viewer. */
    private static Map<String, Object> userInfo(Account u, Account viewer) {
        // friendship: 4 self, 2 social friend, 0 none.
        int friendship = u == viewer ? 4 : viewer.friends.contains(u.userId) ? 2 : 0;
        Map<String, Object> m = Json.obj("userId", u.userId, "name", u.name, "gender", u.gender,
                "avatar", "", "fullavatar", "", "pin", u.pin, "countryId", "", "tagline", "",
                "friendship", friendship, "ts", String.valueOf(u.ts), "groupCountLimit", 5,
                "profileCover", "", "caps", u.caps, "photoCount", 0, "blockStatus", 0);
        if (u == viewer) m.put("phoneNumber", u.phone);
        return m;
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

    private static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String query(String raw, String key) {
        if (raw == null) return null;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            if (k.equals(key)) return eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }
}
