package runtime;

/**
 * 事件传输运行时；调度器的日志名取自此类。
 */
public final class EventRuntime {
}
