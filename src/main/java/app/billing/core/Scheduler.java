package app.billing.core;

/**
 * 事件调度器。
 */
public interface Scheduler {
}
