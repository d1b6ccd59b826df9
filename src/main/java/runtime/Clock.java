/*
 * Immutable wrapper around a single int id supplied by the caller.
 */
package runtime;

/**
 * 时钟；id 4 为墙上时钟。
 */
public final class Clock {
    public final int id;

    public Clock(int id) {
        this.id = id;
    }
}
