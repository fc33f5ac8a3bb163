// Stand-in for the app's servers, used for running and testing the app here.
// A user's own profile edits and pictures: profile/setProfile, avatar uploads (each kept in the
// user's album), profile covers, album pages, set as avatar and delete; the kept pictures are
// served back at their URLs over HTTP and through the socket's image batch; new avatars and
// statuses go to friends' activity feeds (activity/getActivities); a place's map is a plain
// placeholder picture. In memory only.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.Accounts.Account;

final class Photos {
    /** Service id of the browser RPC service (integer resource BrowserServiceID). */
    static final int BROWSER = 118;
    /** Browser op of the image batch (MessageFactory.buildArray) and of its list reply. */
    static final int OP_IMAGES = 21;
    /**
     * A kept picture is named ph<id>-__.jpg; the app puts a size in place of "__" ("360" for the
     * full avatar, "0" for the cover). No picture is resized here, so every size is the same bytes.
     */
    /** The colour of a place's placeholder map, a pale green. */
    static final int MAP_COLOUR = 0xB4DCB4;
    private static final Pattern NAME = Pattern.compile("ph([0-9]+)-[^/]*\\.jpg$");

    private final Accounts accounts;
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    /** Profile updates, oldest first: {user, type (1 a new avatar, its URL; 2 a new status), content, time in s}. */
    private final List<Object[]> updates = new ArrayList<>();
    private int nextId = 1;

