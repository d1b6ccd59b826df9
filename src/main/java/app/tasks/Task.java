/*
 * A single-completion holder. setResult records the value under lock and then flushes queued
 * callbacks outside it. addCallback queues a callback and flushes at once if the task is already
 * complete. addOnCompleteListener and onSuccessTask wrap their work in TaskCompleter callbacks. A
 * second completion throws TaskStateException.
 */
package app.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

import app.bridge.BridgeHandle;

/** A result that completes once: with a result, a failure or a cancellation. */
public final class Task {

    /**
     * Guards complete, cancelled, exception and result; listener flushing happens outside it.
     */
    public final Object lock = new Object();
    public boolean complete;
    public boolean cancelled;
    public Exception exception;
    public Object result;
    public final TransactionHelper listeners = new TransactionHelper();

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Throws CompletionException wrapping the failure of a failed task. */
    public Object getResult() {
        synchronized (lock) {
            // Checks go not-complete, then cancelled, then failed, so a cancelled task reports
            // cancellation even if exception is set.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (cancelled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new CompletionException(exception);
            }
            return result;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !cancelled && exception == null;
        }
    }

    /**
     * Takes no lock itself; setResult calls it while holding lock.
     */
    public void checkNotComplete() {
        if (complete) {
            // Example: after setResult(5), a second setResult throws with the message Complete
            // with: result 5.
            String outcome = exception != null ? "failure" : cancelled ? "cancellation" : "result " + result;
            throw new TaskStateException("Complete with: " + outcome, exception);
        }
    }

    public void setResult(Object result) {
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            this.result = result;
        }
        // Flushing after the lock is released means callbacks never run while this task's lock is
        // held.
        listeners.flush(this);
    }

    public Task addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        addCallback(new TaskCompleter(executor, listener));
        return this;
    }

    /** The returned task completes like the task the continuation returns for this task's result. */
    public Task onSuccessTask(Executor executor, BridgeHandle continuation) {
        // next is returned at once and is completed later through the TaskCompleter.
        Task next = new Task();
        addCallback(new TaskCompleter(executor, continuation, next));
        return next;
    }

    /** Queues the callback; it runs at once if the task is already complete. */
    public void addCallback(TaskCallback callback) {
        // The callback is queued before complete is checked, so a setResult running at the same
        // time still reaches it through one of the two flushes.
        listeners.enqueue(callback);
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
