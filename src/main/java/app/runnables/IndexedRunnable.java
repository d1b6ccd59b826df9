/*
 * Runs by id: 3 casts target to ExecutorDispatcher and calls complete on its target task, and any
 * other id runs target as a Runnable. A target whose type doesn't match the id throws
 * ClassCastException when run.
 */
package app.runnables;

import app.tasks.ExecutorDispatcher;

/** id 3: cancels the dispatcher's chained task; any other id (12): runs the wrapped Runnable. */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int id;

    public IndexedRunnable(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 3:
                ((ExecutorDispatcher) target).target.complete();
                return;
            default:
                ((Runnable) target).run();
        }
    }
}
