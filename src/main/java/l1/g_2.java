package l1;

/**
 * 事件的一条元数据（名称、值）。
 */
public final class g_2 {
    public final String a;
    public final String b;

    public g_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
