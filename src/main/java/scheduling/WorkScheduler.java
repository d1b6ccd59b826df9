/*
 * Implementations receive the context, an attempt number and a force flag.
 */
package scheduling;

/**
 * 安排某个传输上下文的上传。
 */
public interface WorkScheduler {
    void schedule(e1.TransportContext context, int attemptNumber, boolean force);
}
