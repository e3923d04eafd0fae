/*
 * Caches values by integer cid in an in-memory ConcurrentHashMap of CacheEntry objects, backed by
 * SpStore entries keyed by String.valueOf(cid), by FileStore files, and by ListStore for cids 1100
 * and 1110. Callers read through getFromMemory, getFromSp and getFromFile. Each reader discards
 * expired data, and a valid persisted hit refreshes the memory entry. update chooses its write
 * path from CacheStrategy.getMode(cid) and takes its TTL from CacheRules, falling back to the
 * policy default. Every method catches Throwable, logs it, and then returns null or does nothing.
 */
package cn.jiguang.commons.collect;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {
    private CachePolicy policy;
    private final ConcurrentHashMap<Integer, CacheEntry> memCache;

    public static CacheManager getInstance() {
        return CacheManagerHolder.getInstance();
    }

    CacheManager() {
        this.policy = new CachePolicy();
        this.memCache = new ConcurrentHashMap<>();
    }

    /**
     * Returns the manager's own map, so any change made through it changes the live cache.
     */
    public static ConcurrentHashMap memCacheOf(CacheManager manager) {
        return manager.memCache;
    }

    /**
     * A rule's TTL is used only when the rule exists and its TTL is not negative; a missing rule,
     * a negative TTL or an exception yields the fallback. For example, a rule TTL of -1 with a
     * fallback of 600 returns 600.
     */
    private static long ttlOf(int cid, long fallback) {
        try {
            CacheRule rule = CacheRules.getInstance().getRule(cid);
            if (rule != null) {
                long ttl = rule.getTtl();
                if (ttl >= 0) return ttl;
            }
            return fallback;
        } catch (Throwable th) {
            Logger.v("CacheManager", "exp err:" + cid, th);
            return fallback;
        }
    }

    /**
     * Returns null when the key is missing or empty, or when parsing throws.
     */
    private static CacheEntry readSpEntry(String key) {
        try {
            String raw = SpStore.getInstance().getString(key, null);
            if (!TextUtils.isEmpty(raw)) return CacheEntry.parse(raw);
        } catch (Throwable th) {
            Logger.d("CacheManager", "read sp err:" + key + ":" + th.getMessage());
        }
        return null;
    }

    /**
     * A file's content counts as valid only while the SpStore metadata for the same cid parses and
     * is valid. The memory entry then takes the file content together with the stored TTL and
     * timestamp. Otherwise the file and the SpStore key are both deleted.
     */
    private Object readFileCache(int cid) {
        try {
            String filePath = FileStore.pathOf(cid);
            String content = FileStore.read(filePath);
            if (TextUtils.isEmpty(content)) {
                Logger.v("CacheManager", "file empty:" + cid);
                return null;
            }
            CacheEntry entry = readSpEntry(String.valueOf(cid));
            if (entry != null && entry.isValid()) {
                CacheEntry mem = this.memCache.get(cid);
                if (mem != null) {
                    mem.update(content, entry.ttl, entry.timestamp);
                } else {
                    this.memCache.put(cid, new CacheEntry(content, entry.ttl, entry.timestamp));
                }
                Logger.v("CacheManager", "file valid:" + cid);
                return content;
            }
            FileStore.delete(filePath);
            SpStore.getInstance().remove(String.valueOf(cid));
            Logger.v("CacheManager", "file expired:" + cid);
            return null;
        } catch (Throwable th) {
            Logger.d("CacheManager", "file cache err:" + cid + ":" + th.getMessage());
            return null;
        }
    }

    public final Object getFromMemory(int cid) {
        try {
            CacheEntry entry = this.memCache.get(cid);
            if (entry != null && entry.isValid()) {
                Object data;
                // For the list cids the data lives in ListStore, and the memory entry only tracks
                // validity.
                if (1100 == cid || 1110 == cid) {
                    data = ListStore.load(cid);
                    // Empty data returns null but leaves the valid entry in place.
                    if (!ObjectUtils.isNotEmpty(data)) {
                        return null;
                    }
                } else {
                    data = entry.getData();
                    if (!ObjectUtils.isNotEmpty(data)) {
                        return null;
                    }
                }
                Logger.v("CacheManager", "get:" + cid + ":mem");
                return data;
            } else if (entry != null && !entry.isValid()) {
                this.memCache.remove(cid);
                if (1100 == cid || 1110 == cid) {
                    ListStore.clear(String.valueOf(cid));
                }
            }
        } catch (Throwable th) {
            Logger.d("CacheManager", "mem err:" + cid + ":" + th.getMessage());
        }
        return null;
    }

    public final Object getFromSp(int cid) {
        try {
            CacheEntry entry = readSpEntry(String.valueOf(cid));
            if (entry != null && entry.isValid()) {
                Object data = entry.getData();
                // A valid entry with empty data returns null without being removed or put into
                // memory.
                if (ObjectUtils.isNotEmpty(data)) {
                    // The parsed SpStore entry itself becomes the memory entry.
                    this.memCache.put(cid, entry);
                    Logger.v("CacheManager", "get:" + cid + ":sp");
                    return data;
                }
                return null;
            }
            // A missing or expired entry has its SpStore key removed.
            SpStore.getInstance().remove(String.valueOf(cid));
            return null;
        } catch (Throwable th) {
            Logger.d("CacheManager", "sp err:" + cid + ":" + th.getMessage());
            return null;
        }
    }

    public final Object getFromFile(int cid) {
        try {
            Object data;
            // For list cids, validity comes from the SpStore metadata and the values come from
            // ListStore; the memory entry is given null data.
            if (1100 == cid || 1110 == cid) {
                CacheEntry entry = readSpEntry(String.valueOf(cid));
                if (entry != null && entry.isValid()) {
                    List valueList = ListStore.load(cid);
                    if (valueList == null || valueList.isEmpty()) {
                        Logger.d("CacheManager", "c:" + cid + ", al=" + (valueList == null ? "null" : "empty"));
                        data = null;
                    } else {
                        CacheEntry mem = this.memCache.get(cid);
                        if (mem != null) {
                            mem.update(null, entry.ttl, entry.timestamp);
                        } else {
                            this.memCache.put(cid, new CacheEntry(null, entry.ttl, entry.timestamp));
                        }
                        Logger.v("CacheManager", "al valid:" + cid + ":" + valueList.size());
                        data = valueList;
                    }
                } else {
                    Logger.d("CacheManager", "al expired:" + cid);
                    // Only the ListStore data is cleared here; the SpStore key is left as it is.
                    ListStore.clear(String.valueOf(cid));
                    data = null;
                }
            } else {
                data = readFileCache(cid);
            }
            Logger.v("CacheManager", data != null ? "get:" + cid + ":file" : "miss:" + cid + ":file");
            return data;
        } catch (Throwable th) {
            Logger.d("CacheManager", "file err:" + cid + ":" + th.getMessage());
            return null;
        }
    }

    /**
     * Mode 0, mode 1 and any unlisted mode write both memory and SpStore. Mode 2 queues a
     * BulkTask, and modes 3 and 4 write memory only.
     */
    public final void update(int cid, Object data) {
        try {
            long now = System.currentTimeMillis();
            int mode = CacheStrategy.getMode(cid);
            long ttl = ttlOf(cid, this.policy.defaultTtl);
            if (mode == 0) {
                updateSpAndMem(cid, data, ttl, now);
                return;
            }

            // For list cids in mode 2, the metadata is stamped with the current time in memory and
            // in SpStore synchronously, before the bulk write is queued.
            if ((cid == 1100 || cid == 1110) && mode == 2) {
                CacheEntry entry = this.memCache.get(cid);
                if (entry != null) {
                    entry.update(null, ttl, now);
                } else {
                    this.memCache.put(cid, new CacheEntry(null, ttl, now));
                }
                // SpStore receives only the metadata of a new entry, not the data.
                SpStore.getInstance().putString(String.valueOf(cid), new CacheEntry(null, ttl, now).serializeMeta());
            }

            if (mode == 1) {
                updateSpAndMem(cid, data, ttl, now);
                return;
            }
            if (mode == 2) {
                try {
                    BulkTask task = new BulkTask();
                    task.set(cid, data, ttl, now);
                    // A failed submission is only logged; nothing else writes the data.
                    if (!TaskExecutor.getInstance().submit(task, TaskType.DEVICE_INFO))
                        Logger.d("CacheManager", "set bulk submit failed: cid=" + cid);
                } catch (Throwable th) {
                    Logger.d("CacheManager", "set bulk err: cid=" + cid + ":" + th.getMessage());
                }
                return;
            }
            if (mode == 3 || mode == 4) {
                putMemory(cid, data, ttl, now);
                return;
            }
            updateSpAndMem(cid, data, ttl, now);
        } catch (Throwable th) {
            Logger.d("CacheManager", "update cache err:" + cid + ":" + th.getMessage());
        }
    }

    private void putMemory(int cid, Object data, long ttl, long now) {
        try {
            CacheEntry entry = this.memCache.get(cid);
            if (entry != null) {
                entry.update(data, ttl, now);
            } else {
                this.memCache.put(cid, new CacheEntry(data, ttl, now));
            }
        } catch (Throwable th) {
            Logger.d("CacheManager", "mem update err:" + cid + ":" + th.getMessage());
        }
    }

    /**
     * The memory entry is updated first, and that same entry is then serialized into SpStore.
     */
    private void updateSpAndMem(int cid, Object data, long ttl, long now) {
        try {
            CacheEntry entry = this.memCache.get(cid);
            if (entry != null) {
                entry.update(data, ttl, now);
            } else {
                entry = new CacheEntry(data, ttl, now);
                this.memCache.put(cid, entry);
            }
            SpStore.getInstance().putString(String.valueOf(cid), entry.serialize());
        } catch (Throwable th) {
            Logger.d("CacheManager", "sp+mem update err:" + cid + ":" + th.getMessage());
        }
    }

    /**
     * Returns the raw memory entry without checking it, so it may be expired, or null if absent.
     */
    public final CacheEntry getEntry(int cid) {
        return this.memCache.get(cid);
    }
}
