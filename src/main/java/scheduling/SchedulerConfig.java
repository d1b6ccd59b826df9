/*
 * Pairs a clock with a map from each priority to its PriorityConfig. The map is kept by reference,
 * so later changes to it show through.
 */
package scheduling;

import java.util.Map;

import priority.Priority;
import runtime.Clock;

/**
 * 调度配置：时钟及各优先级的配置。
 */
public final class SchedulerConfig {
    public final Clock clock;
    public final Map<Priority, PriorityConfig> values;

    public SchedulerConfig(Clock clock, Map<Priority, PriorityConfig> values) {
        this.clock = clock;
        this.values = values;
    }
}
