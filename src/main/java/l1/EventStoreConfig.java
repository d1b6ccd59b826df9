/*
 * Holds one int, set once in the constructor with no range check.
 */
package l1;

/**
 * 事件存储配置；loadBatchSize 为每批加载的事件数。
 */
public final class EventStoreConfig {
    public final int loadBatchSize;

    public EventStoreConfig(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }
}
