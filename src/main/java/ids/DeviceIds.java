/*
 * One static, mutable, process-wide field. It stays null until some caller assigns it.
 */
package ids;

public final class DeviceIds {
    public static String androidId;
}
