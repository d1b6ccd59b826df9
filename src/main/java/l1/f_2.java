package l1;

/**
 * 对数据库执行的操作。
 */
public interface f_2 {
    Object apply(Object database);
}
