// Stand-in for the app's servers, used for running and testing the app here.
// The game catalogue: the games the service supports, loaded from stubs/server/games.json (or the
// file named by the system property standin.games). Each entry has the app's GameInfo fields.
// It also keeps what game each user plays, from the status the client sends on the chatRoom
// service (13, op 23: long accountId | byte inGame | byteString gameId | byteString gameName |
// byte pluginOpen | long time), and gives it out with groupChat/getOnlineStatus.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Games {
    static final String FILE = "stubs/server/games.json";

    /** Catalogue entries by primary game id, in file order. */
    private final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    /** The game id and name that each user plays now, by user id. */
    private final Map<Integer, String[]> playing = new ConcurrentHashMap<>();

    Games() {
        Path file = locate(FILE, "standin.games");
        if (file == null) {
            StandInServer.log("game catalogue " + FILE + " not found; no game is supported");
            return;
        }
        try {
            String fallbackTs = String.valueOf(Files.getLastModifiedTime(file).toMillis());
            Map<String, Object> root = Json.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            for (Object o : Json.list(root, "games")) {
                if (!(o instanceof Map)) continue;
                @SuppressWarnings("unchecked") Map<String, Object> g = new LinkedHashMap<>((Map<String, Object>) o);
                String id = Json.str(g, "gameId");
                if (id.isEmpty()) continue;
                if (Json.str(g, "timestamp").isEmpty()) g.put("timestamp", fallbackTs);
                else g.put("timestamp", Json.str(g, "timestamp"));
                if (!(g.get("equalGames") instanceof List)) g.put("equalGames", new ArrayList<>());
                byId.put(id, g);
            }
            StandInServer.log("game catalogue: " + byId.size() + " games from " + file);
        } catch (IOException | IllegalArgumentException ex) {
            StandInServer.log("game catalogue " + file + " unreadable: " + ex.getMessage());
        }
    }

    /** A data file of the stand-in: the one the system property names, else the project's. */
    static Path locate(String name, String property) {
        List<Path> tries = new ArrayList<>();
        String named = System.getProperty(property);
        if (named != null && !named.isEmpty()) tries.add(Paths.get(named));
        tries.add(Paths.get(name));
        try {
            // From the compiled classes (target/test-classes or target/standin) up to the project.
            Path dir = Paths.get(Games.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) tries.add(dir.resolve(name));
        } catch (Exception ignore) {
            // no code source: only the paths above
        }
        for (Path p : tries) if (Files.isRegularFile(p)) return p;
        return null;
    }

    /** The catalogue entry the package id belongs to (as its game id or one of its equalGames), or null. */
    synchronized Map<String, Object> find(String packageId) {
        Map<String, Object> g = byId.get(packageId);
        if (g != null) return g;
        for (Map<String, Object> e : byId.values()) {
            if (Json.list(e, "equalGames").contains(packageId)) return e;
        }
        return null;
    }

    boolean supports(String packageId) {
        return find(packageId) != null;
    }

    /** The GameInfo JSON for an installed package of a catalogue game: the entry under that package id. */
    Map<String, Object> entryFor(String packageId) {
        Map<String, Object> g = find(packageId);
        if (g == null) return null;
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("gameId", packageId);
        return out;
    }

    /** Keeps a playing status frame of service 13 (op 23) from a user; false for other frames. */
    boolean status(int from, byte[] body) throws IOException {
        if (body.length < 6 || body[4] != 23) return false;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, 6, body.length - 6));
        in.readLong();
        boolean inGame = in.readByte() == 1;
        String gameId = byteString(in), name = byteString(in);
        if (inGame) playing.put(from, new String[] {gameId, name});
        else playing.remove(from);
        StandInServer.log("user " + from + (inGame ? " plays " + gameId : " left " + gameId));
        return true;
    }

    private static String byteString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** The game id and name that a user plays now; null when none. */
    String[] playing(int userId) {
        return playing.get(userId);
    }

    /** groupChat/getOnlineStatus: each member of the group, online or not, and the game it plays. */
    Object onlineStatus(Set<Integer> members, Set<Integer> online) {
        if (members == null) return 850;
        List<Object> out = new ArrayList<>();
        for (int id : members) {
            String[] g = playing.getOrDefault(id, new String[] {"", ""});
            out.add(Json.obj("userId", id, "isOnline", online.contains(id) ? 1 : 0, "gameId", g[0], "gameName", g[1]));
        }
        return Json.obj("onlineStatus", out);
    }
}
