package a0;

import android.os.Trace;

public final class a_2 {
    public static boolean c() {
        return Trace.isEnabled();
    }
}
