/*
 * Immutable settings for one priority: a delta and a maximum allowed delay, both longs, plus a set
 * of scheduler flags. The constructor stores the flags set as given, without copying it.
 */
package scheduling;

import java.util.Set;

/**
 * 单个优先级的调度配置。
 */
public final class PriorityConfig {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<SchedulerFlag> flags;

    public PriorityConfig(long delta, long maxAllowedDelay, Set<SchedulerFlag> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
