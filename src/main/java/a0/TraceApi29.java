/*
 * Reports whether system tracing is enabled, through Trace.isEnabled.
 */
package a0;

import android.os.Trace;

public final class TraceApi29 {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
