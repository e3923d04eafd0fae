/*
 * Base class for collectors: a subclass supplies a tag, and the schedule methods wrap a
 * CollectTask for that tag and either submit it at once or schedule a DelayedTask after a delay
 * that Interval computes for the tag. Static helpers store, per tag, the last business time and
 * last report time in SpStore under the keys tag + "_blt" and tag + "_rlt". Every method catches
 * Throwable and logs it, and the getters fall back to 0.
 */
package cn.jiguang.commons.collect;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class BizCollector {

    /**
     * The task keeps this collector, the tag, the optional payload and the forced flag.
     */
    private CollectTask createTask(String tag, boolean forced, JSONObject data) {
        return new CollectTask(this, tag, data, forced);
    }

    /**
     * Returns 0 both when nothing has been recorded for the tag and when the read fails, so
     * callers cannot tell these cases apart.
     */
    public static long getLastBizTime(String tag) {
        try {
            return SpStore.getInstance().getLong(tag + "_blt", 0L);
        } catch (Throwable th) {
            Logger.e("JCommon", "get last biz time failed: " + th.getMessage());
            return 0L;
        }
    }

    /**
     * Not forced and with no data; scheduleForced is forced, and scheduleWithData is also always
     * forced.
     */
    public final void schedule(TaskType taskType) {
        scheduleInternal(taskType, false, null);
    }

    public final void scheduleForced(TaskType taskType) {
        scheduleInternal(taskType, true, null);
    }

    public final void scheduleWithData(TaskType taskType, JSONObject data) {
        scheduleInternal(taskType, true, data);
    }

    private void scheduleInternal(TaskType taskType, boolean forced, JSONObject data) {
        try {
            // getTag is called once, so scheduling and the task share the same tag value.
            String tag = getTag();
            scheduleRunnable(tag, taskType, createTask(tag, forced, data));
        } catch (Throwable th) {
            Logger.e("JCommon", "schedule collect failed, err:" + th.getMessage());
        }
    }

    public static void recordBizTime(String tag) {
        try {
            SpStore.getInstance().putLong(tag + "_blt", System.currentTimeMillis());
        } catch (Throwable th) {
            Logger.e("JCommon", "record biz time failed: " + th.getMessage());
        }
    }

    private void scheduleRunnable(String tag, TaskType taskType, Runnable runnable) {
        try {
            int level = Interval.getLevel(tag);
            long period = Interval.getPeriod(tag);
            long delay = Interval.getInstance().getDelay(tag, level, period);
            // A zero or negative delay runs the task through submit straight away; otherwise the
            // task is wrapped in a DelayedTask and scheduled after that many milliseconds.
            if (delay <= 0) {
                TaskExecutor.getInstance().submit(runnable, taskType);
            } else {
                TaskExecutor.getInstance().schedule(new DelayedTask(this, runnable, taskType), delay, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable th) {
            Logger.e("JCommon", "schedule task failed, tag:" + tag + ", err:" + th.getMessage());
        }
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void onCollect(boolean forced, JSONObject data) {
    }

    public static void setLastReportTime(String tag) {
        try {
            SpStore.getInstance().putLong(tag + "_rlt", System.currentTimeMillis());
        } catch (Throwable th) {
            Logger.e("JCommon", "set last report time failed: " + th.getMessage());
        }
    }

    public static long getLastReportTime(String tag) {
        try {
            return SpStore.getInstance().getLong(tag + "_rlt", 0L);
        } catch (Throwable th) {
            Logger.e("JCommon", "get last report time failed: " + th.getMessage());
            return 0L;
        }
    }

    public abstract String getTag();

    public abstract void onSwitch(boolean enabled);
}
