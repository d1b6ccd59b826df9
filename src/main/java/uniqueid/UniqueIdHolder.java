/*
 * Static cached UniqueId, null until set, plus a shared lock object.
 */
package uniqueid;

import model.UniqueId;

public final class UniqueIdHolder {
    public static final Object uniqueIdLock = new Object();
    public static UniqueId uniqueId;
}
