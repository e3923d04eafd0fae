/*
 * The default ttl is 24*60*60*1000 = 86,400,000 ms, and the field can be reassigned.
 */
package cn.jiguang.commons.collect;

/**
 * The ttl used for a cid that has no rule: one day.
 */
public final class CachePolicy {
    public long defaultTtl = 24L * 60 * 60 * 1000;
}
