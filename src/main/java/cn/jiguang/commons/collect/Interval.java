/*
 * Stores each tag's pair in a static map as a long[] of level and period. getDelay does not read
 * that map: it takes level and period from its caller and the last biz time from BizCollector.
 */
package cn.jiguang.commons.collect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A level and a period (ms) per tag. Level 0, the default, means no wait between runs.
 */
public final class Interval {
    private static final Interval INSTANCE = new Interval();
    private static final ConcurrentHashMap<String, long[]> VALUES = new ConcurrentHashMap<>();

    private Interval() {
    }

    public static Interval getInstance() {
        return INSTANCE;
    }

    public static void set(String tag, int level, long period) {
        VALUES.put(tag, new long[] {level, period});
    }

    public static int getLevel(String tag) {
        long[] v = VALUES.get(tag);
        return v == null ? 0 : (int) v[0];
    }

    public static long getPeriod(String tag) {
        long[] v = VALUES.get(tag);
        return v == null ? 0L : v[1];
    }

    /** 0 at level 0 or when the tag never ran; else the last biz time plus the period, less now. */
    public long getDelay(String tag, int level, long period) {
        long last = BizCollector.getLastBizTime(tag);
        if (level == 0 || last == 0L) {
            return 0L;
        }
        // Goes negative once the period has passed: last 10,000, period 400 and now 10,100 give
        // 300, while now 10,500 gives -100.
        return last + period - System.currentTimeMillis();
    }
}
