/*
 * Holds, in final fields set once by the constructor, the executor, backend registry, work
 * scheduler, event store and synchronization guard that this Scheduler implementation is built
 * from.
 */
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
     * The shared logger is named after EventRuntime, not this class, so its output is grouped
     * under that name.
     */
    public static final Logger logger = Logger.getLogger(EventRuntime.class.getName());


    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final persistence.EventStore eventStore;
    public final synchronization.SynchronizationGuard guard;

    public final WorkScheduler workScheduler;

     /**
      * Stores each argument as given, with no null checks.
      */
     public EventDispatchTask(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, persistence.EventStore eventStore,
                                 synchronization.SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }


}
