package e1;

import priority.Priority;

/**
 * 传输上下文的构建器。
 */
public final class TransportContextBuilder {
    private String backendName;
    public byte[] c;
    public Priority d;

    public void W(String backendName) {
        this.backendName = backendName;
    }

    public i_2 u() {
        return new i_2(backendName, c, d);
    }
}
