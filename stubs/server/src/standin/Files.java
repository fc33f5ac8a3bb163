// Stand-in for the app's servers, used for running and testing the app here.
// Chat media: the video library that search/getVideos looks through (stubs/server/videos.json, or
// the file named by the system property standin.videos; each entry has the app's VideoInfo fields),
// and the file chunks of the socket's browser service (118) that chat videos travel in, kept by the
// sender's file token and handed to whoever asks for them.
//
// Client to server: int channel | byte op | ...
//   op 22 upload: long token | short sliceIndex | int n | n bytes
//   op 23 download: long token | int kind | short sliceIndex
//   op 24 cancel: long token | int kind
// Server to client: int channel | byte op | byte code (0 done, -1 failed) | long token | ...
//   op 22: short sliceIndex; op 23: int kind | short sliceIndex | int n | n bytes; op 24: int kind
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Files {
    static final int SERVICE = 118;
    static final int UPLOAD = 22, DOWNLOAD = 23, CANCEL = 24;

    private final List<Map<String, Object>> videos = new ArrayList<>();
    /** The chunks of each file by its token, in slice order. */
    private final Map<Long, Map<Integer, byte[]>> chunks = new HashMap<>();

    @SuppressWarnings("unchecked")
    Files() {
        Path file = Games.locate("stubs/server/videos.json", "standin.videos");
        try {
            if (file != null) {
                for (Object o : Json.list(Json.parseObject(new String(java.nio.file.Files.readAllBytes(file), StandardCharsets.UTF_8)), "videos")) {
                    videos.add((Map<String, Object>) o);
                }
            }
        } catch (IOException | IllegalArgumentException ex) {
            StandInServer.log("video library " + file + " unreadable: " + ex.getMessage());
        }
    }

    /** search/getVideos: {keywords (URL-encoded), pn, sz}: the page pn of the videos whose title or description holds every word. */
    Object searchVideos(Map<String, Object> json) {
        String[] words = URLDecoder.decode(Json.str(json, "keywords"), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            String text = (Json.str(v, "title") + " " + Json.str(v, "description")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) found.add(v);
        }
        int size = Json.num(json, "sz", 10);
        int from = Math.min(found.size(), Json.num(json, "pn", 0) * size);
        return Json.obj("videos", found.subList(from, Math.min(found.size(), from + size)));
    }

    /** Handles one frame of service 118; returns the reply's body. */
    synchronized byte[] handle(int from, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        int channel = in.readInt();
        int op = in.readByte();
        long token = in.readLong();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(channel);
        out.writeByte(op);
        if (op == UPLOAD) {
            int slice = in.readShort();
            chunks.computeIfAbsent(token, k -> new HashMap<>()).put(slice, in.readNBytes(in.readInt()));
            out.writeByte(0);
            out.writeLong(token);
            out.writeShort(slice);
        } else if (op == DOWNLOAD) {
            int kind = in.readInt();
            int slice = in.readShort();
            byte[] chunk = chunks.getOrDefault(token, Map.of()).get(slice);
            out.writeByte(chunk == null ? -1 : 0);
            out.writeLong(token);
            out.writeInt(kind);
            out.writeShort(slice);
            out.writeInt(chunk == null ? 0 : chunk.length);
            out.write(chunk == null ? new byte[0] : chunk);
        } else {
            int kind = in.readInt();
            chunks.remove(token);
            out.writeByte(0);
            out.writeLong(token);
            out.writeInt(kind);
        }
        StandInServer.log("files: op " + op + " for token " + token + " from user " + from);
        return bytes.toByteArray();
    }
}
