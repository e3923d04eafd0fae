/*
 * Meant to be scheduled on the executor with a delay; when it fires, it queues its runnable there
 * as a fresh task, and a rejection is logged with the collector's tag.
 */
package cn.jiguang.commons.collect;

/**
 * Submits its runnable to the executor once its delay is over.
 */
final class DelayedTask implements Runnable {
    private final BizCollector collector;
    private final Runnable runnable;
    private final TaskType taskType;

    DelayedTask(BizCollector collector, Runnable runnable, TaskType taskType) {
        this.collector = collector;
        this.runnable = runnable;
        this.taskType = taskType;
    }

    @Override
    public void run() {
        if (!TaskExecutor.getInstance().submit(runnable, taskType)) {
            Logger.e("JCommon", "delayed submit failed, tag:" + collector.getTag());
        }
    }
}
