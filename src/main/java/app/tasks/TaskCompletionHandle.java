/*
 * Each handle creates its own fresh, incomplete Task when constructed.
 */
package app.tasks;

/** Owns the task that the holder of this handle completes. */
public final class TaskCompletionHandle {
    public final Task target = new Task();
}
