/*
 * Immutable key under which events are stored: backend name, optional extras bytes and priority.
 * builder() returns a TransportContextBuilder whose priority is already Priority.DEFAULT, so
 * callers set it only to change it.
 */
package e1;

import priority.Priority;

/**
 * 传输上下文：后端名称、附加数据和优先级。
 */
public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static TransportContextBuilder builder() {
        TransportContextBuilder builder = new TransportContextBuilder();
        builder.priority = Priority.DEFAULT;
        return builder;
    }
}
