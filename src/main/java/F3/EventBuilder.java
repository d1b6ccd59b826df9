/*
 * Copies an event so metadata can be changed, then builds a new event with the source's transport
 * name, code, payload and both timestamps.
 */
package F3;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件构建器：复制事件，元数据可增改。
 */
public final class EventBuilder {
    private final e1.EventInternal event;
    private final Map<String, String> metadata;

    public EventBuilder(e1.EventInternal event) {
        this.event = event;
        // The map is copied, so addMetadata never touches the source event's metadata.
        this.metadata = new HashMap<>(event.metadata);
    }

    public EventBuilder addMetadata(String name, String value) {
        // A repeated name replaces the earlier value.
        metadata.put(name, value);
        return this;
    }

    public e1.EventInternal build() {
        return new e1.EventInternal(event.transportName, event.code, event.payload, event.eventMillis, event.uptimeMillis, metadata);
    }
}
