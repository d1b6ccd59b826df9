package app.runnables;

import app.tasks.ExecutorDispatcher;

/** id 3: cancels the dispatcher's chained task; any other id (12): runs the wrapped Runnable. */
public final class IndexedRunnable implements Runnable {
    public final Object a;
    public final int id;

    public IndexedRunnable(Object target, int id) {
        this.a = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 3:
                ((ExecutorDispatcher) a).target.complete();
                return;
            default:
                ((Runnable) a).run();
        }
    }
}
