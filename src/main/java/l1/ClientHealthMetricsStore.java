package l1;

/**
 * 客户端健康指标（丢弃事件计数）的存储。
 */
public interface ClientHealthMetricsStore {
}
