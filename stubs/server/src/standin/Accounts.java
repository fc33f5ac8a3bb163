// Stand-in for the app's servers, used for running and testing the app here.
// Accounts, sessions and phone codes, kept in memory only.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Accounts {
    /** Code length; VerifySmsCodeActivity accepts exactly 4 characters, whatever vCodeLength says. */
    static final int CODE_LENGTH = 4;
    /** The text put before the code in the SMS; the app's SMS reader looks for it. */
    static final String SMS_FORMAT = "Chat verification code: ";
    static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    static final long TOKEN_LIFE_MS = 60 * 60 * 1000L;

    static final class Account {
        final int userId;
        final String pin;
        /** Server-made session password: the "pwd" of the phone and user-agent logins. */
        final String secret;
        String userName = "";
        /** Raw password set by account/register (binding); null until the account is bound. */
        String password;
        String phone = "";
        String device = "";
        String userAgent = "";
        /** The push id that the user's client reported (clientInfo/reportClientInfo); "" for none. */
        String pushId = "";
        String name = "";
        int gender;
        int caps;
        /** Birthday in epoch seconds, as the app's profile sends it; "" when not given. */
        String birthday = "";
        boolean profileSet;
        long ts = System.currentTimeMillis();
        int hideName, hideEmail, hideLastSeen, hideLocation, hideHomePage;
        /** Set by profile/setProfile, as is birthday. */
        String tagline = "", countryId = "", email = "";
        /** Avatar URL (with the "__" size slot) and cover file name, kept by Photos. */
        String avatar = "", profileCover = "";
        /** Names of the user's album pictures, newest first. */
        final List<String> photos = new ArrayList<>();
        final LinkedHashSet<Integer> friends = new LinkedHashSet<>();
        /** Users this account blocked, in the order blocked. */
        final LinkedHashSet<Integer> blocked = new LinkedHashSet<>();
        /** Normalized phone numbers of the account's address book, as the app uploads them. */
        final LinkedHashSet<String> addressBook = new LinkedHashSet<>();
        /** Package ids of the games the app reported as installed (game/reportGameList). */
        final LinkedHashSet<String> games = new LinkedHashSet<>();
        /** Reported game profiles (game/reportGameProfiles) by game id. */
        final LinkedHashMap<String, Map<String, Object>> gameProfiles = new LinkedHashMap<>();
        /** Live HTTP tokens, newest last, each with its expiry time. */
        final LinkedHashMap<String, Long> tokens = new LinkedHashMap<>();

        Account(int userId, String pin, String secret) {
            this.userId = userId;
            this.pin = pin;
            this.secret = secret;
        }
    }

    private static final class Vcode {
        final String sessionId;
        final String code;
        final long expires;

        Vcode(String sessionId, String code, long expires) {
            this.sessionId = sessionId;
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> byId = new LinkedHashMap<>();
    private final Map<String, Vcode> vcodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private int nextUserId = 10001;
    private int nextPin = 100001;

    synchronized Account create() {
        Account a = new Account(nextUserId++, String.valueOf(nextPin++), randomHex(16));
        byId.put(a.userId, a);
        return a;
    }

    synchronized Account byId(int userId) {
        return byId.get(userId);
    }

    synchronized Account byPin(String pin) {
        for (Account a : byId.values()) if (a.pin.equals(pin)) return a;
        return null;
    }

    synchronized Account byUserName(String name) {
        for (Account a : byId.values()) if (!a.userName.isEmpty() && a.userName.equalsIgnoreCase(name)) return a;
        return null;
    }

    synchronized Account byPhone(String phone) {
        for (Account a : byId.values()) if (!a.phone.isEmpty() && a.phone.equals(phone)) return a;
        return null;
    }

    synchronized Account byDevice(String device) {
        for (Account a : byId.values()) if (!a.device.isEmpty() && a.device.equals(device)) return a;
        return null;
    }

    synchronized List<Account> all() {
        return new ArrayList<>(byId.values());
    }

    /**
     * The accounts whose phone number is in the address book, keyed by the address-book entry
     * that matched. A match is the same digits, or one number ending in the other (a national
     * number against its international form) when the shorter has at least 7 digits.
     */
    synchronized Map<String, Account> phoneMatches(Account owner) {
        Map<String, Account> out = new LinkedHashMap<>();
        for (String entry : owner.addressBook) {
            Account a = byPhoneMatch(entry);
            if (a != null && a != owner) out.put(entry, a);
        }
        return out;
    }

    /** The account whose phone number matches the number as an address-book entry does, or null. */
    synchronized Account byPhoneMatch(String number) {
        String e = number.replaceAll("[^0-9]", "");
        if (e.isEmpty()) return null;
        for (Account a : byId.values()) {
            if (a.phone.isEmpty()) continue;
            String p = a.phone.replaceAll("[^0-9]", "");
            boolean eShorter = e.length() <= p.length();
            String shorter = eShorter ? e : p;
            String longer = eShorter ? p : e;
            if (longer.equals(shorter) || (shorter.length() >= 7 && longer.endsWith(shorter))) return a;
        }
        return null;
    }

    /** Makes a new HTTP token for the account. */
    synchronized String newToken(Account a) {
        long now = System.currentTimeMillis();
        a.tokens.values().removeIf(exp -> exp < now);
        while (a.tokens.size() >= 8) a.tokens.remove(a.tokens.keySet().iterator().next());
        String t = randomHex(16);
        a.tokens.put(t, now + TOKEN_LIFE_MS);
        return t;
    }

    /** The live token that signs body as md5hex(body + token), or null. */
    synchronized String signingToken(Account a, byte[] body, String sig) {
        if (sig == null || sig.isEmpty()) return null;
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> e : a.tokens.entrySet()) {
            if (e.getValue() < now) continue;
            byte[] t = e.getKey().getBytes(StandardCharsets.UTF_8);
            byte[] all = Arrays.copyOf(body, body.length + t.length);
            System.arraycopy(t, 0, all, body.length, t.length);
            if (hex(md5(all)).equalsIgnoreCase(sig)) return e.getKey();
        }
        return null;
    }

    /** True when sig is md5hex(body) alone, that is, the body signed with an empty token. */
    static boolean signedWithEmptyToken(byte[] body, String sig) {
        return sig != null && hex(md5(body)).equalsIgnoreCase(sig);
    }

    synchronized void dropToken(Account a, String token) {
        if (token == null) a.tokens.clear();
        else a.tokens.remove(token);
    }

    /**
     * True when pwdHash is md5hex of one of the account's session passwords. The app keeps the
     * server "pwd" (phone or user-agent login) or the typed password (account login, binding) as
     * its session token and sends md5hex of it to account/requestToken.
     */
    synchronized boolean checkSessionHash(Account a, String pwdHash) {
        if (pwdHash == null) return false;
        if (md5Hex(a.secret).equalsIgnoreCase(pwdHash)) return true;
        return a.password != null && md5Hex(a.password).equalsIgnoreCase(pwdHash);
    }

    /** Checks the login password hash the way LoginManager sends it: md5hex of the typed password. */
    synchronized boolean checkPasswordHash(Account a, String pwdHash) {
        return a.password != null && pwdHash != null && md5Hex(a.password).equalsIgnoreCase(pwdHash);
    }

    /**
     * Checks the token field of the socket login. The app's StringUtil.toWire, which encodes it, is
     * missing, so the raw UTF-8 text, its MD5 digest and its md5hex text are all accepted.
     */
    synchronized boolean checkSocketToken(Account a, byte[] got) {
        for (String p : new String[] {a.secret, a.password}) {
            if (p == null) continue;
            byte[] raw = p.getBytes(StandardCharsets.UTF_8);
            if (Arrays.equals(got, raw) || Arrays.equals(got, md5(raw))
                    || Arrays.equals(got, hex(md5(raw)).getBytes(StandardCharsets.US_ASCII))) return true;
        }
        return false;
    }

    /** Makes and remembers a new code for the phone number; returns {sessionId, code}. */
    synchronized String[] newVcode(String phone) {
        StringBuilder code = new StringBuilder();
        for (int k = 0; k < CODE_LENGTH; k++) code.append(random.nextInt(10));
        Vcode v = new Vcode(randomHex(8), code.toString(), System.currentTimeMillis() + CODE_LIFE_MS);
        vcodes.put(phone, v);
        lastCodes.put(phone, v.code);
        return new String[] {v.sessionId, v.code};
    }

    /** True (and the code used up) when sessionId and code match the last code sent to phone. */
    synchronized boolean useVcode(String phone, String sessionId, String code) {
        Vcode v = vcodes.get(phone);
        if (v == null || v.expires < System.currentTimeMillis()) return false;
        if (!v.sessionId.equals(sessionId) || !v.code.equals(code)) return false;
        vcodes.remove(phone);
        return true;
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static String md5Hex(String s) {
        return hex(md5(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
