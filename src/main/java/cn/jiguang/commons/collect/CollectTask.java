/*
 * Built with a collector, its tag, optional data and a forced flag; on a worker thread it passes
 * the flag and the data to onCollect.
 */
package cn.jiguang.commons.collect;

import org.json.JSONObject;

/**
 * Runs one collection of a collector, then records the tag's biz time.
 */
final class CollectTask implements Runnable {
    private final BizCollector collector;
    private final String tag;
    private final JSONObject data;
    private final boolean forced;

    CollectTask(BizCollector collector, String tag, JSONObject data, boolean forced) {
        this.collector = collector;
        this.tag = tag;
        this.data = data;
        this.forced = forced;
    }

    @Override
    public void run() {
        try {
            collector.onCollect(forced, data);
            // Reached only when onCollect returns normally, so a failed run leaves the tag's last
            // biz time unchanged, and with it the delay that Interval derives.
            BizCollector.recordBizTime(tag);
        } catch (Throwable th) {
            Logger.e("JCommon", "collect failed, tag:" + tag + ", err:" + th.getMessage());
        }
    }
}
