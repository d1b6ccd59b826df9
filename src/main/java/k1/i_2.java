package k1;

/**
 * 上传器：持有事件存储、上传调度器和健康指标存储。
 */
public final class i_2 {
    public final persistence.EventStore c;
    public final scheduling.WorkScheduler d;
    public final l1.c_2 i;

    public i_2(persistence.EventStore c, scheduling.WorkScheduler d, l1.c_2 i) {
        this.c = c;
        this.d = d;
        this.i = i;
    }
}
