/*
 * One statistics record, serialized as a single JSON object by toString. The constructor stamps
 * the current time. id and ts are written only when id is positive, so the no-argument form (id
 * -1) yields just the parameters. The add methods put into a HashMap and return this for chaining:
 * a repeated key keeps the last value, and key order follows the map, not the order of the add
 * calls.
 */
package fentario.mchatcore.stat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public final class StatEvent {
    public int id;
    public long timestamp;
    private HashMap params;

    public StatEvent() {
        this(-1);
    }

    public StatEvent(int id) {
        this.id = id;
        this.timestamp = System.currentTimeMillis();
        params = new HashMap();
    }

    @Override
    public final String toString() {
        JSONStringer result = new JSONStringer();
        try {
            result.object();
            if (id > 0) {
                result.key("id").value(id);
                result.key("ts").value(timestamp);
            }
            if (params.size() > 0) {
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry item = (Map.Entry) iter.next();
                    result.key((String) item.getKey()).value(item.getValue());
                }
            }
            result.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public final StatEvent addInt(String key, int value) {
        params.put(key, value);
        return this;
    }

    public final StatEvent addLong(String key, long value) {
        params.put(key, value);
        return this;
    }

    public final StatEvent addString(String key, String value) {
        params.put(key, value);
        return this;
    }

}
