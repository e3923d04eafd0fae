/*
 * Checks the collect library under Robolectric: collectors run on the executor and record their
 * time, Interval computes the wait, the cache tiers follow each mode and ttl, and ProcStat reads
 * fields by position and survives a Parcel round trip.
 */
package cn.jiguang.commons.collect;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * One CacheManager is shared by every test, so each test uses its own cids and tags to keep
     * their entries apart.
     */
    private final CacheManager cache = CacheManager.getInstance();

    @Before
    public void setUp() {
        SpStore.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls every 10 ms for up to 1000 tries, about 10 s, and returns the first non-null read, or
     * null on timeout; background writes are checked this way.
     */
    static Object await(Supplier<Object> read) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Object value = read.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    static final class Collector extends BizCollector {
        final BlockingQueue<String> runs = new LinkedBlockingQueue<>();
        private final String tag;

        Collector(String tag) {
            this.tag = tag;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public void onSwitch(boolean enabled) {
        }

        @Override
        public void onCollect(boolean forced, JSONObject data) {
            // Records each run as the forced flag and the data joined by a space, such as "false
            // null" for a plain schedule.
            runs.add(forced + " " + data);
        }
    }

    @Test
    public void collectorsRunOnTheExecutorAndRecordTheirTime() throws Exception {
        Collector c = new Collector("l1");
        long before = System.currentTimeMillis();
        c.schedule(TaskType.DEVICE_INFO);
        assertEquals("false null", c.runs.poll(10, TimeUnit.SECONDS));
        // The biz time is recorded only after onCollect returns, so it can lag the queued run; it
        // is therefore polled for rather than read once.
        long ran = (Long) await(() -> BizCollector.getLastBizTime("l1") > 0 ? BizCollector.getLastBizTime("l1") : null);
        assertTrue(before <= ran && ran <= System.currentTimeMillis());

        c.scheduleWithData(TaskType.DEVICE_INFO, new JSONObject().put("k", 1));
        assertEquals("true {\"k\":1}", c.runs.poll(10, TimeUnit.SECONDS));

        Interval.set("l1", 1, 60_000);
        c.scheduleForced(TaskType.DEVICE_INFO);
        // With a 60 s period, the forced run is still waiting after 300 ms.
        assertNull("waits out the tag's period", c.runs.poll(300, TimeUnit.MILLISECONDS));
        Interval.set("l1", 1, 400);
        c.scheduleForced(TaskType.DEVICE_INFO);
        assertEquals("true null", c.runs.poll(10, TimeUnit.SECONDS));

        BizCollector.setLastReportTime("l1");
        assertTrue(BizCollector.getLastReportTime("l1") > 0);
        assertEquals(0, BizCollector.getLastReportTime("never"));
    }

    @Test
    public void intervalDelay() {
        // A tag that never ran has a last biz time of 0, so getDelay returns 0 whatever the level.
        assertEquals("never ran", 0, Interval.getInstance().getDelay("fresh", 1, 1000));
        BizCollector.recordBizTime("ran");
        assertEquals("level 0", 0, Interval.getInstance().getDelay("ran", 0, 1000));
        long last = BizCollector.getLastBizTime("ran");
        long before = System.currentTimeMillis();
        long delay = Interval.getInstance().getDelay("ran", 1, 1000);
        long after = System.currentTimeMillis();
        // getDelay reads the clock itself, so the test brackets the result: it must lie between
        // last + 1000 - after and last + 1000 - before.
        assertTrue(last + 1000 - after <= delay && delay <= last + 1000 - before);
    }

    @Test
    public void memoryAndPreferenceTiers() {
        cache.update(11, "v");
        assertEquals("v", cache.getFromMemory(11));
        // Clearing the memory map forces the next read down to the preference tier, which the test
        // expects to refill memory.
        CacheManager.memCacheOf(cache).clear();
        assertNull(cache.getFromMemory(11));
        assertEquals("v", cache.getFromSp(11));
        assertEquals("read back into memory", "v", cache.getFromMemory(11));

        CacheStrategy.setMode(12, 3);
        cache.update(12, "m");
        assertEquals("m", cache.getEntry(12).getData());
        assertNull("mode 3 keeps memory only", cache.getFromSp(12));

        cache.update(13, "");
        assertNull("an empty value is a miss", cache.getFromMemory(13));

        // A ttl of 0 fails isValid at once, because now - timestamp is never below 0, so every
        // read should treat the entry as expired.
        CacheRules.getInstance().setRule(14, 0);
        cache.update(14, "gone");
        assertNull(cache.getFromMemory(14));
        assertNull("expired entries are removed", cache.getEntry(14));
        assertNull(cache.getFromSp(14));
        // Expiry is expected to clear the preference key as well, and that key is the cid as text.
        assertNull(SpStore.getInstance().getString("14", null));
    }

    @Test
    public void bulkWritesToFileAndListStores() throws Exception {
        CacheStrategy.setMode(21, 2);
        // Mode 2 writes in the background, so the file read is awaited, while memory is expected
        // to hold the value already.
        cache.update(21, "file-data");
        assertEquals("file-data", await(() -> cache.getFromFile(21)));
        assertEquals("file-data", cache.getFromMemory(21));

        CacheStrategy.setMode(1100, 2);
        cache.update(1100, asList("a", "b"));
        assertEquals(asList("a", "b"), await(() -> cache.getFromMemory(1100)));
        // BulkTask stores cid 1100 through ListStore rather than a file, yet getFromFile is
        // expected to return the list.
        assertEquals(asList("a", "b"), cache.getFromFile(1100));

        CacheStrategy.setMode(22, 2);
        CacheRules.getInstance().setRule(22, 0);
        cache.update(22, "old");
        String path = FileStore.pathOf(22);
        // Waits for content rather than mere existence, because Files.write creates the file
        // before its bytes land; only then is the expired read expected to delete it.
        assertNotNull("the file gets its content", await(() -> new File(path).length() > 0 ? true : null));
        assertNull(cache.getFromFile(22));
        assertFalse("an expired file is deleted", new File(path).exists());
    }

    @Test
    public void procStat() throws Exception {
        ProcStat self = ProcStat.ofPid((int) ProcessHandle.current().pid());
        // comm is expected without its surrounding parentheses, and a normal process has a
        // real-time priority of 0.
        assertFalse(self.getComm().contains("("));
        assertTrue(self.getNumThreads() > 0);
        assertTrue(self.getProcessor() >= 0);
        assertEquals(0, self.getRtPriority());

        // Builds a stat line in which each field from 4 to 41 holds its own position, so processor
        // 39, rtPriority 40 and utime 14 prove that each getter reads the right field.
        StringBuilder line = new StringBuilder("42 (app) R");
        for (int field = 4; field <= 41; field++) {
            line.append(' ').append(field);
        }
        Parcel parcel = Parcel.obtain();
        // The parcel holds the raw line and then its whitespace-split fields, the order in which
        // createFromParcel is expected to read them.
        parcel.writeString(line.toString());
        parcel.writeStringArray(line.toString().split("\\s+"));
        parcel.setDataPosition(0);
        ProcStat stat = ProcStat.CREATOR.createFromParcel(parcel);
        assertEquals("app", stat.getComm());
        assertEquals('R', stat.getState());
        assertEquals(39, stat.getProcessor());
        assertEquals(40, stat.getRtPriority());
        assertEquals(14, stat.getUtime());

        Parcel copy = Parcel.obtain();
        // The round trip through writeToParcel must keep the positional values, such as vsize 23,
        // startTime 22 and tpgid 8.
        stat.writeToParcel(copy, 0);
        copy.setDataPosition(0);
        ProcStat back = ProcStat.CREATOR.createFromParcel(copy);
        List<Object> a = asList(back.getComm(), back.getVsize(), back.getStartTime(), back.getTpgid());
        assertEquals(asList("app", 23L, 22L, 8), a);
    }
}
