/*
 * Pairs an event with its events._id row key and its TransportContext. toIdList reads id to build
 * SQL id lists.
 */
package l1;

/**
 * 已持久化的事件：行 id、传输上下文与事件。
 */
public final class PersistedEvent {
    public final long id;
    public final e1.TransportContext context;
    public final e1.EventInternal event;

    public PersistedEvent(long id, e1.TransportContext context, e1.EventInternal event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
