package app.billing.core;

import runtime.EventRuntime;

import backend.BackendRegistry;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import scheduling.WorkScheduler;

/**
 * 事件调度实现：持有执行器及调度所需的各个组件。
 */
public final class EventDispatchTask implements Scheduler {

    /**
     * The logger takes EventRuntime's class name, so its output and level settings follow that
     * name, not this class's.
     */
    public static final Logger logger = Logger.getLogger(EventRuntime.class.getName());


    public final Executor executor;
    public final BackendRegistry scheduler;
    public final persistence.EventStore cache;
    public final synchronization.SynchronizationGuard tracker;

    public final WorkScheduler config;

     /**
      * Every argument is stored as passed, with no null check, in a public final field.
      */
     public EventDispatchTask(Executor executor, BackendRegistry scheduler, WorkScheduler config, persistence.EventStore cache,
                                 synchronization.SynchronizationGuard tracker) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.config = config;
        this.cache = cache;
        this.tracker = tracker;
    }


}
