/*
 * Callback with one method, whose execute returns an untyped Object result.
 */
package m1;

/**
 * 临界区内执行的操作。
 */
public interface CriticalSection {
    Object execute();
}
