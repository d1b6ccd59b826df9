package e1;

import priority.Priority;

/**
 * 传输上下文：后端名称、附加数据和优先级。
 */
public final class i_2 {
    public final String a;
    public final byte[] b;
    public final Priority c;

    public i_2(String a, byte[] b, Priority c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public static TransportContextBuilder a() {
        TransportContextBuilder builder = new TransportContextBuilder();
        builder.d = Priority.DEFAULT;
        return builder;
    }
}
