/*
 * Immutable event record holding a transport name, an optional code, a raw payload, wall-clock and
 * uptime times in milliseconds, and string metadata. toBuilder passes this instance to a new
 * F3.EventBuilder. loadEvents in SQLiteEventStore turns a NULL code column back into a null code.
 */
package e1;

import java.util.Map;

/**
 * 待上传的事件。
 */
public final class EventInternal {
    public final String transportName;
    public final Integer code;
    public final byte[] payload;
    public final long eventMillis;
    public final long uptimeMillis;
    public final Map<String, String> metadata;

    public EventInternal(String transportName, Integer code, byte[] payload, long eventMillis, long uptimeMillis,
               Map<String, String> metadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.metadata = metadata;
    }

    public F3.EventBuilder toBuilder() {
        return new F3.EventBuilder(this);
    }
}
