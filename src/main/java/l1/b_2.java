package l1;

/**
 * 已持久化的事件：行 id、传输上下文与事件。
 */
public final class b_2 {
    public final long a;
    public final e1.i_2 b;
    public final e1.h_2 c;

    public b_2(long a, e1.i_2 b, e1.h_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
