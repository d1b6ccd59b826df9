/*
 * Error logging gated by a process-wide AtomicBoolean that starts false. Nothing is logged until a
 * caller sets it true from any thread.
 */
package app.iap.flow;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/** Error log of the IAP module; silent unless enabled. */
public final class IapLog {
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    public static void error(String message, String tag) {
        if (enabled.get()) {
            Log.e(tag, message);
        }
    }
}
