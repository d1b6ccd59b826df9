/*
 * Each constant carries the number that SQLiteEventStore writes into log_event_dropped.reason.
 */
package h1;

/**
 * 事件被丢弃的原因及其编号。
 */
public enum DropReason {
    INVALID_PAYLOD(5);

    public final int code;

    DropReason(int code) {
        this.code = code;
    }
}
