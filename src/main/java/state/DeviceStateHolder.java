/*
 * Global mutable DeviceState slot, starting as an empty snapshot and not volatile.
 */
package state;

public final class DeviceStateHolder {
    public static DeviceState current = new DeviceState();
}
