package synchronization;

/**
 * 对事件存储的同步访问。
 */
public interface SynchronizationGuard {
}
