/*
 * Holds one constant, DEVICE_INFO, which every schedule call in the tests uses.
 */
package cn.jiguang.commons.collect;

/**
 * The kind of work a task does; the executor names it when it rejects a task.
 */
public enum TaskType {
    DEVICE_INFO,
}
