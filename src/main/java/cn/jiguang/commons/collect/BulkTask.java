/*
 * Runs on a worker thread once set has filled its fields; any exception, whether from a failed
 * write, a bad cast or an uninitialised SpStore, is only logged.
 */
package cn.jiguang.commons.collect;

import java.util.List;

import org.json.JSONObject;

/**
 * The background write of cache mode 2: for cids 1100 and 1110 the list goes to ListStore; for
 * others the ttl and timestamp go to SpStore first, then the data to the cid's file, so that a
 * read in between finds no file rather than a file without its meta.
 */
final class BulkTask implements Runnable {
    private int cid;
    private Object data;
    private long ttl;
    private long timestamp;

    /**
     * Call this before handing the task to the executor; that hand-off is what makes these plain
     * fields visible to the worker thread.
     */
    void set(int cid, Object data, long ttl, long timestamp) {
        this.cid = cid;
        this.data = data;
        this.ttl = ttl;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            if (cid == 1100 || cid == 1110) {
                ListStore.save(cid, (List<?>) data);
                return;
            }
            // Stored under the cid as a string key, such as "21", with null data, so only the meta
            // is written here.
            SpStore.getInstance().putString(String.valueOf(cid), new CacheEntry(null, ttl, timestamp).serializeMeta());
            FileStore.write(FileStore.pathOf(cid), String.valueOf(JSONObject.wrap(data)));
        } catch (Throwable th) {
            Logger.d("CacheManager", "bulk write err:" + cid + ":" + th.getMessage());
        }
    }
}
