/*
 * Holds a value with a ttl and a set time, both in milliseconds, since isValid compares them with
 * System.currentTimeMillis. serialize adds the data to the meta object, and parse reverses it,
 * turning a missing or JSON null data field into null.
 */
package cn.jiguang.commons.collect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cached value with its ttl and the time it was set; valid while now - timestamp < ttl.
 */
public final class CacheEntry {
    private Object data;
    public long ttl;
    public long timestamp;

    public CacheEntry(Object data, long ttl, long timestamp) {
        update(data, ttl, timestamp);
    }

    public void update(Object data, long ttl, long timestamp) {
        this.data = data;
        this.ttl = ttl;
        this.timestamp = timestamp;
    }

    public Object getData() {
        return data;
    }

    public boolean isValid() {
        // With timestamp 1000 and ttl 500 the entry is valid until now reaches 1500; with ttl 0 it
        // is never valid, because now - timestamp is at least 0.
        return System.currentTimeMillis() - timestamp < ttl;
    }

    public String serialize() throws JSONException {
        return new JSONObject(serializeMeta()).put("data", JSONObject.wrap(data)).toString();
    }

    /** The ttl and timestamp alone. */
    public String serializeMeta() throws JSONException {
        return new JSONObject().put("ttl", ttl).put("timestamp", timestamp).toString();
    }

    public static CacheEntry parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        Object data = json.isNull("data") ? null : json.get("data");
        return new CacheEntry(data, json.getLong("ttl"), json.getLong("timestamp"));
    }
}
