package persistence;

/**
 * 待上传事件的存储。
 */
public interface EventStore {
}
