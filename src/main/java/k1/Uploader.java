/*
 * Only stores the three references it is given. SQLiteEventStore implements both store interfaces,
 * so one instance can fill both eventStore and clientHealthMetricsStore.
 */
package k1;

/**
 * 上传器：持有事件存储、上传调度器和健康指标存储。
 */
public final class Uploader {
    public final persistence.EventStore eventStore;
    public final scheduling.WorkScheduler workScheduler;
    public final l1.ClientHealthMetricsStore clientHealthMetricsStore;

    public Uploader(persistence.EventStore eventStore, scheduling.WorkScheduler workScheduler, l1.ClientHealthMetricsStore clientHealthMetricsStore) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.clientHealthMetricsStore = clientHealthMetricsStore;
    }
}
