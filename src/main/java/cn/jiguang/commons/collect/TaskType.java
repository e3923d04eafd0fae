package cn.jiguang.commons.collect;

/**
 * The kind of work a task does; the executor names its threads by it.
 */
public enum TaskType {
    DEVICE_INFO,
}
