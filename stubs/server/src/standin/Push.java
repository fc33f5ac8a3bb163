// Stand-in for the app's servers, used for running and testing the app here.
// Pushes. It plays Google's push service for the GCM client stand-in (stubs/src/com/google/android/gcm),
// which finds it at the app's API address, and pushes to the id that a user's client reported
// (clientInfo/reportClientInfo, deviceToken.token).
//   POST gcm/register {app, sender} -> {registrationId}
//   POST gcm/receive {registrationId} -> {messages: [data]}, held open until a push comes (at most
//   20 s); an id that this service did not give -> x-pk-ret 404
// A push's data is {message: JSON text of type, alert and extra}, as the app's PushClient reads it.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Accounts.Account;

final class Push {
    private final Accounts accounts;
    /** What is pushed to each registration id and not fetched yet. */
    private final Map<String, BlockingQueue<Object>> queues = new ConcurrentHashMap<>();

    Push(Accounts accounts) {
        this.accounts = accounts;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, Object> json = Json.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object reply = Api.NOT_FOUND;
        if (path.equals("gcm/register")) {
            String id = UUID.randomUUID().toString();
            queues.put(id, new LinkedBlockingQueue<>());
            StandInServer.log("push: " + Json.str(json, "app") + " registered");
            reply = Json.obj("registrationId", id);
        } else if (path.equals("gcm/receive") && queues.containsKey(Json.str(json, "registrationId"))) {
            BlockingQueue<Object> q = queues.get(Json.str(json, "registrationId"));
            List<Object> messages = new ArrayList<>();
            try {
                Object first = q.poll(20, TimeUnit.SECONDS);
                if (first != null) messages.add(first);
                q.drainTo(messages);
            } catch (InterruptedException stopping) {
                Thread.currentThread().interrupt();
            }
            reply = Json.obj("messages", messages);
        }
        Api.send(ex, path, reply);
    }

    /** Pushes to the id that the user's client reported; false when it reported none that this service gave. */
    boolean send(int userId, int type, String alert, Map<String, Object> extra) {
        Account a = accounts.byId(userId);
        BlockingQueue<Object> q = a == null ? null : queues.get(a.pushId);
        if (q == null) return false;
        q.add(Json.obj("message", Json.write(Json.obj("type", type, "alert", alert, "extra", extra))));
        StandInServer.log("push: type " + type + " to user " + userId);
        return true;
    }
}
