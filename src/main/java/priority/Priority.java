/*
 * Ordinals follow declaration order: DEFAULT is 0, VERY_LOW 1, HIGHEST 2.
 */
package priority;

/**
 * 事件优先级：顺序即 values() 的顺序。
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
