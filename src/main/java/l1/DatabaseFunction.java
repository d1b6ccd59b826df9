/*
 * A single-method function that takes a database and returns any result, typed as Object on both
 * sides.
 */
package l1;

/**
 * 对数据库执行的操作。
 */
public interface DatabaseFunction {
    Object apply(Object database);
}
