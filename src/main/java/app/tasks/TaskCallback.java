/*
 * Task.addCallback accepts these and queues them on the task's listeners.
 */
package app.tasks;

public interface TaskCallback {
    void dispatch(Task task);
}
