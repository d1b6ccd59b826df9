/*
 * Plays one of two roles, set by the constructor. Built with a listener (mode 0) or with a bridge
 * handle and a task (mode 1), it posts a completed task to the executor wrapped in a runnable.
 * complete and setException cast the delegate to Task, so they need the second constructor. Both
 * of them change the task's state under the task's lock and flush its listener queue only after
 * that lock is released.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import app.bridge.BridgeHandle;
import java.util.Objects;
import app.runnables.IndexedPairRunnable;

public final class TaskCompleter implements TaskCallback {

    public final int mode;
    public final Executor executor;
    public final Object lock;
    public final Object delegate;

    public TaskCompleter(Executor executor, BridgeHandle lock, Task task) {
        mode = 1;
        this.executor = executor;
        // In this role the bridge handle itself is kept as the lock object.
        this.lock = lock;
        this.delegate = task;
    }

    public TaskCompleter(Executor executor, OnCompleteListener listener) {
        mode = 0;
        lock = new Object();
        this.executor = executor;
        this.delegate = listener;
    }

    @Override
    public final void dispatch(Task completedTask) {
        switch (mode) {
            case 0:
                synchronized (lock) {}
                executor.execute(new IndexedPairRunnable(10, this, completedTask, false));
                return;
            default:
                executor.execute(new IndexedPairRunnable(13, this, completedTask, false));
                return;
        }
    }

    /** Marks the task as complete and canceled, unless it is already complete. */
    public void complete() {
        Task task = (Task) delegate;
        synchronized (task.lock) {
            // The early return makes a repeated call do nothing and keeps an earlier result or
            // exception as it was.
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.cancelled = true;
        }
        task.listeners.flush(task);
    }

    public void setException(@NonNull Exception e) {
        Task task = (Task) delegate;
        Objects.requireNonNull(e, "Exception must not be null");
        synchronized (task.lock) {
            // Unlike complete(), a call on a finished task is not simply ignored; checkNotComplete
            // runs before any state changes.
            task.checkNotComplete();
            task.complete = true;
            task.exception = e;
        }
        task.listeners.flush(task);
    }

}
