/*
 * Keeps one process-wide rule table in a concurrent map; setRule replaces any earlier rule for the
 * same cid, and a ttl of 0 fails CacheEntry.isValid at once.
 */
package cn.jiguang.commons.collect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A ttl rule per cid.
 */
public final class CacheRules {
    private static final CacheRules INSTANCE = new CacheRules();
    private final ConcurrentHashMap<Integer, CacheRule> rules = new ConcurrentHashMap<>();

    public static CacheRules getInstance() {
        return INSTANCE;
    }

    public void setRule(int cid, long ttl) {
        rules.put(cid, new CacheRule(ttl));
    }

    /** Null when the cid has no rule. */
    public CacheRule getRule(int cid) {
        return rules.get(cid);
    }
}
