/*
 * Gathers the TransportContext fields. backendName is set only through its setter, while extras
 * and priority are public. build passes on whatever is set, nulls included.
 */
package e1;

import priority.Priority;

/**
 * 传输上下文的构建器。
 */
public final class TransportContextBuilder {
    private String backendName;
    public byte[] extras;
    public Priority priority;

    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    public TransportContext build() {
        return new TransportContext(backendName, extras, priority);
    }
}
