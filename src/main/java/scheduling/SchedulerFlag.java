/*
 * Conditions a priority's config can require. DEVICE_IDLE is the only one.
 */
package scheduling;

/**
 * 调度条件标志。
 */
public enum SchedulerFlag {
    DEVICE_IDLE
}
