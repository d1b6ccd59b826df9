/*
 * IndexedPairRunnable calls then with the prior task's result. A thrown exception or a null return
 * fails the chained task.
 */
package app.bridge;

import app.tasks.Task;

/** Turns a successful result into the next task. */
public interface BridgeHandle {
    Task then(Object result) throws Exception;
}
