/*
 * Drives the library end to end through its public calls and prints what each tier returns; the
 * output is read by eye, since there are no asserts.
 */
package cn.jiguang.commons.collect;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: sets it up, schedules a collector, then forced after its interval, caches
 * -Dvalue in each mode and reads it back, and prints this process's stat. Run with -Dtest=CollectExample.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectExample {
    @Test
    public void run() throws Exception {
        // Falls back to "hello" when -Dvalue is not given.
        String value = System.getProperty("value", "hello");
        SpStore.init(RuntimeEnvironment.getApplication());

        BlockingQueue<Long> runs = new LinkedBlockingQueue<>();
        BizCollector collector = new BizCollector() {
            @Override
            public String getTag() {
                return "example";
            }

            @Override
            public void onSwitch(boolean enabled) {
            }

            @Override
            public void onCollect(boolean forced, JSONObject data) {
                System.out.println("collected forced=" + forced + " data=" + data);
                runs.add(System.currentTimeMillis());
            }
        };
        collector.schedule(TaskType.DEVICE_INFO);
        collector.scheduleWithData(TaskType.DEVICE_INFO, new JSONObject().put("value", value));
        // The two polls wait out both scheduled runs, up to 10 s each; the sleep then lets
        // recordBizTime, which follows onCollect, finish before the time is read.
        runs.poll(10, TimeUnit.SECONDS);
        runs.poll(10, TimeUnit.SECONDS);
        Thread.sleep(100);
        long last = BizCollector.getLastBizTime("example");
        System.out.println("last biz time " + last);
        // Level 1 with a 300 ms period makes the forced run wait until about last + 300, and the
        // printed gap shows this.
        Interval.set("example", 1, 300);
        collector.scheduleForced(TaskType.DEVICE_INFO);
        System.out.println("forced run " + (runs.poll(10, TimeUnit.SECONDS) - last) + " ms after the last biz time (period 300)");
        BizCollector.setLastReportTime("example");
        System.out.println("last report time " + BizCollector.getLastReportTime("example"));

        CacheManager cache = CacheManager.getInstance();
        for (int mode = 0; mode <= 4; mode++) {
            // Gives cids 1 to 5 the modes 0 to 4, with values such as hello0 at cid 1 and hello2
            // at cid 3.
            CacheStrategy.setMode(mode + 1, mode);
            cache.update(mode + 1, value + mode);
        }
        CacheStrategy.setMode(1100, 2);
        cache.update(1100, Arrays.asList(value, value));
        // Gives the mode 2 background writes time to land before the tiers are read.
        Thread.sleep(500);
        for (int cid : new int[] {1, 2, 3, 4, 5, 1100}) {
            System.out.println("cid " + cid + " mode " + CacheStrategy.getMode(cid) + ": memory=" + cache.getFromMemory(cid)
                    + " sp=" + cache.getFromSp(cid) + " file=" + cache.getFromFile(cid));
        }

        // Reads the stat of the JVM's own process, so the printed fields describe this run.
        ProcStat stat = ProcStat.ofPid((int) ProcessHandle.current().pid());
        System.out.println("stat comm=" + stat.getComm() + " state=" + stat.getState() + " threads=" + stat.getNumThreads()
                + " utime=" + stat.getUtime() + " stime=" + stat.getStime() + " vsize=" + stat.getVsize()
                + " processor=" + stat.getProcessor() + " rtPriority=" + stat.getRtPriority());
    }
}
