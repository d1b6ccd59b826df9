package androidx.datastore.preferences.protobuf;

import android.util.Log;

public final class p_2 {
    public static void x(Exception e, String msg, String tag) {
        Log.e(tag, msg, e);
    }
}
