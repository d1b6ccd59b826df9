package F3;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件构建器：复制事件，元数据可增改。
 */
public final class A_2 {
    private final e1.h_2 event;
    private final Map<String, String> metadata;

    public A_2(e1.h_2 event) {
        this.event = event;
        this.metadata = new HashMap<>(event.metadata);
    }

    public A_2 a(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    public e1.h_2 c() {
        return new e1.h_2(event.transportName, event.code, event.payload, event.eventMillis, event.uptimeMillis, metadata);
    }
}
