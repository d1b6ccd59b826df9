package scheduling;

/**
 * 安排某个传输上下文的上传。
 */
public interface WorkScheduler {
    void a(e1.i_2 context, int attemptNumber, boolean force);
}