    Photos(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The uploads send the picture as the body and sign the API address, path and userId. */
    static boolean isUpload(String path) {
        return path.equals("photo/uploadPhotoAsAvatar") || path.equals("photo/uploadProfileCover");
    }

    /** A profile change: the new ts makes clients that hold the old one fetch it again. */
    static void touch(Account a) {
        a.ts = Math.max(System.currentTimeMillis(), a.ts + 1);
    }

    /** profile/setProfile: the user's own profile, as EditProfileActivity and EditStatus send it. */
    Map<String, Object> setProfile(Account a, Map<String, Object> json, int maxNameLength) {
        String name = Json.str(json, "name").trim();
        if (Json.num(json, "userId", 0) != a.userId || name.isEmpty() || name.length() > maxNameLength) return null;
        synchronized (accounts) {
            String tagline = Json.str(json, "tagline");
            if (!tagline.isEmpty() && !tagline.equals(a.tagline)) told(a, 2, tagline);
            a.name = name;
            a.gender = Json.num(json, "gender", a.gender);
            a.countryId = Json.str(json, "countryId");
            a.tagline = Json.str(json, "tagline");
            a.email = Json.str(json, "email");
            a.birthday = Json.str(json, "birthday");
            touch(a);
        }
        return Json.obj();
    }

    private synchronized String keep(byte[] bytes) {
        int id = nextId++;
        pictures.put(id, bytes);
        return "ph" + id + "-__.jpg";
    }

    /** The kept picture that a URL or name ends in, or null. */
    synchronized byte[] picture(String url) {
        Matcher m = NAME.matcher(url);
        return m.find() ? pictures.get(Integer.parseInt(m.group(1))) : null;
    }

    /** The picture's name in the user's album, or null when the URL names none of it. */
    private static String inAlbum(Account a, String url) {
        Matcher m = NAME.matcher(url);
        return m.find() && a.photos.contains("ph" + m.group(1) + "-__.jpg") ? "ph" + m.group(1) + "-__.jpg" : null;
    }

    /**
     * search/getLocationMap {lat, lon, width, height}: no map renderer runs here, so a place's map
     * is a plain placeholder of the asked size in one colour (MAP_COLOUR), as a PNG.
     */
    static byte[] locationMap(Map<String, Object> json) throws IOException {
        int width = Json.num(json, "width", 0), height = Json.num(json, "height", 0);
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("no map size");
        BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = map.createGraphics();
        g.setColor(new Color(MAP_COLOUR));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(map, "png", out);
        return out.toByteArray();
    }

    /** photo/uploadPhotoAsAvatar: the picture goes first in the album and becomes the avatar. */
    Map<String, Object> uploadAvatar(Account a, byte[] file, String base) {
        if (file.length == 0) return null;
        String name = keep(file);
        synchronized (accounts) {
            a.photos.add(0, name);
            a.avatar = base + "images/" + name;
            touch(a);
            told(a, 1, a.avatar.replace("__", "360"));
            return Json.obj("avatar", a.avatar, "fullavatar", a.avatar.replace("__", "360"));
        }
    }

    /**
     * photo/uploadProfileCover: the profile keeps the cover's file name, which clients put after
     * images/; the reply is its whole URL, with the "__" size slot.
     */
    Map<String, Object> uploadCover(Account a, byte[] file, String base) {
        if (file.length == 0) return null;
        String name = keep(file);
        synchronized (accounts) {
            a.profileCover = name;
            touch(a);
        }
        return Json.obj("profileCover", base + "images/" + name);
    }

    /**
     * photo/getPhotos: page pn (sz a page) of requestId's album, newest first, one list of paths
     * for each size asked. The app takes the full picture to be the avatar's "360" size.
     */
    Map<String, Object> getPhotos(Map<String, Object> json) {
        Account owner = accounts.byId(Json.num(json, "requestId", 0));
        if (owner == null) return null;
        int size = Math.max(1, Json.num(json, "sz", 100));
        int from = Math.max(0, Json.num(json, "pn", 0)) * size;
        Map<String, Object> photos = Json.obj();
        synchronized (accounts) {
            for (Object s : Json.list(json, "size")) {
                String label = String.valueOf(s);
                List<Object> paths = new ArrayList<>();
                for (int k = from; k < owner.photos.size() && paths.size() < size; k++) {
                    paths.add("/images/" + owner.photos.get(k).replace("__", label.equals("full") ? "360" : label));
                }
                photos.put(label, paths);
            }
        }
        return Json.obj("photos", photos);
    }

    /** Holding accounts' lock: the update joins the feeds of the user's friends. */
    private void told(Account a, int type, String content) {
        updates.add(new Object[] {a, type, content, System.currentTimeMillis() / 1000});
    }

    /**
     * activity/getActivities {ts, pn, sz}: friends' profile updates, newest first; page 0 holds
     * those after ts (the count of updates that an earlier reply gave), later pages all older ones.
     */
    Map<String, Object> activities(Account me, Map<String, Object> json) {
        int size = Math.max(1, Json.num(json, "sz", 20));
        int pn = Math.max(0, Json.num(json, "pn", 0));
        int skip = pn * size;
        int after = pn == 0 ? Json.num(json, "ts", 0) : 0;
        List<Object> page = new ArrayList<>();
        synchronized (accounts) {
            for (int k = updates.size() - 1; k >= after && page.size() < size; k--) {
                Account u = (Account) updates.get(k)[0];
                if (!me.friends.contains(u.userId) || skip-- > 0) continue;
                page.add(Json.obj("type", updates.get(k)[1], "content", updates.get(k)[2], "time", String.valueOf(updates.get(k)[3]),
                        "userId", u.userId, "name", u.name, "avatar", u.avatar));
            }
            return Json.obj("ts", String.valueOf(updates.size()), "activities", page);
        }
    }

    /** photo/setAvatar: one of the user's album pictures becomes the avatar. */
    Map<String, Object> setAvatar(Account a, Map<String, Object> json, String base) {
        synchronized (accounts) {
            String name = inAlbum(a, Json.str(json, "url"));
            if (name == null) return null;
            a.avatar = base + "images/" + name;
            touch(a);
            told(a, 1, a.avatar.replace("__", "360"));
        }
        return Json.obj();
    }

    /** photo/deletePhoto: the picture leaves the album (and the avatar, if it was that). */
    Map<String, Object> deletePhoto(Account a, Map<String, Object> json) {
        String name;
        synchronized (accounts) {
            name = inAlbum(a, Json.str(json, "url"));
            if (name == null) return null;
            a.photos.remove(name);
            if (a.avatar.endsWith("/" + name)) a.avatar = "";
            touch(a);
        }
        synchronized (this) {
            pictures.remove(Integer.valueOf(name.replaceAll("[^0-9]", "")));
        }
        return Json.obj();
    }

    /** GET /images/<name>: a kept picture, or 404. */
    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = picture(path);
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
        StandInServer.log("HTTP GET " + path + " -> " + (bytes == null ? 404 : 200));
    }

    /**
     * The browser service's image batch: int request id | byte 21 | byte 0 | short, short | byte |
     * int n | n names (short length, UTF-8) | int m | m short pairs. The reply, in the same frame
     * type, is int request id | byte 21 | byte 0 | int n | n pictures (int length, bytes; length
     * 0 for a name that names none). Null for any other frame.
     */
    byte[] imageBatch(int type, byte[] body) throws IOException {
        if (type != BROWSER || body.length < 5 || body[4] != OP_IMAGES) return null;
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        int requestId = in.readInt();
        in.skipBytes(1 + 1 + 2 + 2 + 1);
        int n = in.readInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(requestId);
        out.writeByte(OP_IMAGES);
        out.writeByte(0);
        out.writeInt(n);
        for (int k = 0; k < n; k++) {
            byte[] name = new byte[in.readUnsignedShort()];
            in.readFully(name);
            byte[] picture = picture(new String(name, StandardCharsets.UTF_8));
            out.writeInt(picture == null ? 0 : picture.length);
            if (picture != null) out.write(picture);
        }
        return bytes.toByteArray();
    }
}
