package h1;

/**
 * 事件被丢弃的原因及其编号。
 */
public enum c_2 {
    INVALID_PAYLOD(5);

    public final int a;

    c_2(int a) {
        this.a = a;
    }
}
