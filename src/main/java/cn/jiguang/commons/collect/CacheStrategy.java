/*
 * Keeps one static, process-wide table in a concurrent map; setMode overwrites the cid's mode, and
 * getMode returns 0 for any cid never set.
 */
package cn.jiguang.commons.collect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache mode per cid, 0 by default: see CacheManager.update.
 */
public final class CacheStrategy {
    private static final ConcurrentHashMap<Integer, Integer> MODES = new ConcurrentHashMap<>();

    private CacheStrategy() {
    }

    public static void setMode(int cid, int mode) {
        MODES.put(cid, mode);
    }

    public static int getMode(int cid) {
        Integer mode = MODES.get(cid);
        return mode == null ? 0 : mode;
    }
}
