package F3;

import java.util.Map;

/**
 * 事件构建器。
 */
public final class A_2 {
    private final String transportName;
    private final Integer code;
    private final byte[] payload;
    private final long eventMillis;
    private final long uptimeMillis;
    private final Map<String, String> metadata;

    public A_2(String transportName, Integer code, byte[] payload, long eventMillis, long uptimeMillis,
               Map<String, String> metadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.metadata = metadata;
    }

    public A_2 a(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    public e1.h_2 c() {
        return new e1.h_2(transportName, code, payload, eventMillis, uptimeMillis, metadata);
    }
}
