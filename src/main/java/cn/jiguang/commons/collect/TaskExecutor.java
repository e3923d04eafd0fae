/*
 * Two daemon threads named jcommon-task serve both immediate and delayed work; because they are
 * daemons, they never keep the process alive on their own.
 */
package cn.jiguang.commons.collect;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The library's one scheduled executor.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "jcommon-task");
        t.setDaemon(true);
        return t;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Answers whether the task was taken. */
    public boolean submit(Runnable runnable, TaskType taskType) {
        try {
            // execute throws RejectedExecutionException once the pool is shut down, and that
            // becomes a false return; taskType appears only in the log line.
            executor.execute(runnable);
            return true;
        } catch (RejectedExecutionException e) {
            Logger.e("TaskExecutor", "submit " + taskType + " rejected");
            return false;
        }
    }

    public void schedule(Runnable runnable, long delay, TimeUnit unit) {
        // Unlike submit, this does not catch a rejection, so it reaches the caller.
        executor.schedule(runnable, delay, unit);
    }
}
