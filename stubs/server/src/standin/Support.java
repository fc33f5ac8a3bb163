// Stand-in for the app's servers, used for running and testing the app here.
// The help desk and releases: FAQs, feedback, the version check against the released versions,
// the statistics and page-view logs the app uploads, and server notices sent on the socket.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Accounts.Account;
import standin.Api.Reply;

final class Support {
    /** Notice sub-kind of a pop-up notice (PacketDispatcher: byte 31, then 2). */
    static final int NOTICE_POPUP = 2;
    /** VersionInfo status: 0 newest, 1 an update is offered, 2 the version is no longer served. */
    static final int UP_TO_DATE = 0, OFFERED = 1, FORCED = 2;

    private static final Map<String, Object> FAQ_ZH = Json.obj(
            "如何添加朋友？", "在“新聊天”里选择“通过手机号加朋友”，或者在资料页输入对方的PK号。",
            "怎样不让别人搜到我？", "在“设置 - 隐私设置”里打开“Hide From Search”。",
            "为什么收不到消息通知？", "请在“设置 - 消息通知”里打开“通知”。");
    private static final Map<String, Object> FAQ_EN = Json.obj(
            "How do I add a friend?", "In New chat choose Add friends by phone number, or enter their PK number.",
            "How do I stay out of search results?", "Turn on Hide From Search in Settings - Privacy.",
            "Why do I get no notifications?", "Turn on Notifications in Settings - Notifications.");

    private final StandInServer server;
    /** Feedback texts by user, in the order received. */
    private final List<Object[]> feedback = new ArrayList<>();
    /** The statistics lines received, each with the path and the user that sent it. */
    private final List<Object[]> statLines = new ArrayList<>();
    /** The newest released version, the oldest one still served, where to get it and what is new. */
    private String latest = "", minimum = "", url = "", description = "";

    Support(StandInServer server) {
        this.server = server;
    }

    synchronized void release(String latest, String minimum, String url, String description) {
        this.latest = latest;
        this.minimum = minimum;
        this.url = url;
        this.description = description;
    }

    /** The reply to clientInfo/CheckVersion for the version the client runs. */
    synchronized Reply checkVersion(String version) {
        int status = latest.isEmpty() || compare(version, latest) >= 0 ? UP_TO_DATE
                : compare(version, minimum) < 0 ? FORCED : OFFERED;
        if (status == UP_TO_DATE) return Api.ok(Json.obj("status", status, "version", version, "url", "", "description", ""));
        return Api.ok(Json.obj("status", status, "version", latest, "url", url, "description", description));
    }

    /** The FAQs in the language of the user's agent: Chinese for zh, else English. */
    Reply faqs(Account a) {
        boolean zh = a.userAgent.contains("Lang/zh");
        return Api.ok(Json.obj("FAQs", zh ? FAQ_ZH : FAQ_EN));
    }

    Reply reportFeedback(Account a, Map<String, Object> json) {
        String content = Json.str(json, "content").trim();
        if (content.isEmpty()) return Api.fail(Api.BAD_REQUEST);
        synchronized (this) {
            feedback.add(new Object[] {a.userId, content});
        }
        StandInServer.log("feedback from user " + a.userId + ": " + content);
        return Api.ok(Json.obj());
    }

    /** The feedback texts a user sent, oldest first. */
    synchronized List<String> feedbackOf(int userId) {
        List<String> out = new ArrayList<>();
        for (Object[] f : feedback) if ((Integer) f[0] == userId) out.add((String) f[1]);
        return out;
    }

    /** event/uploadPVLog and event/uploadAPIStats: the lines of a log file; a is null for userId 0. */
    Reply uploadLog(String path, Account a, Map<String, Object> json) {
        List<Object> logs = Json.list(json, "logs");
        synchronized (this) {
            for (Object line : logs) statLines.add(new Object[] {path, a == null ? 0 : a.userId, line});
        }
        StandInServer.log(path + ": " + logs.size() + " entries from user " + (a == null ? 0 : a.userId));
        return Api.ok(Json.obj());
    }

    /** The ids of the statistics events a user's logs carried, in the order received. */
    @SuppressWarnings("unchecked")
    synchronized List<Integer> statIdsOf(int userId) {
        List<Integer> out = new ArrayList<>();
        for (Object[] l : statLines) {
            if ((Integer) l[1] == userId && l[2] instanceof Map) out.add(Json.num((Map<String, Object>) l[2], "id", 0));
        }
        return out;
    }

    /**
     * Pops a notice up on a logged-in user's screen. position 0-2 (top, middle, bottom) is also
     * what the app's notice does on OK: 1 closes the app, 2 logs out, else it only closes.
     */
    boolean notice(int userId, String title, String message, int position) {
        try {
            ByteArrayOutputStream popup = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(popup);
            d.writeByte(0);
            Friends.byteString(d, title);
            Friends.byteString(d, message);
            d.writeByte(position);
            return server.sendTo(userId, Friends.BROWSER, 0, Friends.notice(NOTICE_POPUP, popup.toByteArray()));
        } catch (IOException ex) {
            return false;
        }
    }

    /** Compares dotted versions number by number ("1.0.10" is after "1.0.9"); missing parts are 0. */
    static int compare(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int d = Integer.compare(part(a, k), part(b, k));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int k) {
        try {
            return k < parts.length ? Integer.parseInt(parts[k].replaceAll("[^0-9].*", "")) : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
