package l1;

/**
 * 事件存储配置；b 为每批加载的事件数。
 */
public final class a_2 {
    public final int b;

    public a_2(int b) {
        this.b = b;
    }
}
