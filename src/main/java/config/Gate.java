/*
 * One public mutable flag. Callers set and read it directly, with no locking.
 */
package config;

public final class Gate {
    public boolean open;
}
