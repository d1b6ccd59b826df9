/*
 * One immutable name-value pair, matching the name and value columns of an event_metadata row.
 */
package l1;

/**
 * 事件的一条元数据（名称、值）。
 */
public final class EventMetadata {
    public final String name;
    public final String value;

    public EventMetadata(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
