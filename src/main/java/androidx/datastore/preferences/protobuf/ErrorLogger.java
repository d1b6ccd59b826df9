/*
 * Logs at error level; the arguments come in the reverse order of Log.e's.
 */
package androidx.datastore.preferences.protobuf;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Exception e, String msg, String tag) {
        Log.e(tag, msg, e);
    }
}
