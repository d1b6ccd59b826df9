/*
 * Works as a TaskCallback that tests a completed task's state and, if it matches, posts a runnable
 * that carries this dispatcher to the executor. The follow-up work then runs on the executor's
 * thread rather than on the thread that completed the task. A task whose outcome does not match
 * the mode schedules nothing.
 */
package app.tasks;

import java.util.concurrent.Executor;

import app.runnables.IndexedPairRunnable;
import app.runnables.IndexedRunnable;

/**
 * Hands a finished task on to the executor. The mode selects the outcome it reacts to:
 * 0 for a canceled task, 1 for a failed one, anything else for a successful one.
 */
public final class ExecutorDispatcher implements TaskCallback {

    public final int mode;
    public final Object lock;
    public final Executor executor;
    public final TaskCompleter target;

    /**
     * Every branch assigns the same fields, so the mode changes only how dispatch filters; each
     * instance gets its own lock object.
     */
    public ExecutorDispatcher(Executor executor, TaskCompleter target, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                lock = new Object();
                this.executor = executor;
                this.target = target;
                return;
            case 2:
                lock = new Object();
                this.executor = executor;
                this.target = target;
                return;
            default:
                lock = new Object();
                this.executor = executor;
                this.target = target;
                return;
        }
    }

    @Override
    public final void dispatch(Task completedTask) {
        switch (mode) {
            case 0:
                if (completedTask.cancelled) {
                    synchronized (lock) {}
                    executor.execute(new IndexedRunnable(this, 3));
                }
                return;
            case 1:
                // A canceled task is left out here even if it is not successful, so this branch
                // never reports a cancellation as a failure.
                if (!completedTask.isSuccessful() && !completedTask.cancelled) {
                    synchronized (lock) {}
                    executor.execute(new IndexedPairRunnable(11, this, completedTask, false));
                }
                return;
            default:
                // Any mode other than 0 or 1, such as 2, ends up in this branch.
                if (completedTask.isSuccessful()) {
                    synchronized (lock) {}
                    executor.execute(new IndexedPairRunnable(12, this, completedTask, false));
                }
                return;
        }
    }
}
