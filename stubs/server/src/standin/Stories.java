// Stand-in for the app's servers, used for running and testing the app here.
// Stories: posts of text and photos (photo/uploadPhoto keeps the bytes and serves them back at the
// URL it returns), comments and likes, the feed of one's own and friends' stories, one user's
// stories, the comments and likes on one's own stories, and deleting them. A handler returns the
// reply body, or an Integer: the app-level error code.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Accounts.Account;

final class Stories {
    static final String PHOTO_PATH = "/storyphotos/";

    private static final class Story {
        final String id;
        final Account owner;
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> content;
        /** Newest first. */
        final List<Comment> comments = new ArrayList<>();
        /** Newest first. */
        final List<Comment> likes = new ArrayList<>();

        Story(String id, Account owner, Map<String, Object> content) {
            this.id = id;
            this.owner = owner;
            this.content = content;
        }
    }

    private static final class Comment {
        final Story story;
        final Account user;
        /** Null for a like. */
        final String id;
        final String text;
        final Account replyTo;
        final long time = System.currentTimeMillis() / 1000;

        Comment(Story story, Account user, String id, String text, Account replyTo) {
            this.story = story;
            this.user = user;
            this.id = id;
            this.text = text;
            this.replyTo = replyTo;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    /** Oldest first. */
    private final Map<String, Story> stories = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private int nextId = 1;

    Stories(StandInServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    // ---- photos ----

    /** photo/uploadPhoto?userId=N&sig=md5(apiDomainName + "photo/uploadPhoto?userId=N" + token): the file as body. */
    void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String query = ex.getRequestURI().getRawQuery();
        String user = Api.query(query, "userId");
        Account a = accounts.byId(user == null ? 0 : Api.toInt(user));
        Object r;
        if (a == null) {
            r = Api.NO_USER;
        } else if (!signed(a, "photo/uploadPhoto?userId=" + a.userId, Api.query(query, "sig"))) {
            r = Api.BAD_SIG;
        } else if (body.length == 0) {
            r = Api.BAD_REQUEST;
        } else {
            String name;
            synchronized (this) {
                name = (nextId++) + ".jpg";
                photos.put(name, body);
            }
            StandInServer.log("user " + a.userId + " uploaded story photo " + name + " (" + body.length + " bytes)");
            r = Json.obj("photo", "http://127.0.0.1:" + server.httpPort() + PHOTO_PATH + name);
        }
        Api.send(ex, "photo/uploadPhoto", r);
    }

    private boolean signed(Account a, String path, String sig) {
        String signed = "http://127.0.0.1:" + server.httpPort() + "/" + path;
        if (accounts.signingToken(a, signed.getBytes(StandardCharsets.UTF_8), sig) != null) return true;
        StandInServer.log(path + ": sig does not match a live token of user " + a.userId);
        return !server.strictSig;
    }

    /** GET of a photo URL that upload returned. */
    void servePhoto(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (this) {
            data = photos.get(ex.getRequestURI().getPath().substring(PHOTO_PATH.length()));
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (data != null) os.write(data);
        }
    }

    // ---- stories ----

    /** activity/createActivity: {activity:{text, photos, ...}, privacy}; a story needs a text or a photo. */
    synchronized Object create(Account me, Map<String, Object> json) {
        Object o = json.get("activity");
        if (!(o instanceof Map)) return Api.BAD_REQUEST;
        @SuppressWarnings("unchecked") Map<String, Object> content = new LinkedHashMap<>((Map<String, Object>) o);
        if (Json.str(content, "text").trim().isEmpty() && Json.list(content, "photos").isEmpty()) return Api.BAD_REQUEST;
        Story s = new Story("a" + (nextId++), me, content);
        stories.put(s.id, s);
        StandInServer.log("user " + me.userId + " posted story " + s.id);
        return story(s, me, 3, 3);
    }

    /** activity/getNewActivities: the viewer's and friends' stories, newest first, after the cursor it. */
    synchronized Object feed(Account me, Map<String, Object> json) {
        List<Story> list = new ArrayList<>();
        for (Story s : stories.values()) if (s.owner == me || me.friends.contains(s.owner.userId)) list.add(0, s);
        return page(list, me, json, Json.obj());
    }

    /** activity/getUserActivities: one user's stories, as far as the viewer may see them. */
    synchronized Object userStories(Account me, Map<String, Object> json) {
        Account target = accounts.byId(Json.num(json, "targetId", 0));
        if (target == null) return Api.NOT_FOUND;
        List<Story> list = new ArrayList<>();
        if (target == me || me.friends.contains(target.userId)) {
            for (Story s : stories.values()) if (s.owner == target) list.add(0, s);
        }
        return page(list, me, json, Json.obj("cover", ""));
    }

    private Map<String, Object> page(List<Story> list, Account me, Map<String, Object> json, Map<String, Object> out) {
        int from = 0;
        String it = Json.str(json, "it");
        for (int k = 0; k < list.size(); k++) if (list.get(k).id.equals(it)) from = k + 1;
        int size = Math.max(1, Json.num(json, "sz", 20));
        List<Object> page = new ArrayList<>();
        for (int k = from; k < list.size() && page.size() < size; k++) {
            page.add(story(list.get(k), me, Json.num(json, "likeListSz", 0), Json.num(json, "commentsSz", 0)));
        }
        out.put("it", page.isEmpty() ? "" : list.get(from + page.size() - 1).id);
        out.put("activities", page);
        return out;
    }

    /** activity/delActivities: deletes the caller's own stories among activityIds. */
    synchronized Object delete(Account me, Map<String, Object> json) {
        List<Object> deleted = new ArrayList<>();
        for (Object id : Json.list(json, "activityIds")) {
            Story s = stories.get(String.valueOf(id));
            if (s == null || s.owner != me) continue;
            stories.remove(s.id);
            deleted.add(s.id);
        }
        StandInServer.log("user " + me.userId + " deleted stories " + deleted);
        return Json.obj("deleteIds", deleted);
    }

    // ---- comments and likes ----

    /** activity/addComment: {activityId, comment, replyTo?}; the reply is the new comment. */
    synchronized Object addComment(Account me, Map<String, Object> json) {
        Story s = visible(me, Json.str(json, "activityId"));
        String text = Json.str(json, "comment");
        if (s == null) return Api.NOT_FOUND;
        if (text.trim().isEmpty()) return Api.BAD_REQUEST;
        Comment c = new Comment(s, me, "c" + (nextId++), text, accounts.byId(Json.num(json, "replyTo", 0)));
        s.comments.add(0, c);
        return comment(c);
    }

    /** activity/getComments and activity/getLikeList: a page of one story's comments or likes. */
    synchronized Object comments(Account me, Map<String, Object> json, boolean likes) {
        Story s = visible(me, Json.str(json, "activityId"));
        if (s == null) return Api.NOT_FOUND;
        List<Comment> all = likes ? s.likes : s.comments;
        int from = Math.max(0, Json.num(json, "it", 0));
        int size = Math.max(1, Json.num(json, "sz", 20));
        List<Object> page = new ArrayList<>();
        for (int k = from; k < all.size() && page.size() < size; k++) page.add(comment(all.get(k)));
        int next = from + page.size();
        return Json.obj(likes ? "likeListCount" : "commentsCount", all.size(), likes ? "likeList" : "comments", page,
                "it", next < all.size() ? String.valueOf(next) : "");
    }

    /**
     * activity/delComments {comments:[{commentId, activityId}]} and activity/delLikes
     * {likes:[{reqUserId, activityId}]}: each by the one who wrote it or the story's owner.
     */
    synchronized Object remove(Account me, Map<String, Object> json, boolean likes) {
        List<Comment> gone = new ArrayList<>();
        for (Object o : Json.list(json, likes ? "likes" : "comments")) {
            if (!(o instanceof Map)) continue;
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
            Story s = stories.get(Json.str(m, "activityId"));
            Comment c = null;
            if (s != null && likes) c = likeOf(s, accounts.byId(Json.num(m, "reqUserId", 0)));
            if (s != null && !likes) for (Comment k : s.comments) if (k.id.equals(Json.str(m, "commentId"))) c = k;
            if (c == null) return Api.NOT_FOUND;
            if (c.user != me && s.owner != me) return FORBIDDEN;
            gone.add(c);
        }
        for (Comment c : gone) (likes ? c.story.likes : c.story.comments).remove(c);
        return Json.obj();
    }

    /** activity/likeActivity: {activityId}; a second like of the same user changes nothing. */
    synchronized Object like(Account me, Map<String, Object> json) {
        Story s = visible(me, Json.str(json, "activityId"));
        if (s == null) return Api.NOT_FOUND;
        if (likeOf(s, me) == null) s.likes.add(0, new Comment(s, me, null, "", null));
        return Json.obj();
    }

    /** activity/getRelatedComments: others' comments and likes on the caller's stories and replies to the caller, newest first. */
    synchronized Object related(Account me, Map<String, Object> json) {
        List<Comment> all = new ArrayList<>();
        for (Story s : stories.values()) {
            for (Comment c : s.comments) if (c.user != me && (s.owner == me || c.replyTo == me)) all.add(c);
            if (s.owner == me) for (Comment c : s.likes) if (c.user != me) all.add(c);
        }
        all.sort((x, y) -> Long.compare(y.time, x.time));
        int from = Math.max(0, Json.num(json, "it", 0));
        int size = Math.max(1, Json.num(json, "sz", 20));
        List<Object> page = new ArrayList<>();
        for (int k = from; k < all.size() && page.size() < size; k++) {
            Map<String, Object> c = comment(all.get(k));
            c.put("activity", story(all.get(k).story, me, 0, 0));
            page.add(c);
        }
        int next = from + page.size();
        return Json.obj("comments", page, "it", next < all.size() ? String.valueOf(next) : "");
    }

    // ---- helpers ----

    private static final int FORBIDDEN = 403;

    /** The story, when the user may see it: the owner's and the owner's friends'. */
    private Story visible(Account me, String id) {
        Story s = stories.get(id);
        return s != null && (s.owner == me || me.friends.contains(s.owner.userId)) ? s : null;
    }

    private static Comment likeOf(Story s, Account user) {
        for (Comment c : s.likes) if (c.user == user) return c;
        return null;
    }

    /** The story JSON that feed.Story.fromJson reads, as seen by viewer. */
    private Map<String, Object> story(Story s, Account viewer, int likeCount, int commentCount) {
        List<Object> likes = new ArrayList<>();
        for (int k = 0; k < s.likes.size() && k < likeCount; k++) likes.add(comment(s.likes.get(k)));
        List<Object> comments = new ArrayList<>();
        for (int k = 0; k < s.comments.size() && k < commentCount; k++) comments.add(comment(s.comments.get(k)));
        return Json.obj("activityId", s.id, "time", String.valueOf(s.time), "userId", s.owner.userId,
                "name", s.owner.name, "avatar", "", "liked", likeOf(s, viewer) == null ? 0 : 1, "content", s.content,
                "likeListIt", String.valueOf(likes.size()), "likeList", likes,
                "CommentsIt", String.valueOf(comments.size()), "comments", comments);
    }

    /** The Comment JSON that feed.Comment.fromJson reads: type 0 a comment, 1 a like. */
    private static Map<String, Object> comment(Comment c) {
        Map<String, Object> m = Json.obj("type", c.id == null ? 1 : 0, "activityId", c.story.id,
                "activityOwner", c.story.owner.userId, "userId", c.user.userId, "avatar", "", "name", c.user.name,
                "commentId", c.id == null ? "" : c.id, "content", c.text, "time", String.valueOf(c.time));
        if (c.replyTo != null) m.put("replyToUser", Json.obj("userId", c.replyTo.userId, "name", c.replyTo.name, "avatar", ""));
        return m;
    }
}
