/*
 * Runs one continuation step when a task completes. source is read as a TaskCompleter or an
 * ExecutorDispatcher depending on id, and completedTask is the finished task. The casts assume id
 * and source agree; a mismatch throws ClassCastException.
 */
package app.runnables;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

import app.bridge.BridgeHandle;
import app.tasks.ExecutorDispatcher;
import app.tasks.OnCompleteListener;
import app.tasks.Task;
import app.tasks.TaskCompleter;

/**
 * Runs one step for the completed task: 10 calls the completion listener, 11 passes a failure
 * on, 12 a result, and 13 runs the success continuation.
 */
public final class IndexedPairRunnable implements Runnable {
    public final int id;
    public final Object source;
    public final Object completedTask;

    public IndexedPairRunnable(int id, Object source, Object completedTask, boolean unused) {
        this.id = id;
        this.source = source;
        this.completedTask = completedTask;
    }

    @Override
    public void run() {
        Task completed = (Task) completedTask;
        switch (id) {
            case 10:
                ((OnCompleteListener) ((TaskCompleter) source).delegate).onComplete(completed);
                return;
            case 11:
                ((ExecutorDispatcher) source).target.setException(completed.getException());
                return;
            case 12:
                ((Task) ((ExecutorDispatcher) source).target.delegate).setResult(completed.getResult());
                return;
            default:
                TaskCompleter completer = (TaskCompleter) source;
                try {
                    // getResult throws CancellationException for a cancelled task and
                    // CompletionException for a failed one. Both are caught below, so the chained
                    // task ends the same way.
                    Task next = ((BridgeHandle) completer.lock).then(completed.getResult());
                    if (next == null) {
                        // A null continuation task fails the chain instead of being dereferenced.
                        completer.setException(new NullPointerException("Continuation returned null"));
                        return;
                    }
                    // A direct executor runs each forwarding step on whichever thread completes
                    // next, with no thread hop.
                    Executor direct = Runnable::run;
                    // Three dispatchers with ids 2, 1 and 0 share completer, so next's outcome
                    // reaches the chained task.
                    next.addCallback(new ExecutorDispatcher(direct, completer, 2));
                    next.addCallback(new ExecutorDispatcher(direct, completer, 1));
                    next.addCallback(new ExecutorDispatcher(direct, completer, 0));
                } catch (CancellationException e) {
                    completer.complete();
                } catch (CompletionException e) {
                    // The cause is unwrapped so the chained task fails with the original exception
                    // rather than the wrapper; the cast assumes the cause is an Exception.
                    completer.setException((Exception) e.getCause());
                } catch (Exception e) {
                    completer.setException(e);
                }
        }
    }
}
