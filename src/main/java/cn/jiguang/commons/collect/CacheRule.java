/*
 * An immutable ttl value that can be built only inside this package.
 */
package cn.jiguang.commons.collect;

public final class CacheRule {
    private final long ttl;

    CacheRule(long ttl) {
        this.ttl = ttl;
    }

    public long getTtl() {
        return ttl;
    }
}
